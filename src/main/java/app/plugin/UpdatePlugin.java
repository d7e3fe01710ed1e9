/*
 * Lets Flutter start installation of a downloaded APK over the update method channel. The
 * installApk call needs an attached activity and a path argument that names an existing file. It
 * then builds a view intent for the package-archive type and starts it when some activity can
 * handle it. The file is first offered through the app's FileProvider with read permission
 * granted, and a plain file URI is used when that fails. Each failure is answered with its own
 * error code rather than thrown.
 */
package app.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public final class UpdatePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    public MethodChannel channel;
    /**
     * Set while an activity is attached and null after detach; each install call reads it once
     * into a local.
     */
    public Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(),
            "com.example.xiaoxiao_words/update");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("installApk".equals(call.method)) {
            Activity act = activity;
            if (act == null) {
                result.error("NO_ACTIVITY", "Activity not available", null);
                return;
            }
            String filePath = call.argument("path");
            if (filePath == null) {
                result.error("NO_PATH", "APK path not provided", null);
                return;
            }
            try {
                File file = new File(filePath);
                // The size is logged as -1 when the file is absent.
                Log.i("UpdatePlugin", "installApk called with path: " + filePath +
                    ", exists: " + file.exists() + ", size: " +
                    (file.exists() ? file.length() : -1));
                if (!file.exists()) {
                    result.error("FILE_NOT_FOUND", "APK file not found: " + filePath, null);
                    return;
                }
                Intent intent;
                try {
                    Uri uri = FileProvider.getUriForFile(
                        act, act.getPackageName() + ".fileprovider", file);
                    Log.i("UpdatePlugin", "FileProvider URI: " + uri);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception fpEx) {
                    Log.w("UpdatePlugin", "FileProvider failed, trying direct file URI: " + fpEx.getMessage());
                    // The fallback intent carries no read-permission flag.
                    Uri uri = Uri.fromFile(file);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Success is reported only after some activity resolves the intent and it has been
                // started. Otherwise NO_INSTALLER is returned with a message for the user.
                if (intent.resolveActivity(act.getPackageManager()) != null) {
                    act.startActivity(intent);
                    Log.i("UpdatePlugin", "Install intent launched successfully");
                    result.success(true);
                } else {
                    Log.e("UpdatePlugin", "No activity found to handle APK install intent");
                    result.error("NO_INSTALLER",
                        "未找到系统安装器，请在设置中允许安装未知应用", null);
                }
            } catch (Exception e) {
                // Any other exception, such as one from startActivity, ends as INSTALL_ERROR with
                // its message.
                Log.e("UpdatePlugin", "installApk error: " + e.getMessage(), e);
                result.error("INSTALL_ERROR", e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }
}
