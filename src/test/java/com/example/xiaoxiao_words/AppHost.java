/*
 * Owns one MainActivity, its engine's messenger and a table of service controllers. Dart calls go
 * in through call, which sends on the prefixed channel and then pumps. pump alternates between
 * idling the main looper and acting as the system for services: it creates, starts and destroys
 * them until nothing changes. The other methods either read state back as strings (notification,
 * overlay) or replay user actions (notification buttons, overlay taps, the permission dialog).
 * Each action ends in pump, so its effects are visible at once. close must run after each test.
 */
package com.example.xiaoxiao_words;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts MainActivity under Robolectric and plays the parts around it: the Dart side of the
 * channels, and the Android system running the services the app starts and stops.
 */
public final class AppHost {
    /**
     * call adds this prefix and the Dart listener strips it, so tests name channels as
     * lock_screen_word, qq_login or update.
     */
    public static final String PREFIX = "com.example.xiaoxiao_words/";

    /**
     * setup() takes the activity through create, start and resume, so the engine and plugins exist
     * before the fields below read them.
     */
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor();
    /** The calls the native side made to Dart, as "channel method". */
    public final List<String> dartCalls = new ArrayList<>();
    /**
     * Keyed by the service class name taken from the intent's component. An entry exists only
     * while that service is created and not yet destroyed.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The application's shadow records the services the app starts and stops, and pump replays
     * them.
     */
    private final ShadowContextWrapper system = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Incremented before each start command, so every onStartCommand gets a new id, as on a
     * device.
     */
    private int startId;

    public AppHost() {
        // Records native-to-Dart calls as "channel method". Launch replaces this listener with one
        // that prints.
        messenger.dartListener = (channel, call, callback) -> dartCalls.add(channel.substring(PREFIX.length()) + " " + call.method);
    }

    /** What the Dart side receives for one call. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * volatile because await reads it in a loop while another thread may write it. Null means
         * no answer yet.
         */
        public volatile String text;
        /**
         * Only success sets it. error and notImplemented leave it null.
         */
        public Object value;

        @Override
        public void success(Object result) {
            value = result;
            text = "success " + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            text = "error " + errorCode + " " + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }
    }

    /** Sends a Dart call on a channel named without its prefix and runs what it started. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        messenger.send(PREFIX + channel, method, arguments, reply);
        // Because of this pump, a reply that only comes after a service starts or a posted task
        // runs is already in text when call returns.
        pump();
        return reply;
    }

    /** Waits up to millis for a reply that comes from another thread. */
    public Reply await(Reply reply, long millis) throws InterruptedException {
        // The loop ends on a reply or once millis have passed. On a timeout text stays null, so
        // the caller must check it. With millis 5000 there are at most about 500 rounds of a 10 ms
        // sleep.
        for (long end = System.currentTimeMillis() + millis; reply.text == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            // Each round pumps so that main-thread tasks posted from the other thread get to run,
            // since nothing else idles the looper here.
            pump();
        }
        return reply;
    }

    /** Runs the main looper's tasks and the services the app started or stopped. */
    public void pump() {
        // Repeats until a whole round starts and destroys nothing. Starting a service can post
        // looper tasks, and idling can start or stop more services.
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = system.getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    // Only the first start of a class creates the service, matching one onCreate
                    // per running instance.
                    service = Robolectric.buildService(serviceClass(name), intent).create();
                    services.put(name, service);
                }
                // Each start delivers its own intent with flags 0 to the same instance, as
                // repeated startService calls do on a device.
                service.withIntent(intent).startCommand(0, ++startId);
                busy = true;
            }
            while ((intent = system.getNextStoppedService()) != null) {
                // Stopping a service that is not running returns false, so it does not keep the
                // loop going.
                busy |= destroy(intent.getComponent().getClassName());
            }
            // The keys are copied because destroy removes entries from the map.
            for (String name : new ArrayList<>(services.keySet())) {
                // Services that stopped themselves are found through their own shadow flag, not
                // through the stopped-service queue.
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) busy |= destroy(name);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            // A name not on the test classpath makes pump throw IllegalStateException.
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns whether a running service was destroyed. pump uses this to decide whether to loop
     * again.
     */
    private boolean destroy(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) service.destroy();
        return service != null;
    }

    /** The running service of that class, or null. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type.getName());
        return service == null ? null : type.cast(service.get());
    }

    /** The lock-screen notification, or null. */
    public Notification notification() {
        // 1001 is the id of the lock-screen service's foreground notification, as
        // LockScreenWordTest checks.
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1001);
    }

    /** The title, text and big text the notification shows, or null. */
    public String notificationText() {
        Notification n = notification();
        // A missing extra prints as null. A notification without big text reads like "title | text
        // | null".
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " | "
                + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
    }

    /**
     * Sends the notification button with that title as Android does on a tap: its explicit
     * broadcast goes to the receiver component it names. (Robolectric's own send would also hand it
     * to a dynamically registered receiver of the same class, which Android does not.)
     */
    public void tapNotification(String title) throws Exception {
        // Every action whose title matches is sent, not just the first. If no title matches,
        // nothing is sent, but pump still runs.
        for (Notification.Action action : notification().actions) {
            if (!title.equals(action.title.toString())) continue;
            // The saved intent is the one the PendingIntent was built from, so its component names
            // the receiver class.
            Intent intent = shadowOf(action.actionIntent).getSavedIntent();
            ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance())
                    .onReceive(RuntimeEnvironment.getApplication(), intent);
        }
        pump();
    }

    /**
     * Closes the open permission dialog as Android does, answering each permission it asked for as
     * granted or not now.
     */
    public void answerPermissionDialog() {
        // Needs a pending permission request: it takes the activity most recently started for
        // result, which is what requestPermissions leaves behind.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Each answer is the current grant state of that permission, so changing grants before
        // this call decides what the dialog returns.
        for (int i = 0; i < names.length; i++) results[i] = activity.checkSelfPermission(names[i]);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        pump();
    }

    /** The overlay window's view, or null. */
    public View overlay() {
        WordOverlayService service = service(WordOverlayService.class);
        return service == null ? null : service.overlayView;
    }

    /** The texts the overlay window shows, in order, or null. */
    public String overlayText() {
        View view = overlay();
        if (view == null) return null;
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        WordOverlayService service = service(WordOverlayService.class);
        // Ends with the window position. A window not yet dragged ends in "@ 0,200", the start
        // position set in addOverlay.
        return String.join(" | ", texts) + " @ " + service.layoutParams.x + "," + service.layoutParams.y;
    }

    /**
     * Walks the views depth-first, parent before children, so the texts follow layout order.
     * Buttons are TextViews, so their labels are included.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps the overlay button with that text. */
    public void tapOverlay(String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text as a case-insensitive substring. Only the first match
        // is clicked, and no match throws IndexOutOfBoundsException.
        overlay().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        pump();
    }

    /** Stops the services still running and destroys the activity. */
    public void close() {
        // The keys are copied because destroy removes entries while the loop runs.
        for (String name : new ArrayList<>(services.keySet())) destroy(name);
        // The activity goes through pause and stop before destroy, the order the framework uses.
        controller.pause().stop().destroy();
    }
}
