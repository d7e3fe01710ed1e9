/*
 * Each start intent adds the window on first use or reuses it, writes its word and definition
 * extras into two TextViews, and then posts the ongoing notification again. The prev and next
 * buttons share one listener class, told apart only by the number passed. The close button's
 * listener gets the service itself. Dragging goes through a touch listener that also gets the
 * service and its public drag fields. onDestroy removes the window, if one was added.
 */
package com.example.xiaoxiao_words;

import app.notification.NotificationHelper;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.plugin.OverlayNavClickListener;
import app.plugin.OverlayStopClickListener;
import app.plugin.OverlayTouchListener;

/**
 * Foreground service that shows the current word and definition in a floating window over other
 * apps, with previous, next and close buttons. The window can be dragged. The static running flag
 * is set once the window is added and cleared in onDestroy.
 */
public final class WordOverlayService extends Service {
    /**
     * Read without a reference to the service. Being static, it is shared by every instance.
     */
    public static boolean isRunning;

    public WindowManager windowManager;
    /**
     * Null until the first non-null start intent adds the window, and null again after onDestroy.
     * onStartCommand and onDestroy test it to decide whether to add or remove the window.
     */
    public View overlayView;
    /**
     * With TOP|START gravity, its x and y are the window's offset from the top-left corner.
     * AppHost reads them to report where the window sits.
     */
    public WindowManager.LayoutParams layoutParams;

    /** Window position and raw finger position when a drag starts, read by OverlayTouchListener. */
    public int initialX;
    public int initialY;
    public float initialTouchX;
    public float initialTouchY;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("WordOverlayService", "onCreate");
        // The foreground notification needs the lock-screen channel, which may not exist yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createLockScreenChannel(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as START_STICKY passes on restart, keeps what the window shows.
        if (intent != null) {
            Log.d("WordOverlayService", "onStartCommand: action=" + intent.getAction());
            // The window is added only once. Later intents just replace the texts, so addView
            // never runs twice for one service.
            if (overlayView == null) addOverlay();
            String word = intent.getStringExtra("word");
            String definition = intent.getStringExtra("definition");
            // Empty values show the same placeholders as the lock-screen notification.
            ((TextView) overlayView.findViewById(R.id.overlay_word))
                    .setText(word == null || word.isEmpty() ? "小小单词" : word);
            ((TextView) overlayView.findViewById(R.id.overlay_definition))
                    .setText(definition == null || definition.isEmpty() ? "锁屏学习模式" : definition);
        }
        // Rebuilt on every start command, including a restart with a null intent, because
        // startForeground must follow each startForegroundService call.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, NotificationHelper.LOCK_SCREEN_CHANNEL_ID)
                : new Notification.Builder(this);
        // Id 1002 differs from the lock-screen notification's 1001, so both services can show
        // their notifications at the same time.
        startForeground(1002, builder.setSmallIcon(android.R.drawable.ic_menu_info_details)
                .setContentTitle("小小单词")
                .setContentText("悬浮单词已开启")
                .setOngoing(true)
                .build());
        // START_STICKY asks the system to recreate the service after it is killed, and then to
        // call onStartCommand with a null intent.
        return START_STICKY;
    }

    private void addOverlay() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlayView = LayoutInflater.from(this).inflate(R.layout.overlay_word, null);
        // From API 26 an overlay must use TYPE_APPLICATION_OVERLAY. TYPE_PHONE is used below that.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input and the keyboard with the app underneath while the
        // card still takes touches. TRANSLUCENT lets transparent parts of the layout show through.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The first position is the left edge, 200 pixels from the top.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        layoutParams.y = 200;
        overlayView.findViewById(R.id.overlay_prev).setOnClickListener(new OverlayNavClickListener(0));
        overlayView.findViewById(R.id.overlay_next).setOnClickListener(new OverlayNavClickListener(1));
        overlayView.findViewById(R.id.overlay_close).setOnClickListener(new OverlayStopClickListener(this));
        overlayView.setOnTouchListener(new OverlayTouchListener(0, this));
        // isRunning is set only after addView returns, so an exception from addView leaves it
        // false.
        windowManager.addView(overlayView, layoutParams);
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        Log.d("WordOverlayService", "onDestroy");
        // The null check covers a service that is destroyed before any start intent added the
        // window.
        if (overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered: the service is only ever started.
        return null;
    }
}
