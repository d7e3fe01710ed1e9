/*
 * Drives the update channel's installApk method through an AppHost under Robolectric and checks
 * the text of each reply. The first test shows that an existing APK is refused while no activity
 * can take an APK view intent, and is accepted once a package-manager shadow registers such an
 * installer, which then receives a content URI with read permission. The second test covers a path
 * with no file. Each test closes its host afterwards.
 */
package com.example.xiaoxiao_words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdatePluginTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh host, and
     * close() releases it after each one.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void installApkHandsTheFileToTheInstaller() throws Exception {
        File apk = new File(host.activity.getCacheDir(), "update.apk");
        // The file only has to exist, so three bytes are enough; the test checks the started
        // intent, never the file's content.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        // No installer activity is registered yet, so the call fails with NO_INSTALLER even though
        // the file exists.
        assertEquals("error NO_INSTALLER 未找到系统安装器，请在设置中允许安装未知应用",
                host.call("update", "installApk", Map.of("path", apk.getPath())).text);

        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        ShadowPackageManager packages = shadowOf(host.activity.getPackageManager());
        // Registers an activity the package manager can resolve the intent to; the filter below
        // has to match the view action, the content scheme and the APK MIME type the plugin's
        // intent carries.
        packages.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        packages.addIntentFilterForActivity(installer, filter);

        assertEquals("success true", host.call("update", "installApk", Map.of("path", apk.getPath())).text);
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The file goes out as a content URI under the app's fileprovider authority and its cache
        // root, not as a file path.
        assertEquals("content://com.example.xiaoxiao_words.fileprovider/cache/update.apk", started.getData().toString());
        // Without this read grant the installer could not open the content URI.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installApkNeedsAnExistingFile() {
        // No installer is registered here either, yet the reply is FILE_NOT_FOUND with the path,
        // so the file check runs before the installer lookup.
        assertEquals("error FILE_NOT_FOUND APK file not found: /no/such.apk",
                host.call("update", "installApk", Map.of("path", "/no/such.apk")).text);
    }
}
