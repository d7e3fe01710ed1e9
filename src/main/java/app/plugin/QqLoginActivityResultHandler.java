/*
 * Handles activity results for request codes 10102 and 11101 and turns the returned Intent extras
 * into onComplete, onError or onCancel calls on an IUiListener. The listener starts as
 * plugin.loginCallback but is replaced by whatever listenerKeeper.q returns for the action string
 * that s0.e_2.d gives for the request code. Within RESULT_OK, the "key_action" extra picks one of
 * three branches: a login branch keyed by error code, a share-style branch keyed by the "result"
 * extra, and a fallback keyed by error code. Every other result code becomes a cancel.
 */
package app.plugin;

import io.flutter.plugin.common.PluginRegistry;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public final class QqLoginActivityResultHandler implements PluginRegistry.ActivityResultListener {
    public final QqLoginPlugin plugin;

    public QqLoginActivityResultHandler(QqLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        String responseJson;
        Log.d("QqLoginPlugin", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Any other code returns false so other registered activity-result listeners can handle
        // it.
        if (requestCode != 10102 && requestCode != 11101) {
            return false;
        }
        // Fallback listener, used only when no listener is found for the action string below.
        IUiListener listener = plugin.loginCallback;

        r0.a_2.v("openSDK_LOG.Tencent", "onActivityResultData() reqcode = " + requestCode +
                ", resultcode = " + resultCode + ", data = null ? " + (data == null) +
                ", listener = null ? " + (listener == null));

        Tencent.f("onActivityResultData", "requestCode", requestCode, "resultCode", resultCode);

        r0.a_2 listenerKeeper = r0.a_2.p();
        String msg = "onActivityResult req=" + requestCode + " res=" + resultCode;
        r0.a_2.v("openSDK_LOG.UIListenerManager", msg);

        String action = s0.e_2.d(requestCode);
        IUiListener newListener;
        // With no action string no lookup is made, leaving the fallback listener as the only
        // candidate.
        if (action == null) {
            r0.a_2.l("openSDK_LOG.UIListenerManager", "getListner action is null! rquestCode=" + requestCode);
            newListener = null;
        } else {
            newListener = listenerKeeper.q(action);
        }

        // With neither listener available, the result is consumed by returning true, and no
        // callback runs.
        if (newListener == null) {
            if (listener == null) {
                r0.a_2.l("openSDK_LOG.UIListenerManager", "onActivityResult can't find the listener");
                return true;
            }
            // These branches only record the case; control then goes on with the fallback
            // listener.
            if (requestCode == 11101) {
                r0.a_2.l("openSDK_LOG.UIListenerManager", "登录的接口回调不能重新构建，暂时无法提供，先记录下来这种情况是否存在");
            } else if (requestCode == 11105) {
                r0.a_2.l("openSDK_LOG.UIListenerManager", "Social Api 的接口回调需要使用param来重新构建，暂时无法提供，先记录下来这种情况是否存在");
            } else if (requestCode == 11106) {
                r0.a_2.l("openSDK_LOG.UIListenerManager", "Social Api 的H5接口回调需要使用param来重新构建，暂时无法提供，先记录下来这种情况是否存在");
            }
        } else {
            listener = newListener;
        }

        // Every result code other than RESULT_OK, including RESULT_CANCELED, reaches onCancel in
        // the final else.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // A successful result without an Intent is reported as error -6.
                listener.onError(new UiError("onActivityResult intent data is null.",
                        -6,
                        "onActivityResult intent data is null."));
                return true;
            }
            String resultAction = data.getStringExtra("key_action");
            if ("action_login".equals(resultAction)) {
                // A missing key_error_code defaults to 0, so a login result without it counts as
                // success.
                int errorCode = data.getIntExtra("key_error_code", 0);
                if (errorCode == 0) {
                    responseJson = data.getStringExtra("key_response");
                    if (responseJson == null) {
                        r0.a_2.i("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, onComplete");
                        // A success without key_response completes with an empty JSONObject
                        // instead of an error.
                        listener.onComplete(new JSONObject());
                    } else {
                        try {
                            // A JSONException from s0.e_2.r becomes onError with code -4 and the
                            // raw response as its detail.
                            listener.onComplete(s0.e_2.r(responseJson));
                        } catch (JSONException e) {
                            listener.onError(new UiError("服务器返回数据格式有误!", -4, responseJson));
                            r0.a_2.m("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, json error", e);
                        }
                    }
                } else {
                    msg = "OpenUi, onActivityResult, onError = " + errorCode;
                    r0.a_2.l("openSDK_LOG.UIListenerManager", msg);
                    String errMsg = data.getStringExtra("key_error_msg");
                    String errDetail = data.getStringExtra("key_error_detail");
                    UiError errorUiError = new UiError(errMsg, errorCode, errDetail);
                    listener.onError(errorUiError);
                }
            } else if ("action_share".equals(resultAction) || "action_request_avatar".equals(resultAction)
                    || "action_request_dynamic_avatar".equals(resultAction)
                    || "action_request_set_emotion".equals(resultAction)) {
                // For share-style actions the "result" extra decides the outcome. A value other
                // than "cancel", "error" or "complete", including null, calls no listener method.
                String resultStr = data.getStringExtra("result");
                responseJson = data.getStringExtra("response");
                if ("cancel".equals(resultStr)) {
                    listener.onCancel();
                } else if ("error".equals(resultStr)) {
                    // Concatenating with "" turns a null response into the text "null" for the
                    // error detail.
                    listener.onError(new UiError("unknown error", -6, responseJson + ""));
                } else if ("complete".equals(resultStr)) {
                    if (responseJson == null) {
                        // A completion with no response body is reported as {"ret": 0}.
                        responseJson = "{\"ret\": 0}";
                    }
                    try {
                        listener.onComplete(new JSONObject(responseJson));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(new UiError("json error", -4, responseJson + ""));
                    }
                }
            } else {
                // The fallback works like the login branch, but on success it returns right away.
                int errorCode = data.getIntExtra("key_error_code", 0);
                if (errorCode == 0) {
                    String responseJson2 = data.getStringExtra("key_response");
                    if (responseJson2 != null) {
                        try {
                            listener.onComplete(s0.e_2.r(responseJson2));
                        } catch (JSONException e) {
                            listener.onError(new UiError("服务器返回数据格式有误!", -4, responseJson2));
                        }
                    } else {
                        listener.onComplete(new JSONObject());
                    }
                    return true;
                }
                String errMsg = data.getStringExtra("key_error_msg");
                String errDetail = data.getStringExtra("key_error_detail");
                // A non-zero error code is passed on together with key_error_msg and
                // key_error_detail, either of which may be null.
                listener.onError(new UiError(errMsg, errorCode, errDetail));
            }
        } else {
            listener.onCancel();
        }
        return true;
    }
}
