package org.zenvonor;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.zenvonor.recording.RecordDataService;
import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorManager;
import org.zenvonor.ui.settings.PreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 3: the Home tab's probe and record buttons, through HomeFragment, RecordDataFragment,
 * RecordDataService and the RecordingThreads. The device has an accelerometer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a new files dir, so this holds only the current test's probe or recording
     * folder.
     */
    private final File readOuts = new File(app.getFilesDir(), ZenvoNorApp.KRAKEN_READOUT_DIR);

    @Before
    public void addAccelerometer() {
        // Added before MainActivity is built, so the app sees the accelerometer among its sensors.
        Device.addAccelerometer(app);
    }

    @Test
    public void probeWritesAnEntryForEachSensor() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.probeSensors).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Permissions are missing, so the log dialog asks first.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The probe posts its finished notification once the Probing file is written.
        Device.waitForNotification(app, 3338);
        // The probe's single folder; the file inside it is named Probing.
        File probing = new File(readOuts.listFiles()[0], "Probing");
        assertEquals(ZenvoNorApp.KRAKEN_CHANNEL_ID, shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(3338).getChannelId());
        JsonObject probe = JsonParser.parseString(new String(Files.readAllBytes(probing.toPath()))).getAsJsonObject();
        List<KrakenSensor> sensors = new ZenvoNorManager(app).getAllAvailableSensors();
        // The probe must hold one entry for each available sensor, keyed by its name.
        assertTrue(sensors.size() > 9);
        for (KrakenSensor sensor : sensors) {
            assertTrue(sensor.getSensorName(), probe.has(sensor.getSensorName()));
        }
        assertTrue(probe.has("DeviceInformation") && probe.has("GrantedPermissions") && probe.has("Errors"));
    }

    @Test
    public void recordingWritesTheActivatedSensorsReadouts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = app.getSharedPreferences(ZenvoNorApp.KRAKEN_PREFS, Context.MODE_PRIVATE);
        Device.activate(prefs, "Accelerometer", "Battery");

        File recording = record(activity);
        for (String name : new String[]{"Accelerometer", "Battery"}) {
            // Device.activate leaves useOwnFile as stored. Each sensor here writes its own file
            // named after it, holding an object under that name.
            JsonObject readout = json(new File(recording, name)).getAsJsonObject(name);
            assertTrue(name, readout.getAsJsonArray("readOuts").size() > 0);
        }
        JsonObject used = json(new File(recording, "usedSensors"));
        // Only the two activated sensors are listed.
        assertEquals(2, used.getAsJsonArray("Sensors").size());
        assertTrue(used.getAsJsonArray("Sensors").toString().contains("Accelerometer"));
        assertTrue(used.getAsJsonArray("Sensors").toString().contains("Battery"));
        assertTrue(used.has("Started") && used.has("Stopped") && used.has("GeneralSettings") && used.has("GrantedPermissions"));
    }

    @Test
    public void oneShotReadoutsWithoutPausesShareTheFileAndStopEverything() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = app.getSharedPreferences(ZenvoNorApp.KRAKEN_PREFS, Context.MODE_PRIVATE);
        // The battery's state is a sticky broadcast, which registering hands over at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled, the GPS and RawGNSS readouts request location updates, which the end
        // check looks at.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (SensorPreferenceItem item : PreferenceItem.PrefItemHandler.getSensorPrefs(prefs)) {
            if (item.getName().equals("Battery")) {
                // Into the recording's shared file, with no pause, each search lasting until the
                // battery reports.
                item.setInterval(-2);
                item.setSearchDuration(0);
                item.setUseOwnFile(false);
            } else if (item.getName().equals("GPS") || item.getName().equals("RawGNSS")) {
                item.setInterval(100);
                item.setSearchDuration(-1);
            } else {
                // Other sensors keep their stored settings.
                continue;
            }
            item.setActivated(true);
            PreferenceItem.PrefItemHandler.savePrefToShared(item, prefs);
        }

        File recording = record(activity);
        // The shared file is named after the recording folder and holds an array for each sensor.
        JsonArray battery = json(new File(recording, recording.getName())).getAsJsonArray("Battery");
        assertTrue(battery.size() > 1);
        // A level of 57 on a scale of 100 gives 57 percent.
        assertEquals(57, battery.get(0).getAsJsonObject().get("BatteryPercent").getAsInt());
        assertFalse(new File(recording, "Battery").exists());
        // Updates requested for each readout of GPS and RawGNSS were all removed again.
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    /** Starts a recording from the Home tab, stops it after half a second, and gives its folder. */
    private File record(MainActivity activity) throws Exception {
        // Granted up front, so recording starts without the permission dialog that the probe test
        // answers.
        shadowOf(app).grantPermissions(MainActivity.getRequiredPermissions(app));
        activity.findViewById(R.id.recordDataHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.startDataRecording).performClick();
        // Robolectric only records the start; the test then creates the service and delivers the
        // command itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RecordDataService.class.getName(), start.getComponent().getClassName());
        ServiceController<RecordDataService> service =
                Robolectric.buildService(RecordDataService.class, start).create().startCommand(0, 1);
        // Half a second of real time in which the recording threads write readouts.
        Thread.sleep(500);

        activity.findViewById(R.id.stopDataRecording).performClick();
        // The click only asks for the stop; destroy runs the service's teardown.
        assertEquals(RecordDataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();

        // The service posts its finished notification once every readout file is converted.
        Device.waitForNotification(app, 2338);
        // The recording's single folder.
        return readOuts.listFiles()[0];
    }

    private static JsonObject json(File file) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()))).getAsJsonObject();
    }
}
