package org.zenvonor.donttouch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import org.zenvonor.Device;
import org.zenvonor.R;
import org.zenvonor.databinding.ActivityExitBinding;
import org.zenvonor.databinding.ActivityFirstBinding;
import org.zenvonor.databinding.ActivityGameApplyBinding;
import org.zenvonor.databinding.ActivityMoreAppsBinding;
import org.zenvonor.databinding.NativeAdsBinding;
import org.zenvonor.databinding.ToneItemBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 9, 10 and 11: the alarm settings, PhoneActivity with MyService's shake alarm, and the
 * bindings that no screen uses yet.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pinIsSetRefusedShortAndRemoved() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        YourPreference prefs = YourPreference.getInstance(settings);
        settings.findViewById(R.id.pass_layout).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        EditText pin = popup.findViewById(R.id.txt_edit);

        // "0000" and "12" are refused with toasts, and "1234" is saved as an int.
        enter(pin, "0000");
        assertEquals("PIN can't be all zeros", ShadowToast.getTextOfLatestToast());
        enter(pin, "12");
        assertEquals("PIN length should be atlest 4 digits", ShadowToast.getTextOfLatestToast());
        enter(pin, "1234");
        assertEquals(1234, prefs.getData("password"));

        // The checkbox switches the popup to removal: a wrong PIN is refused, and the right one
        // resets the saved PIN to 0.
        popup.findViewById(R.id.checkBox1).performClick();
        enter(pin, "1111");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertEquals(1234, prefs.getData("password"));
        enter(pin, "1234");
        assertEquals(0, prefs.getData("password"));
    }

    @Test
    public void tone7IsSavedAsSix() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.tones_layout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.a7).performClick();
        assertEquals(6, YourPreference.getInstance(settings).get_tone("tone"));
    }

    @Test
    public void shakePlaysTheToneAndVibratesOnlyWhenVibrationIsOn() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager device = shadowOf(sensors);
        Device.addAccelerometer(app);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // One round with vibration off and one with it on, each with a fresh service.
        for (int vibe : new int[]{0, 1}) {
            YourPreference.getInstance(app).save_vibe("vibe", vibe);
            ServiceController<MyService> alarm = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
            device.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 9}).build());
            // The next reading comes 400 ms later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // Real time also passes, in case the shake check reads the wall clock.
            Thread.sleep(400);
            device.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30, 0, 9}).build());

            assertTrue(alarm.get().mediaPlayer.isPlaying());
            assertTrue(alarm.get().mediaPlayer.isLooping());
            assertEquals(vibe == 1, shadowOf(vibrator).isVibrating());

            // Destroying the service must stop vibration and unregister its sensor listener.
            alarm.destroy();
            assertFalse(shadowOf(vibrator).isVibrating());
            assertFalse(device.hasListener(alarm.get()));
        }
    }

    @Test
    public void aSecondStartReleasesTheEarlierPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ServiceController<MyService> alarm = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        MediaPlayer first = alarm.get().mediaPlayer;
        // A second start (startId 2) must release the first player, leaving it in END.
        alarm.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        alarm.destroy();
    }

    @Test
    public void phoneActivityArmsAndDisarmsTheAlarm() {
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        phone.findViewById(R.id.armAlarm).performClick();
        // Arming only queues the service start; the service is not run here.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        phone.findViewById(R.id.disarmAlarm).performClick();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        phone.findViewById(R.id.openSettings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void remainingBindingsInflate() {
        // An activity context gives the inflated layouts the app's theme.
        Context themed = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(themed);
        assertNotNull(ActivityExitBinding.inflate(inflater).exitbtn);
        assertNotNull(ActivityFirstBinding.inflate(inflater).sensorbtn);
        assertNotNull(ActivityGameApplyBinding.inflate(inflater).zomb);
        assertNotNull(ActivityMoreAppsBinding.inflate(inflater).spycam);
        assertNotNull(NativeAdsBinding.inflate(inflater).adMedia);
        assertNotNull(ToneItemBinding.inflate(inflater).toneName);
        ArrayList<DataProvider> albums = new ArrayList<>();
        albums.add(new DataProvider(R.drawable.ic_placeholder, "Album"));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(themed, albums);
        RecyclerViewAdapter.RecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(themed), 0);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(holder.album.getDrawable());
    }

    private static void enter(EditText field, String text) {
        field.setText(text);
        // Only the Enter key-down is sent; the popup acts on it.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
