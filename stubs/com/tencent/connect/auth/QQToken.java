// Stand-in for part of the QQ open SDK (a sign-in service, not served): the session token of the
// client.
package com.tencent.connect.auth;

import android.content.Context;
import android.content.SharedPreferences;

public final class QQToken {
    public final String appId;
    public String accessToken;
    public String expiresIn;
    public String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** The SDK's own preferences, in the app context it was given. */
    public static SharedPreferences a() {
        return s0.e_2.b_2.getSharedPreferences("qq_open_sdk", Context.MODE_PRIVATE);
    }
}
