/*
 * Turns the outcomes of the plugin's two permission flows into answers for the Flutter calls
 * parked on LockScreenWordPlugin. For the notification permission, it re-reads the grant state,
 * starts the lock-screen service when granted, and answers pendingNotificationResult. For the
 * overlay settings screen, it checks Settings.canDrawOverlays, may start the overlay with the
 * saved word, and answers pendingOverlayResult. Permission-dialog callbacks are routed into
 * onActivityResult, so both kinds of callback share one decision path.
 */
package app.plugin;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Routes activity results for request codes 2001 and 2002 to the plugin, and the notification
 * permission dialog's result (2001) the same way. Any other code returns false so another handler
 * can take it.
 */
public final class ActivityPermissionResultHandler implements PluginRegistry.ActivityResultListener,
        PluginRegistry.RequestPermissionsResultListener {
    /**
     * Supplies the current activity for the permission checks below.
     */
    public final ActivityPluginBinding binding;
    public final LockScreenWordPlugin plugin;

    public ActivityPermissionResultHandler(ActivityPluginBinding binding, LockScreenWordPlugin plugin) {
        this.binding = binding;
        this.plugin = plugin;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // notification permission request
            case 2001:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Reads the real grant state instead of grantResults, so the check still works
                    // when onRequestPermissionsResult calls in with placeholder arguments.
                    if (ContextCompat.checkSelfPermission(binding.getActivity(), "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                        plugin.startLockScreenService();
                        if (plugin.pendingNotificationResult != null) {
                            plugin.pendingNotificationResult.success(Boolean.TRUE);
                        }
                    } else if (plugin.pendingNotificationResult != null) {
                        plugin.pendingNotificationResult.error("PERMISSION_DENIED", "通知权限被拒绝", null);
                    }
                    // Cleared after answering, so a later callback with code 2001 finds nothing
                    // left to answer.
                    plugin.pendingNotificationResult = null;
                }
                return true;
            // overlay permission settings screen
            case 2002:
                // The settings screen doesn't report a grant through resultCode, so the permission
                // is queried again here.
                if (Settings.canDrawOverlays(binding.getActivity())) {
                    // pendingWord is null when only the permission was asked for.
                    if (plugin.pendingWord != null) {
                        // Uses the word and definition that handleStartOverlay saved before it
                        // opened the settings screen.
                        plugin.startOverlayService(plugin.pendingWord, plugin.pendingDefinition);
                    }
                    if (plugin.pendingOverlayResult != null) {
                        plugin.pendingOverlayResult.success(Boolean.TRUE);
                    }
                } else if (plugin.pendingOverlayResult != null) {
                    plugin.pendingOverlayResult.error("PERMISSION_DENIED", "悬浮窗权限被拒绝", null);
                }
                // Cleared in both branches, so each parked result is answered at most once.
                plugin.pendingOverlayResult = null;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The && short-circuits, so any other code returns false without running onActivityResult.
        // The 2001 case ignores the passed resultCode 0 and null data.
        return requestCode == 2001 && onActivityResult(requestCode, 0, null);
    }
}
