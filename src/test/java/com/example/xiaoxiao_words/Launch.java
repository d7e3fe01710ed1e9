/*
 * Replays a script against AppHost and, after each line, prints the native-to-Dart calls, any
 * replies that have arrived, and the notification and overlay text whenever they change. Calls are
 * remembered until answered, so a reply that comes on a later line is still printed under its
 * call. Calls still unanswered at the end are listed. System lines go to playSystem.
 */
package com.example.xiaoxiao_words;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The start: runs MainActivity under Robolectric and plays the Dart side from the calls file named
 * by -Dcalls. Each line is "channel method [arguments as a JSON object]"; the channel is named
 * without its "com.example.xiaoxiao_words/" prefix. Lines on the channel "system" play Android:
 * "grant|deny PERMISSION" ("overlay" for drawing over other apps), "permissions" (the open
 * permission dialog closes on what is granted now), "result REQUEST_CODE RESULT_CODE [extras]",
 * "tap notification|overlay LABEL" and "drag DX DY" on the overlay window.
 * Not a test: mvn test skips it by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        // Replaces AppHost's recording listener, so dartCalls stays empty here and the calls are
        // printed instead.
        host.messenger.dartListener = (channel, call, callback) ->
                System.out.println("  native -> Dart: " + channel.substring(AppHost.PREFIX.length()) + " " + call.method);
        // Insertion order keeps replies and the final unanswered list in the order the calls were
        // sent. Keying by the Reply object keeps repeated identical calls apart.
        Map<AppHost.Reply, String> waiting = new LinkedHashMap<>();
        // The last printed texts. A line is printed only when the text differs, and null stands
        // for no notification or no window.
        String shownNotification = null;
        String shownOverlay = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // At most three parts, so the JSON keeps its spaces. For lock_screen_word updateWord
            // {"word": "a b"} the parts are the channel, the method and the whole JSON.
            String[] parts = line.trim().split("\\s+", 3);
            String rest = parts.length > 2 ? parts[2] : null;
            if (parts[0].equals("system")) {
                playSystem(host, parts[1], rest);
            } else {
                // The JSON object is turned into a Map, so the call carries plain map arguments
                // instead of a JSONObject.
                waiting.put(host.call(parts[0], parts[1], rest == null ? null : map(new JSONObject(rest))), parts[0] + " " + parts[1]);
            }
            // The user-info request of a QQ login runs on the SDK's executor: its answer comes later.
            // A task just handed to the executor counts as active only once its thread has begun,
            // so the first look comes after a pause.
            do {
                Thread.sleep(10);
                // Each round also pumps, which runs whatever the executor's thread has posted to
                // the main looper.
                host.pump();
            } while (((ThreadPoolExecutor) s0.i_2.a).getActiveCount() > 0);
            for (Iterator<Map.Entry<AppHost.Reply, String>> it = waiting.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<AppHost.Reply, String> call = it.next();
                // Unanswered calls stay in the map and are checked again after later lines.
                if (call.getKey().text == null) continue;
                System.out.println("  reply to " + call.getValue() + ": " + call.getKey().text);
                it.remove();
            }
            // Compared with Objects.equals because either side can be null when nothing is shown.
            if (!Objects.equals(shownNotification, host.notificationText())) {
                shownNotification = host.notificationText();
                System.out.println("  notification: " + (shownNotification == null ? "(none)" : shownNotification));
            }
            if (!Objects.equals(shownOverlay, host.overlayText())) {
                shownOverlay = host.overlayText();
                System.out.println("  overlay: " + (shownOverlay == null ? "(none)" : shownOverlay));
            }
        }
        // Calls never answered by the end of the script are listed rather than failing the run.
        waiting.values().forEach(call -> System.out.println("no reply to " + call));
        host.close();
    }

    private static void playSystem(AppHost host, String verb, String rest) throws Exception {
        // At most three parts, so JSON extras stay whole in args[2]. grant and deny use rest
        // itself, since the permission name is the whole remainder.
        String[] args = rest == null ? new String[0] : rest.split("\\s+", 3);
        switch (verb) {
            case "grant":
            case "deny":
                boolean grant = verb.equals("grant");
                // grant and deny need a name after them.
                if (rest.equals("overlay")) {
                    // overlay is not a permission name: it is the Settings switch for drawing over
                    // other apps.
                    ShadowSettings.setCanDrawOverlays(grant);
                } else if (grant) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(rest);
                } else {
                    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(rest);
                }
                break;
            case "result":
                Intent data = null;
                if (args.length > 2) {
                    data = new Intent();
                    JSONObject extras = new JSONObject(args[2]);
                    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = extras.get(key);
                        // JSON integers become int extras and everything else becomes its string
                        // form, so a boolean true arrives as the string "true".
                        if (value instanceof Integer) data.putExtra(key, (int) value);
                        else data.putExtra(key, value.toString());
                    }
                }
                // Delivers the result straight to onActivityResult, for example result 11101 -1
                // {...} for a login answer with RESULT_OK.
                shadowOf(host.activity).callOnActivityResult(Integer.parseInt(args[0]), Integer.parseInt(args[1]), data);
                break;
            case "permissions":
                host.answerPermissionDialog();
                break;
            case "tap":
                // The label is args[1] alone, so it must be a single word without spaces.
                if (args[0].equals("notification")) host.tapNotification(args[1]);
                else host.tapOverlay(args[1]);
                break;
            case "drag":
                View window = host.overlay();
                // obtain here makes the raw coordinates equal x and y. DX and DY are therefore the
                // finger's travel from the down point at 0,0.
                window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                        Float.parseFloat(args[0]), Float.parseFloat(args[1]), 0));
                break;
            default:
                throw new IllegalArgumentException("unknown system action " + verb);
        }
    }

    private static Map<String, Object> map(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // isNull is checked first because opt returns JSONObject.NULL for a JSON null, and the
            // map should get a real null. Nested objects and arrays stay JSONObject and JSONArray.
            map.put(key, json.isNull(key) ? null : json.opt(key));
        }
        return map;
    }
}
