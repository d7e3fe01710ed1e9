/*
 * Turns the outcome of a QQ SDK login into tasks posted on QqLoginPlugin's main handler. A JSON
 * response with a non-empty access token and openid is stored on the plugin's Tencent client. A
 * user-info request is then built from the client's session token and queued, with
 * QqUserInfoCallback receiving its result. A non-JSON response, empty fields, an exception, an SDK
 * error or a cancel each post an error task instead, each with its own code.
 */
package app.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.concurrent.RejectedExecutionException;

import tasks.QqErrorTask;

public final class QqLoginCallback implements IUiListener {

    public final QqLoginPlugin plugin;

    public QqLoginCallback(QqLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onComplete(Object obj) {
        Handler handler = plugin.mainHandler;
        // The response carries the access token, so its content is not logged
        Log.d("QqLoginPlugin", "login onComplete");

        org.json.JSONObject jsonObj =
            obj instanceof org.json.JSONObject ? (org.json.JSONObject) obj : null;
        // Anything other than a JSONObject, including null, ends with error task code 1.
        if (jsonObj == null) {
            Log.e("QqLoginPlugin", "Invalid response type: " + (obj != null ? obj.getClass().getName() : null));
            QqLoginErrorTask task = new QqLoginErrorTask(plugin, 1);
            handler.post(task);
            return;
        }

        try {
            String token = jsonObj.optString("access_token", "");
            String expires = jsonObj.optString("expires_in", "");
            String openId = jsonObj.optString("openid", "");

            // Both token and openid must be non-empty, and a missing key yields the empty default
            // and fails here. The expiry is passed on even when it is empty.
            if (token.length() != 0 && openId.length() != 0) {

                Log.d("QqLoginPlugin", "Got access_token and openid");

                Tencent tc = plugin.tencentClient;
                // The client field is read again before each use, and each step is skipped while
                // it is null.
                if (tc != null) tc.setAccessToken(token, expires);
                Tencent tc2 = plugin.tencentClient;
                if (tc2 != null) tc2.setOpenId(openId);

                // Session token of the SDK client, null when no client exists
                Tencent tc3 = plugin.tencentClient;
                QQToken qqToken;
                if (tc3 != null) {
                    r0.a_2.v("openSDK_LOG.Tencent", "getQQToken()");
                    Tencent.f("getQQToken");
                    qqToken = (QQToken) tc3.h.i;
                } else {
                    qqToken = null;
                }
                BaseApi api = new UserInfo(qqToken);
                // The openid goes into the user-info callback, which passes it on to whichever
                // task it posts.
                QqUserInfoCallback cb = new QqUserInfoCallback(plugin, openId);
                Bundle params = api.a();
                o0.b holder = new o0.b(cb);
                Context ctx = s0.e_2.b_2;
                r0.a_2.v("openSDK_LOG.HttpUtils", "OpenApi requestAsync");
                s0.a_2 req = new s0.a_2(qqToken, ctx, "user/get_simple_userinfo",
                    params, "GET", holder);
                try {
                    s0.i_2.a.execute(req);
                } catch (RejectedExecutionException rejected) {
                    // A request refused by the executor is dropped
                }
                // Success ends here without posting a task, and the next step comes from the
                // user-info callback.
                return;
            }

            Log.e("QqLoginPlugin", "Empty token or openid in response");
            QqLoginErrorTask task = new QqLoginErrorTask(plugin, 2);
            handler.post(task);

        } catch (Exception e) {
            Log.e("QqLoginPlugin", "onComplete exception: " + e.getMessage(), e);
            // An exception thrown while reading the response or building the request is reported
            // as code 2 of QqErrorTask, which also carries the exception.
            QqErrorTask errTask = new QqErrorTask(2, plugin, e);
            handler.post(errTask);
        }
    }

    @Override
    public void onError(UiError e) {
        Log.e("QqLoginPlugin", "login onError: " + e.errorMessage + " (code=" + e.errorCode + ")");
        QqErrorTask task = new QqErrorTask(3, plugin, e);
        plugin.mainHandler.post(task);
    }

    @Override
    public void onCancel() {
        Log.d("QqLoginPlugin", "login cancelled by user");
        QqLoginErrorTask task = new QqLoginErrorTask(plugin, 0);
        plugin.mainHandler.post(task);
    }
}
