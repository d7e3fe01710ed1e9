/*
 * Exposes QQ login and logout to Flutter over the qq_login method channel. It holds the state the
 * callbacks share: the current activity, a main-looper handler, the Tencent client and the result
 * of a pending login. A login call needs an attached activity. It stores the result and posts a
 * QqLoginTask to the main thread, and the login callback later posts its outcome through the same
 * handler. Logout clears the token and openid held by the client and removes stored session
 * entries.
 */
package app.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;

import tasks.QqLoginTask;

public final class QqLoginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private static final String TAG = "QqLoginPlugin";

    public MethodChannel channel;
    public Activity activity;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Tencent tencentClient;
    /**
     * Result of the login in progress, or null when none is waiting; a new login call replaces it.
     */
    public MethodChannel.Result pendingResult;
    public final QqLoginCallback loginCallback = new QqLoginCallback(this);

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Log.d("QqLoginPlugin", "onAttachedToEngine");
        channel = new MethodChannel(binding.getBinaryMessenger(),
            "com.example.xiaoxiao_words/qq_login");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Log.d("QqLoginPlugin", "onDetachedFromEngine");
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Log.d("QqLoginPlugin", "onAttachedToActivity");
        activity = binding.getActivity();
        binding.addActivityResultListener(new QqLoginActivityResultHandler(this));
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Reattaching repeats the attach steps, so the activity is set again and a further result
        // listener is registered.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;

        if ("login".equals(method)) {
            // Without an activity the call fails at once with NO_ACTIVITY, and any pending result
            // is left as it was.
            if (this.activity == null) {
                Log.e(TAG, "login failed: Activity is null");
                result.error("NO_ACTIVITY", "Activity not available", null);
            } else {
                // A second login call before the first finishes answers the first as cancelled,
                // then replaces the stored result.
                if (this.pendingResult != null) new QqLoginErrorTask(this, 0).run();
                this.pendingResult = result;
                // The login itself is started on the main thread by QqLoginTask, using the
                // activity and result it is given.
                Runnable r = new QqLoginTask(this, this.activity, result, 2);
                this.mainHandler.post(r);
            }
        } else if ("logout".equals(method)) {
            Tencent tc = this.tencentClient;
            // When no client was created, logout touches nothing but still answers success.
            if (tc != null) {
                r0.a_2.v("openSDK_LOG.Tencent", "logout()");
                Tencent.f("logout");
                o0.b auth = tc.h;
                ((QQToken) auth.i).setAccessToken(null, "0");
                ((QQToken) auth.i).setOpenId(null);
                // Removes the stored session entries of the app
                SharedPreferences.Editor editor = QQToken.a().edit();
                editor.remove(Base64.encodeToString(s0.e_2.v("QQ_APP_ID"), Base64.NO_WRAP) + "_spkey");
                editor.remove(Base64.encodeToString(s0.e_2.v("QQ_APP_ID"), Base64.NO_WRAP) + "_spkey");
                // Keys are the Base64 of the app id, without line wraps, plus a suffix.
                editor.remove(Base64.encodeToString(s0.e_2.v("QQ_APP_ID"), Base64.NO_WRAP) + "_aes_google");
                editor.apply();
                r0.a_2.v("QQToken", "removeSession sucess");
            }
            result.success(null);
        } else {
            // Any other method name is reported as not implemented.
            result.notImplemented();
        }
    }
}
