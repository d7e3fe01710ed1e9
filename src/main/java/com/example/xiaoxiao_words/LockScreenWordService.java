/*
 * Keeps a foreground notification showing the current word and definition, with previous and next
 * buttons that broadcast to WordActionReceiver. Each start command updates the word fields from
 * the intent's extras, rebuilds the notification and posts it again under id 1001. It then sets
 * the static running flag that the plugin reports. onDestroy clears that flag and unregisters the
 * receiver that onCreate registered.
 */
package com.example.xiaoxiao_words;

import app.notification.NotificationHelper;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.plugin.WordActionReceiver;

import androidx.core.app.NotificationCompat;

public final class LockScreenWordService extends Service {
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public WordActionReceiver receiver;

    /**
     * Per-instance state that starts as "". A service instance recreated by the system starts
     * empty until an intent sets it.
     */
    public String word = "";
    public String definition = "";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("LockScreenWordService", "onCreate");

        // Notification channels exist only on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createLockScreenChannel(this);
        }

        receiver = new WordActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.xiaoxiao_words.PREV_WORD");
        filter.addAction("com.example.xiaoxiao_words.NEXT_WORD");
        NotificationHelper.registerLockScreenReceiver(this, receiver, filter);
    }

    @Override
    public void onDestroy() {
        Log.d("LockScreenWordService", "onDestroy");
        try {
            // unregisterReceiver throws for a receiver that isn't registered; that exception is
            // swallowed so onDestroy still clears the flag.
            unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("LockScreenWordService", "onStartCommand: action=" + (intent != null ? intent.getAction() : null));

        // A null intent, as in a sticky restart, keeps the current fields.
        if (intent != null) {
            String action = intent.getAction();
            // With UPDATE_WORD a missing extra keeps the old value; for example, an intent
            // carrying only word "apple" keeps the previous definition. Any other action,
            // including none, resets missing extras to "".
            if ("com.example.xiaoxiao_words.UPDATE_WORD".equals(action)) {
                String w = intent.getStringExtra("word");
                String d = intent.getStringExtra("definition");
                if (w != null) word = w;
                if (d != null) definition = d;
            } else {
                String w = intent.getStringExtra("word");
                String d = intent.getStringExtra("definition");
                word = w != null ? w : "";
                definition = d != null ? d : "";
            }
        }

        Intent prevIntent = new Intent(this, WordActionReceiver.class);
        prevIntent.setAction("com.example.xiaoxiao_words.PREV_WORD");
        Intent nextIntent = new Intent(this, WordActionReceiver.class);
        nextIntent.setAction("com.example.xiaoxiao_words.NEXT_WORD");

        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and up; FLAG_UPDATE_CURRENT
        // reuses a matching existing PendingIntent and updates its extras.
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(
            this, 0, prevIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(
            this, 1, nextIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(this, NotificationHelper.LOCK_SCREEN_CHANNEL_ID);

        // Empty fields fall back to placeholders; for example, word "apple" with definition ""
        // gives title "apple" and text "锁屏学习模式".
        notificationBuilder.setContentTitle(word.length() == 0 ? "小小单词" : word);
        notificationBuilder.setContentText(definition.length() == 0 ? "锁屏学习模式" : definition);

        notificationBuilder.setSmallIcon(android.R.drawable.ic_menu_info_details);
        // An ongoing notification can't be swiped away.
        notificationBuilder.setOngoing(true);
        // Public visibility shows the full word and definition on a secure lock screen.
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.addAction(android.R.drawable.ic_media_previous, "上一个", prevPendingIntent);
        notificationBuilder.addAction(android.R.drawable.ic_media_next, "下一个", nextPendingIntent);

        // Big text style: title is the word, text is the definition
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(definition.length() != 0 ? definition : "锁屏学习模式");
        bigTextStyle.setBigContentTitle(word.length() != 0 ? word : "小小单词");
        notificationBuilder.setStyle(bigTextStyle);

        Notification notif = notificationBuilder.build();

        // Reusing id 1001 on every command replaces the posted notification instead of adding a
        // new one.
        startForeground(1001, notif);

        running = true;
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service does not support binding.
        return null;
    }

    /**
     * Read by the plugin's isRunning call: true after the first onStartCommand, false once
     * onDestroy runs.
     */
    public static boolean running;
}
