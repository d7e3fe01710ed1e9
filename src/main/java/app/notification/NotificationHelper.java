/*
 * Builds the lock-screen word channel in small steps and wraps two Context calls: registering a
 * receiver with the export flag the platform version needs, and starting a foreground service.
 * createLockScreenChannel runs the steps in a fixed order: log, construct, describe, set
 * lock-screen visibility, enable the badge, then hand the channel to NotificationManager. Every
 * setting must be on the object before that last call, since the call is what passes them to the
 * system.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * The steps of the lock-screen word notification on its channel "lock_screen_word": the channel
 * itself, the receiver of its buttons, and starting a service in the foreground.
 */
public final class NotificationHelper {
    /**
     * The same id is given to WordOverlayService's foreground notification, and LockScreenWordTest
     * checks a notification's channel against this literal value.
     */
    public static final String LOCK_SCREEN_CHANNEL_ID = "lock_screen_word";

    private NotificationHelper() {
    }

    /**
     * Only writes a debug log line. It creates nothing.
     */
    public static void prepareLockScreenChannel() {
        Log.d("NotificationHelper", "preparing notification channel " + LOCK_SCREEN_CHANNEL_ID);
    }

    /** Low importance, so each new word replaces the notification without a sound. */
    public static NotificationChannel newLockScreenChannel() {
        return new NotificationChannel(LOCK_SCREEN_CHANNEL_ID, "锁屏单词", NotificationManager.IMPORTANCE_LOW);
    }

    public static void setLockScreenDescription(NotificationChannel channel) {
        channel.setDescription("在锁屏上显示当前单词和释义");
    }

    /**
     * VISIBILITY_PUBLIC lets the word and definition show in full on a secure lock screen rather
     * than a redacted version.
     */
    public static void makeLockscreenVisible(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    /**
     * Allows the launcher to show a badge for notifications on this channel.
     */
    public static void enableBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    /** Makes the lock-screen channel: described, visible on the lock screen and badged. */
    public static void createLockScreenChannel(Context context) {
        prepareLockScreenChannel();
        NotificationChannel channel = newLockScreenChannel();
        setLockScreenDescription(channel);
        makeLockscreenVisible(channel);
        enableBadge(channel);
        // NotificationChannel and this call need API 26, so callers guard with a version check, as
        // WordOverlayService.onCreate does. Creating a channel again with the same id does not add
        // a second channel.
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /** From API 33 a receiver must say whether other apps may reach it: only this app does. */
    public static void registerLockScreenReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Context.startForegroundService exists from API 26. The started service must then call
     * startForeground, as WordOverlayService does in onStartCommand.
     */
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
