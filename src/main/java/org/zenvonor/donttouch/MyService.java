/*
 * Runs as a started service that watches the accelerometer. When a reading counts as a shake, it
 * starts a looping tone and, if enabled, a repeating vibration. onStartCommand reads the tone and
 * vibration choices and sets up the player and sensor listener. onSensorChanged compares each
 * reading with the last kept one. onDestroy stops the sound and vibration and unregisters the
 * listener.
 */
package org.zenvonor.donttouch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import androidx.annotation.Nullable;

import org.zenvonor.R;

public class MyService extends Service implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor mysensor;
    private long lastUpdate = 0;
    float last_x, last_y, last_z;
    private static final int SHAKE_THRESHOLD = 350;
    Vibrator vibrator;
    MediaPlayer mediaPlayer;
    YourPreference get_tone;
    YourPreference get_vibe;
    float speed;

    private int counter = 0;
    int counter1 = 0;
    int audio_files[] = {R.raw.igi};
    /**
     * Indexed by the stored tone choice, so that value must lie from 0 to 6.
     */
    int tones[] = {R.raw.tone1, R.raw.tone2, R.raw.tone3, R.raw.tone4, R.raw.tone5, R.raw.alarm, R.raw.igi};

    /**
     * Alternating off and on durations in milliseconds, starting with a 0 ms delay.
     */
    long pattern[] = {0, 100, 200, 300, 400};
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;
    private Object Vibrator;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        get_tone = YourPreference.getInstance(this);
        get_vibe = YourPreference.getInstance(this);
        int tone = get_tone.get_tone("tone");
        // Settings saves vibration as "vibe" (1 on, 0 off); the service starts with that choice.
        AppConfig.VIBRATE_ENABLED = get_vibe.get_vibe("vibe") == 1;
        // A repeated start releases the earlier player before it creates the next one.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this, tones[tone]);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mysensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registering the same listener again changes nothing.
        sensorManager.registerListener(this, mysensor, SensorManager.SENSOR_DELAY_UI, new Handler());

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (AppConfig.VIBRATE_ENABLED) {
            if (vibrator != null) vibrator.cancel();
        }

        if (sensorManager != null) sensorManager.unregisterListener(this);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            speed = 0;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Set on every event, then cleared below when the event comes within 300 ms of the last
        // kept one.
        AppConfig.SURFACE_ENABLED = true;
        long curTime = System.currentTimeMillis();
        // On the first event lastUpdate is 0, so diffTime is the whole clock value and speed is
        // near zero. That event only seeds last_x, last_y and last_z.
        if ((curTime - lastUpdate) > 300) {
            counter++;
            long diffTime = (curTime - lastUpdate);
            lastUpdate = curTime;

            // Change in the summed axes per millisecond, scaled by 6000. A change of 20 over 301
            // ms gives about 399, above 350, while the same change over 400 ms gives 300.
            speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 6000;
            if (speed > SHAKE_THRESHOLD) {
                if (AppConfig.VIBRATE_ENABLED) {
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Repeat index 0 replays the pattern until cancel is called in onDestroy.
                    vibrator.vibrate(pattern, 0);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
                speed = 0;
                counter1++;
            }
            last_x = x;
            last_y = y;
            last_z = z;
        } else {
            AppConfig.SURFACE_ENABLED = false;
        }
        // Runs only when the block above did not, since that block sets lastUpdate to curTime. It
        // covers gaps above 100 ms and up to 300 ms.
        if ((curTime - lastUpdate) > 100) {
            counter++;
            long diffTime = (curTime - lastUpdate);
            lastUpdate = curTime;

            // The larger scale suits the shorter gap. A change of 6 over 150 ms gives 400 and
            // counts as a shake, while a change of 5 gives about 333 and does not.
            speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
            if (speed > SHAKE_THRESHOLD) {
                if (AppConfig.VIBRATE_ENABLED) {
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(pattern, 0);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
                speed = 0;
                counter1++;
            }
            last_x = x;
            last_y = y;
            last_z = z;
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
