/*
 * Exercises the lock_screen_word channel and its overlay window under Robolectric. The first test
 * shows how startOverlay and requestOverlayPermission wait on the overlay-permission settings
 * screen; the second shows how the shown window reads, moves and answers its buttons; the third
 * shows how OverlayTouchListener schedules a popup's resize on a press. Permission is faked with
 * ShadowSettings.setCanDrawOverlays, and the settings screen's return with callOnActivityResult
 * under request code 2002. Replies that wait on that screen are read only after host.pump().
 * Overlay text lists the window's labels joined by " | ", then its position after "@".
 */
package com.example.xiaoxiao_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import app.plugin.OverlayTouchListener;

import j.ListPopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WordOverlayTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /**
     * Takes the next activity started for a result and checks that it is the overlay-permission
     * settings screen under request code 2002, the code the results below are delivered with.
     */
    private void assertSettingsScreenOpened() {
        ShadowActivity.IntentForResult opened = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", opened.intent.getAction());
        assertEquals(2002, opened.requestCode);
    }

    @Test
    public void theOverlayWaitsForItsPermissionScreen() {
        assertEquals("success false", host.call("lock_screen_word", "checkOverlayPermission", null).text);
        // Without permission, startOverlay opens the settings screen instead of answering, so
        // denied is read only after the result comes back.
        AppHost.Reply denied = host.call("lock_screen_word", "startOverlay", Map.of("word", "apple", "definition", "苹果"));
        assertSettingsScreenOpened();
        // Every result here is RESULT_CANCELED, so the outcome depends on canDrawOverlays at that
        // moment and not on the code; here it is still false, so the start is denied.
        shadowOf(host.activity).callOnActivityResult(2002, Activity.RESULT_CANCELED, null);
        host.pump();
        assertEquals("error PERMISSION_DENIED 悬浮窗权限被拒绝", denied.text);
        assertNull(host.overlay());

        // requestOverlayPermission also waits on the screen; granting before the result makes it
        // answer true, but it shows no window.
        AppHost.Reply asked = host.call("lock_screen_word", "requestOverlayPermission", null);
        assertSettingsScreenOpened();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(host.activity).callOnActivityResult(2002, Activity.RESULT_CANCELED, null);
        host.pump();
        assertEquals("success true", asked.text);
        assertNull(host.overlay());

        // Permission is withdrawn so that startOverlay has to go through the screen again.
        ShadowSettings.setCanDrawOverlays(false);
        AppHost.Reply started = host.call("lock_screen_word", "startOverlay", Map.of("word", "apple", "definition", "苹果"));
        assertSettingsScreenOpened();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(host.activity).callOnActivityResult(2002, Activity.RESULT_CANCELED, null);
        host.pump();
        assertEquals("success true", started.text);
        // The word and definition become the first two labels, and the window starts at 0,200.
        assertEquals("apple | 苹果 | 上一个 | 下一个 | 关闭 @ 0,200", host.overlayText());
        assertEquals("success true", host.call("lock_screen_word", "checkOverlayPermission", null).text);
        // With permission held, both methods answer true at once, with no result to wait for.
        assertEquals("success true", host.call("lock_screen_word", "requestOverlayPermission", null).text);
    }

    @Test
    public void theWindowShowsTheWordMovesAndItsButtonsWork() {
        ShadowSettings.setCanDrawOverlays(true);
        // Permission is already granted, so the window shows at once; an empty argument map gives
        // the default first two labels.
        assertEquals("success true", host.call("lock_screen_word", "startOverlay", Map.of()).text);
        assertEquals("小小单词 | 锁屏学习模式 | 上一个 | 下一个 | 关闭 @ 0,200", host.overlayText());
        assertEquals("success true", host.call("lock_screen_word", "isOverlayRunning", null).text);
        // The window is run by WordOverlayService, which has gone to the foreground with
        // notification id 1002.
        assertEquals(1002, shadowOf(host.service(WordOverlayService.class)).getLastForegroundNotificationId());
        host.call("lock_screen_word", "updateWord", Map.of("word", "pear", "definition", "梨"));

        View window = host.overlay();
        // A drag moves the window by the finger's delta: down at 300,400 and move to 350,370 give
        // dx 50 and dy -30, so 0,200 becomes 50,170.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 350, 370, 0));
        assertEquals("pear | 梨 | 上一个 | 下一个 | 关闭 @ 50,170", host.overlayText());

        // Each of the previous and next buttons sends one call on the same channel to the Dart
        // side, in tap order.
        host.tapOverlay("上一个");
        host.tapOverlay("下一个");
        assertEquals(List.of("lock_screen_word onOverlayPrev", "lock_screen_word onOverlayNext"), host.dartCalls);
        // The close button removes the window, and the service then reports that it is not
        // running.
        host.tapOverlay("关闭");
        assertNull(host.overlay());
        assertEquals("success false", host.call("lock_screen_word", "isOverlayRunning", null).text);

        // A window started again is removed by stopOverlay.
        host.call("lock_screen_word", "startOverlay", Map.of());
        assertEquals("success true", host.call("lock_screen_word", "stopOverlay", null).text);
        assertNull(host.overlay());
    }

    @Test
    public void aPressInsideTheShownPopupSchedulesItsResizeUntilReleased() {
        // The popup must be showing, or the resize task does nothing.
        PopupWindow popup = new PopupWindow(new View(host.activity), 100, 100);
        popup.showAtLocation(host.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        OverlayTouchListener listener = new OverlayTouchListener(1, new ListPopupWindow(popup));
        long now = SystemClock.uptimeMillis();

        // The view argument is null, so onTouch must not need it for these events. A down at 10,10
        // falls inside the 100 by 100 popup. The resize runs 250 ms later: at 249 ms the mode is
        // unchanged, and at 250 ms it becomes NOT_NEEDED.
        listener.onTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(249));
        assertEquals(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE, popup.getInputMethodMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(PopupWindow.INPUT_METHOD_NOT_NEEDED, popup.getInputMethodMode());

        // The mode is reset so that another run of the task would show.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        listener.onTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A release before the delay cancels the scheduled resize, so after 300 ms the mode is
        // still FROM_FOCUSABLE.
        listener.onTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE, popup.getInputMethodMode());
    }
}
