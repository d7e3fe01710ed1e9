/*
 * Checks that MainActivity's engine holds the three plugins and that each plugin's channel is
 * live. A known method answers on each channel, and an unknown method answers notImplemented.
 */
package com.example.xiaoxiao_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.plugin.LockScreenWordPlugin;
import app.plugin.QqLoginPlugin;
import app.plugin.UpdatePlugin;

import io.flutter.embedding.engine.plugins.PluginRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void startsWithItsThreePluginsEachAnsweringOnItsChannel() {
        PluginRegistry plugins = host.activity.getFlutterEngine().getPlugins();
        assertNotNull(plugins.get(LockScreenWordPlugin.class));
        assertNotNull(plugins.get(QqLoginPlugin.class));
        assertNotNull(plugins.get(UpdatePlugin.class));

        assertEquals("success false", host.call("lock_screen_word", "isRunning", null).text);
        assertEquals("success null", host.call("qq_login", "logout", null).text);
        // An empty argument map gives the NO_PATH error, which shows the update channel answers
        // even without a path.
        assertEquals("error NO_PATH APK path not provided", host.call("update", "installApk", Map.of()).text);
        for (String channel : new String[] {"lock_screen_word", "qq_login", "update"}) {
            assertEquals("notImplemented", host.call(channel, "nothing", null).text);
        }
    }
}
