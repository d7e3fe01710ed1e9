package com.example.xiaoxiao_words;

import w0.d_2;

/**
 * Adds no members. All behaviour is inherited from the superclass.
 */
public final class MainActivity extends d_2 {
}
