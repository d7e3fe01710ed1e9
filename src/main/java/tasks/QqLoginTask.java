/*
 * Begins a login on the calling thread. Any exception while creating the client or starting the
 * login is handed to a QqErrorTask that runs right away on this same thread. The failure then
 * answers the pending result in the same way a callback error would.
 */
package tasks;

import app.plugin.QqLoginPlugin;

import android.app.Activity;

import com.tencent.tauth.Tencent;

import io.flutter.plugin.common.MethodChannel;

/**
 * Starts a QQ login on the main thread. The client is made once, for the app id, and the app
 * context is kept where the login callback reads it. The answer reaches plugin.pendingResult
 * through plugin.loginCallback, or through QqErrorTask of this kind when the login can't start.
 */
public final class QqLoginTask implements Runnable {
    public final int kind;
    public final QqLoginPlugin plugin;
    public final Activity activity;

    public QqLoginTask(QqLoginPlugin plugin, Activity activity, MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The client is reused across logins, which is why QqLoginTest can read the session
            // from it after logout.
            if (plugin.tencentClient == null) {
                plugin.tencentClient = new Tencent("QQ_APP_ID");
            }
            s0.e_2.b_2 = activity.getApplicationContext();
            // get_simple_userinfo is the scope requested. The answer comes back later through
            // onActivityResult with request code 11101, as QqLoginTest shows.
            plugin.tencentClient.login(activity, "get_simple_userinfo", plugin.loginCallback);
        } catch (Exception e) {
            // Run directly rather than posted, because this task already runs on the main thread.
            new QqErrorTask(kind, plugin, e).run();
        }
    }
}
