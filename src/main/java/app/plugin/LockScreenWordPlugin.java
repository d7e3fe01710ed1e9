/*
 * Connects a Flutter method channel to two Android services: a foreground lock-screen notification
 * service and a word overlay service. onMethodCall dispatches by method name, and most handlers
 * need the attached activity; without it they answer NO_ACTIVITY. When a permission is missing, a
 * handler parks its MethodChannel.Result in a public field, along with the word and definition for
 * the overlay, and opens a system dialog or settings screen. ActivityPermissionResultHandler later
 * reads those fields, starts the service and answers the parked result. The static instance lets
 * WordActionReceiver send notification button presses back to Dart through invokeDartCallback.
 */
package app.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.notification.NotificationHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.example.xiaoxiao_words.LockScreenWordService;
import com.example.xiaoxiao_words.WordOverlayService;

public final class LockScreenWordPlugin implements
        FlutterPlugin,
        MethodChannel.MethodCallHandler,
        ActivityAware {

    /**
     * Set in onAttachedToEngine and cleared in onDetachedFromEngine. WordActionReceiver reads it
     * to reach Dart, so notification button presses do nothing while it is null.
     */
    public static LockScreenWordPlugin instance;

    /**
     * Created in onAttachedToEngine; invokeDartCallback sends Dart calls over it.
     */
    public MethodChannel channel;

    /**
     * Set on attach and on reattach, and cleared only by onDetachedFromActivity. Each handler
     * copies it into a local before its null check.
     */
    public Activity activity;

    /**
     * Holds the result of a "start" call while the notification permission dialog (request code
     * 2001) is open; ActivityPermissionResultHandler answers and clears it.
     */
    public MethodChannel.Result pendingNotificationResult;

    /**
     * Holds the result of startOverlay or requestOverlayPermission while the overlay settings
     * screen (request code 2002) is open.
     */
    public MethodChannel.Result pendingOverlayResult;

    /**
     * Word and definition saved while the overlay permission screen is open, then passed to
     * startOverlayService when it returns. The word is null when the screen was opened by
     * requestOverlayPermission, which starts no overlay.
     */
    public String pendingWord = "";

    /**
     * Paired with pendingWord. requestOverlayPermission leaves it unchanged, but it goes unused
     * then because the null word skips startOverlayService.
     */
    public String pendingDefinition = "";

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Switching on a null String would throw NullPointerException, so a null method is
        // answered as not implemented first.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "isRunning":
                // Static flag set by LockScreenWordService: true after its onStartCommand and
                // false after its onDestroy. No activity is needed to read it.
                result.success(LockScreenWordService.running);
                break;
            case "start":
                handleStart(result);
                break;
            case "stop":
                handleStop(result);
                break;
            case "updateWord":
                handleUpdateWord(call, result);
                break;
            case "requestOverlayPermission":
                handleRequestOverlayPermission(result);
                break;
            case "startOverlay":
                handleStartOverlay(call, result);
                break;
            case "stopOverlay":
                handleStopOverlay(result);
                break;
            case "checkOverlayPermission":
                if (activity == null) {
                    result.error("NO_ACTIVITY", "Activity not available", null);
                    break;
                }
                // Answered directly; this call never opens the settings screen.
                result.success(Settings.canDrawOverlays(activity));
                break;
            case "isOverlayRunning":
                result.success(WordOverlayService.isRunning);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void handleStart(MethodChannel.Result result) {
        Activity activity = this.activity;
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null);
            return;
        }
        // The runtime notification permission exists only on API 33 (TIRAMISU) and up; on older
        // devices the service starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                // The result is not answered here; it waits until the permission callback with
                // code 2001 reaches ActivityPermissionResultHandler.
                pendingNotificationResult = result;
                ActivityCompat.requestPermissions(activity,
                        new String[] { "android.permission.POST_NOTIFICATIONS" },
                        2001);
                return;
            }
        }
        startLockScreenService();
        result.success(Boolean.TRUE);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Log.d("LockScreenWordPlugin", "onAttachedToEngine");
        // Published before the channel is created, so WordActionReceiver can find the plugin once
        // the engine is attached.
        instance = this;
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.example.xiaoxiao_words/lock_screen_word");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Log.d("LockScreenWordPlugin", "onDetachedFromEngine");
        instance = null;
        // Detaching the handler stops further Dart calls from reaching this object; the channel
        // field itself is kept.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Log.d("LockScreenWordPlugin", "onAttachedToActivity");
        activity = activityPluginBinding.getActivity();
        // A new handler bound to this binding is registered on every attach, including reattach
        // after a configuration change.
        ActivityPermissionResultHandler handler = new ActivityPermissionResultHandler(activityPluginBinding, this);
        activityPluginBinding.addActivityResultListener(handler);
        activityPluginBinding.addRequestPermissionsResultListener(handler);
    }

    @Override
    public void onDetachedFromActivity() {
        // Only the activity reference is dropped. Any parked results and the saved word stay as
        // they are.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // The activity reference is kept; onReattachedToActivityForConfigChanges sets it again.
    }

    private void handleStartOverlay(MethodCall call, MethodChannel.Result result) {
        Activity activity = this.activity;
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null);
            return;
        }
        // Missing arguments become "", so the services always receive non-null extras.
        String word = call.argument("word");
        if (word == null) word = "";
        String definition = call.argument("definition");
        if (definition == null) definition = "";

        boolean hasOverlayPermission = Settings.canDrawOverlays(activity);
        if (!hasOverlayPermission) {
            // Saved before startActivityForResult, so ActivityPermissionResultHandler can start
            // the overlay with the same values once permission is granted.
            pendingOverlayResult = result;
            pendingWord = word;
            pendingDefinition = definition;
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 2002);
            return;
        }
        // Permission is already held, so the overlay starts and the call is answered immediately.
        startOverlayService(word, definition);
        result.success(Boolean.TRUE);
    }

    public void startOverlayService(String word, String definition) {
        Activity activity = this.activity;
        // Does nothing without an activity. ActivityPermissionResultHandler calls this after the
        // settings screen returns, outside the handlers' own checks.
        if (activity == null) return;
        Intent intent = new Intent(activity, WordOverlayService.class);
        intent.putExtra("word", word);
        intent.putExtra("definition", definition);
        // On API 26 and up the start goes through NotificationHelper.startForegroundService; older
        // versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.startForegroundService(activity, intent);
        } else {
            activity.startService(intent);
        }
    }

    private void handleStopOverlay(MethodChannel.Result result) {
        Activity activity = this.activity;
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null);
            return;
        }
        activity.stopService(new Intent(activity, WordOverlayService.class));
        result.success(Boolean.TRUE);
    }

    private void handleRequestOverlayPermission(MethodChannel.Result result) {
        Activity activity = this.activity;
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null);
            return;
        }
        if (!Settings.canDrawOverlays(activity)) {
            pendingOverlayResult = result;
            // A null word marks a permission-only request, so the 2002 handler skips
            // startOverlayService and only answers the result.
            pendingWord = null;
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 2002);
        } else {
            // Already granted, so the call succeeds at once without opening settings.
            result.success(Boolean.TRUE);
        }
    }

    private void handleUpdateWord(MethodCall call, MethodChannel.Result result) {
        Activity activity = this.activity;
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null);
            return;
        }
        String word = call.argument("word");
        if (word == null) word = "";
        String definition = call.argument("definition");
        if (definition == null) definition = "";

        Intent intent = new Intent(activity, LockScreenWordService.class);
        // With UPDATE_WORD the service keeps an old value only when an extra is missing. Both are
        // always set here, so a null word from Dart becomes "" and the notification shows its
        // placeholder title.
        intent.setAction("com.example.xiaoxiao_words.UPDATE_WORD");
        intent.putExtra("word", word);
        intent.putExtra("definition", definition);
        activity.startService(intent);

        // Forwarded only when the overlay is already running, so updating a word never starts the
        // overlay.
        if (WordOverlayService.isRunning) {
            Intent overlayIntent = new Intent(activity, WordOverlayService.class);
            overlayIntent.setAction("com.example.xiaoxiao_words.UPDATE_OVERLAY");
            overlayIntent.putExtra("word", word);
            overlayIntent.putExtra("definition", definition);
            activity.startService(overlayIntent);
        }

        result.success(Boolean.TRUE);
    }

    private void handleStop(MethodChannel.Result result) {
        Activity activity = this.activity;
        if (activity == null) {
            result.error("NO_ACTIVITY", "Activity not available", null);
            return;
        }
        // Both services are stopped together. stopService on a service that isn't running just
        // returns false.
        activity.stopService(new Intent(activity, LockScreenWordService.class));
        activity.stopService(new Intent(activity, WordOverlayService.class));
        result.success(Boolean.TRUE);
    }

    public void startLockScreenService() {
        Activity activity = this.activity;
        if (activity == null) return;
        Intent intent = new Intent(activity, LockScreenWordService.class);
        // With UPDATE_WORD and non-null "" extras, the service replaces any word it was showing
        // with "". The notification then falls back to its default title and text.
        intent.setAction("com.example.xiaoxiao_words.UPDATE_WORD");
        intent.putExtra("word", "");
        intent.putExtra("definition", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.startForegroundService(activity, intent);
        } else {
            activity.startService(intent);
        }
    }

    /**
     * Calls the Dart method with null arguments and no result callback.
     */
    public static void invokeDartCallback(LockScreenWordPlugin plugin, String method) {
        try {
            plugin.channel.invokeMethod(method, null, null);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a failed Dart call does not propagate to
            // the caller, such as WordActionReceiver's onReceive.
            Log.e("LockScreenWordPlugin", "Failed to invoke Dart callback '" + method + "': " + e.getMessage());
        }
    }

}
