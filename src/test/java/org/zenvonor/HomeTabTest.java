package org.zenvonor;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 3: the Home tab's probe and record buttons, through HomeFragment, RecordDataFragment,
 * RecordDataService and the RecordingThreads. The device has an accelerometer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File readOuts = new File(app.getFilesDir(), ZenvoNorApp.KRAKEN_READOUT_DIR);

    @Before
    public void addAccelerometer() {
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
        File probing = new File(readOuts.listFiles()[0], "Probing");
        assertEquals(ZenvoNorApp.KRAKEN_CHANNEL_ID, shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(3338).getChannelId());
        JsonObject probe = JsonParser.parseString(new String(Files.readAllBytes(probing.toPath()))).getAsJsonObject();
        List<KrakenSensor> sensors = new ZenvoNorManager(app).getAllAvailableSensors();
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
        shadowOf(app).grantPermissions(MainActivity.getRequiredPermissions(app));

        activity.findViewById(R.id.recordDataHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.startDataRecording).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RecordDataService.class.getName(), start.getComponent().getClassName());
        ServiceController<RecordDataService> service =
                Robolectric.buildService(RecordDataService.class, start).create().startCommand(0, 1);
        Thread.sleep(500);

        activity.findViewById(R.id.stopDataRecording).performClick();
        assertEquals(RecordDataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();

        // The service posts its finished notification once every readout file is converted.
        Device.waitForNotification(app, 2338);
        File recording = readOuts.listFiles()[0];
        for (String name : new String[]{"Accelerometer", "Battery"}) {
            JsonObject readout = JsonParser.parseString(new String(Files.readAllBytes(new File(recording, name).toPath())))
                    .getAsJsonObject().getAsJsonObject(name);
            assertTrue(name, readout.getAsJsonArray("readOuts").size() > 0);
        }
        JsonObject used = JsonParser.parseString(new String(Files.readAllBytes(new File(recording, "usedSensors").toPath())))
                .getAsJsonObject();
        assertEquals(2, used.getAsJsonArray("Sensors").size());
        assertTrue(used.getAsJsonArray("Sensors").toString().contains("Accelerometer"));
        assertTrue(used.getAsJsonArray("Sensors").toString().contains("Battery"));
        assertTrue(used.has("Started") && used.has("Stopped") && used.has("GeneralSettings") && used.has("GrantedPermissions"));
    }
}
