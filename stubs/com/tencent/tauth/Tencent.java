// Stand-in for part of the QQ open SDK (a sign-in service, not served): the client of one app id. A login keeps its
// listener for "action_login" and opens the QQ login screen for result 11101; the answer comes back
// as an activity result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import java.util.Arrays;

public final class Tencent {
    public static final int LOGIN_REQUEST_CODE = 11101;

    public final String appId;
    /** Its auth holder; its i is the session token. */
    public final o0.b h;

    public Tencent(String appId) {
        this.appId = appId;
        h = new o0.b(null);
        h.i = new QQToken(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        f("login", "scope", scope);
        r0.a_2.p().keep("action_login", listener);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope);
        intent.putExtra("key_action", "action_login");
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        ((QQToken) h.i).setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        ((QQToken) h.i).setOpenId(openId);
    }

    /** Logs a call of the SDK's API with its parameters. */
    public static void f(String api, Object... params) {
        r0.a_2.v("openSDK_LOG.Tencent", api + " " + Arrays.toString(params));
    }
}
