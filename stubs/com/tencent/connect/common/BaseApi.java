// Stand-in for part of the QQ open SDK (a sign-in service, not served): the base of an Open API
// request on a session token.
package com.tencent.connect.common;

import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public abstract class BaseApi {
    protected final QQToken token;

    protected BaseApi(QQToken token) {
        this.token = token;
    }

    /** The request's parameters. */
    public abstract Bundle a();
}
