/*
 * Flutter host activity, using FlutterActivity's default behavior with no overrides.
 */
package com.example.xiaoxiao_words;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
}
