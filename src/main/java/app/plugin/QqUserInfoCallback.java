/*
 * Receives the result of the QQ user-info request for a logged-in openid and posts a follow-up
 * task on the plugin's main handler. A JSON response yields a nickname and an avatar, each
 * defaulting to empty, for a QqUserInfoTask. An error or a cancel posts QqLoginSuccessTask with
 * the openid alone, using code 1 or 0.
 */
package app.plugin;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import tasks.QqUserInfoTask;

public final class QqUserInfoCallback implements IUiListener {

    public final QqLoginPlugin plugin;
    public final String openId;

    public QqUserInfoCallback(QqLoginPlugin plugin, String openId) {
        this.plugin = plugin;
        this.openId = openId;
    }

    @Override
    public void onComplete(Object obj) {
        String text = obj != null ? obj.toString() : null;
        // Only the first 200 characters of the response are logged.
        Log.d("QqLoginPlugin", "userInfo onComplete: " + (text != null ? kotlin.text.StringsKt.take(text, 200) : null));
        org.json.JSONObject json = obj instanceof org.json.JSONObject
            ? (org.json.JSONObject) obj : null;
        // A response that is not a JSONObject still posts the user-info task, with an empty
        // nickname and avatar.
        String nickname = json != null ? json.optString("nickname") : null;
        if (nickname == null) nickname = "";
        // Falls back to the smaller avatar when the large one is missing
        String qAvatar = json != null ? json.optString("figureurl_qq_2") : null;
        if (qAvatar == null || qAvatar.length() == 0) {
            qAvatar = json != null ? json.optString("figureurl_qq_1") : null;
            if (qAvatar == null) qAvatar = "";
        }
        QqUserInfoTask task = new QqUserInfoTask(plugin, openId, nickname, qAvatar, 1);
        plugin.mainHandler.post(task);
    }

    @Override
    public void onError(UiError e) {
        Log.w("QqLoginPlugin", "getUserInfo error: " + e.errorMessage);
        QqLoginSuccessTask task = new QqLoginSuccessTask(plugin, openId, 1);
        plugin.mainHandler.post(task);
    }

    @Override
    public void onCancel() {
        Log.d("QqLoginPlugin", "getUserInfo cancelled");
        QqLoginSuccessTask task = new QqLoginSuccessTask(plugin, openId, 0);
        plugin.mainHandler.post(task);
    }
}
