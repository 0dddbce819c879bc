package org.zenvonor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Map;

import org.zenvonor.ui.settings.PreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as the device and its user: add a sensor, activate sensors in the prefs, and
 * run the main thread while background threads work.
 */
public final class Device {

    /**
     * Lets a check throw, such as a failed file read.
     */
    interface Condition {
        boolean met() throws Exception;
    }

    public static void addAccelerometer(Context context) {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Tests look this sensor up by the name Accelerometer.
        shadowOf(accelerometer).setName("Accelerometer");
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    /**
     * Android creates the manifest's providers before the app starts; Robolectric doesn't, so this
     * creates androidx.startup's, which starts the process lifecycle.
     */
    static void startProcessLifecycle() {
        // The authority must match the provider's entry in the manifest: the application id
        // followed by .androidx-startup.
        Robolectric.setupContentProvider(InitializationProvider.class, BuildConfig.APPLICATION_ID + ".androidx-startup");
    }

    /**
     * Robolectric gives each test a new files dir, while FileProvider keeps the roots that it
     * resolved first, for the whole process; a test that shares a file starts from none.
     */
    static void forgetFileProviderRoots() throws Exception {
        // This is a private field; if FileProvider renames it, this throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Activates the named sensors with a 100 ms interval, each into its own file. */
    static void activate(SharedPreferences prefs, String... names) {
        for (String name : names) {
            // Prefs are read again for each name, so an item saved for an earlier name is kept. An
            // unknown name changes nothing.
            for (SensorPreferenceItem item : PreferenceItem.PrefItemHandler.getSensorPrefs(prefs)) {
                if (item.getName().equals(name)) {
                    item.setActivated(true);
                    item.setInterval(100);
                    item.setSearchDuration(50);
                    PreferenceItem.PrefItemHandler.savePrefToShared(item, prefs);
                }
            }
        }
    }

    /** Runs the main looper, as the main thread does, until background work meets the condition. */
    static void waitFor(Condition condition) throws Exception {
        // 600 rounds with a 100 ms sleep come to about a minute, the limit named in the error.
        for (int i = 0; i < 600; i++) {
            // Idling first lets work that background threads posted to the main thread run before
            // the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Not done after a minute");
    }

    /** Waits for the notification that the app posts when background work is finished. */
    static void waitForNotification(Context context, int id) throws Exception {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(id) != null);
    }
}
