/*
 * Drives the lock_screen_word channel through AppHost: starting with and without notification
 * permission, updating the word and tapping the notification buttons, and stopping both the
 * notification service and the overlay service. Each test gets a new host, and close destroys its
 * services and activity afterwards.
 */
package com.example.xiaoxiao_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LockScreenWordTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /**
     * Decides what checkSelfPermission returns, including the answer that AppHost gives when it
     * closes the permission dialog.
     */
    private void notificationPermission(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @Test
    public void startWithPermissionShowsThePlaceholdersInTheForeground() {
        notificationPermission(true);
        assertEquals("success true", host.call("lock_screen_word", "start", null).text);

        LockScreenWordService service = host.service(LockScreenWordService.class);
        // 1001 is also the id that AppHost.notification looks up.
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("lock_screen_word", n.getChannelId());
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Notification.VISIBILITY_PUBLIC, n.visibility);
        // With no word yet, the title and text are the placeholders, and the definition
        // placeholder shows both as text and as big text.
        assertEquals("小小单词 | 锁屏学习模式 | 锁屏学习模式", host.notificationText());
        assertEquals("success true", host.call("lock_screen_word", "isRunning", null).text);
    }

    @Test
    public void startWithoutPermissionAsksForItAndStartsOnlyWhenGranted() {
        notificationPermission(false);
        // The reply is kept because it is answered only when the dialog closes, not when the call
        // returns.
        AppHost.Reply denied = host.call("lock_screen_word", "start", null);
        ShadowActivity activity = shadowOf(host.activity);
        // 2001 is the request code the plugin uses for the notification permission request.
        assertEquals(2001, activity.getLastRequestedPermission().requestCode);
        // The permission is still denied, so the dialog answers denied and the pending start
        // fails.
        host.answerPermissionDialog();
        assertEquals("error PERMISSION_DENIED 通知权限被拒绝", denied.text);
        assertNull(host.service(LockScreenWordService.class));

        AppHost.Reply granted = host.call("lock_screen_word", "start", null);
        // Granting after the request but before the dialog closes models the user allowing it in
        // the dialog.
        notificationPermission(true);
        host.answerPermissionDialog();
        assertEquals("success true", granted.text);
        assertEquals("小小单词 | 锁屏学习模式 | 锁屏学习模式", host.notificationText());
    }

    @Test
    public void updateWordShowsTheWordAndTheButtonsReachDart() throws Exception {
        notificationPermission(true);
        host.call("lock_screen_word", "start", null);
        host.call("lock_screen_word", "updateWord", Map.of("word", "apple", "definition", "苹果"));
        // The definition appears twice, as the text and as the expanded big text.
        assertEquals("apple | 苹果 | 苹果", host.notificationText());

        host.tapNotification("上一个");
        host.tapNotification("下一个");
        // Only these two calls are recorded, so neither start nor updateWord calls Dart, and each
        // tap reaches Dart once, in tap order.
        assertEquals(List.of("lock_screen_word onPrevWord", "lock_screen_word onNextWord"), host.dartCalls);
    }

    @Test
    public void stopEndsBothServices() {
        notificationPermission(true);
        host.call("lock_screen_word", "start", null);
        // Drawing over other apps is allowed before startOverlay is called.
        ShadowSettings.setCanDrawOverlays(true);
        host.call("lock_screen_word", "startOverlay", Map.of("word", "a", "definition", "b"));

        // The call pumps, so both services have been destroyed before the asserts run.
        assertEquals("success true", host.call("lock_screen_word", "stop", null).text);
        assertNull(host.service(LockScreenWordService.class));
        assertNull(host.service(WordOverlayService.class));
        // The running checks report false once the services are gone.
        assertEquals("success false", host.call("lock_screen_word", "isRunning", null).text);
        assertEquals("success false", host.call("lock_screen_word", "isOverlayRunning", null).text);
    }
}
