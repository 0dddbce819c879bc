package org.zenvonor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * Job 1: the start, through ZenvoNorApp and MainActivity as Robolectric builds them from the
 * manifest. The application is built lazily so that a test can name the database file first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class AppStartTest {

    /**
     * Order matters: useDatabaseWithIds takes the first count keys, so leaving one out drops
     * app_open and keeps exit_native.
     */
    private static final String[] AD_KEYS = {"banner_ad", "first_int", "main_int", "reward_int",
            "first_native", "more_native", "main_native", "splash_native", "privacy_native",
            "exit_native", "app_open"};

    @After
    public void forgetDatabase() {
        // Each test names its database file anew; clearing it keeps the next test from reading
        // this one's.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    @Test
    public void firstRunSeedsSensorsAndGeneral() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences(ZenvoNorApp.KRAKEN_PREFS, Context.MODE_PRIVATE);
        assertTrue(prefs.getString("Sensors", "").startsWith("["));
        assertTrue(prefs.getString("General", "").startsWith("{"));
        assertTrue(new File(activity.getFilesDir(), ZenvoNorApp.KRAKEN_CONFIG_DIR).isDirectory());
    }

    @Test
    public void adIdsFromTheDatabaseReachTheIdsPrefs() throws Exception {
        useDatabaseWithIds(AD_KEYS.length);

        SharedPreferences prefs = startedApp().getSharedPreferences("IDs", Context.MODE_PRIVATE);
        for (String key : AD_KEYS) {
            assertEquals("unit-" + key, prefs.getString(key, null));
        }
        // Coming to the foreground asks for an app-open ad of that unit; the stand-in fills none.
        Device.startProcessLifecycle();
        // Starting an activity brings the process to the foreground, which makes AppOpenManager
        // request its ad.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed load is the first message logged under that tag.
        assertEquals("No fill: unit-app_open", ShadowLog.getLogsForTag("AppOpenManager").get(0).msg);
    }

    @Test
    public void anAbsentAdIdLeavesTheOthersSaved() throws Exception {
        useDatabaseWithIds(AD_KEYS.length - 1);
        SharedPreferences prefs = startedApp().getSharedPreferences("IDs", Context.MODE_PRIVATE);
        assertEquals("unit-exit_native", prefs.getString("exit_native", null));
        assertFalse(prefs.contains("app_open"));
    }

    @Test
    public void withoutADatabaseFileNothingIsStored() {
        // A path with no file behind it.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, new File("no-such-database.json").getAbsolutePath());
        assertTrue(startedApp().getSharedPreferences("IDs", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** Names a database that holds the first {@code count} ad ids. */
    private static void useDatabaseWithIds(int count) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // For count 2 this builds "banner_ad":"unit-banner_ad","first_int":"unit-first_int";
            // only the first entry has no leading comma.
            ids.append(i == 0 ? "" : ",").append('"').append(AD_KEYS[i]).append("\":\"unit-").append(AD_KEYS[i]).append('"');
        }
        File database = File.createTempFile("database", ".json");
        Files.write(database.toPath(), ("{\"ads\":{\"rr_dtmp\":{" + ids + "}}}").getBytes());
        // Set before startedApp, because the lazy application reads it when it is built.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.getPath());
    }

    private static Context startedApp() {
        // The lazy application is built on this first call. Idling then runs what it posted to the
        // main thread before the prefs are read.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}
