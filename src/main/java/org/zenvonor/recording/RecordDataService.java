/*
 * Runs recording as a foreground service: onStartCommand takes a partial wakelock, creates a
 * directory named after the start time, and starts recording threads. Each activated
 * custom-interval sensor gets its own thread, and all interval sensors share one thread driven by
 * the manager. onDestroy releases the wakelock, writes a usedSensors JSON summary, and hands
 * shutdown to a background thread. That thread interrupts every recorder, has one helper per
 * recorder join it and convert its file, and updates a progress notification until all are
 * converted. The directory, fileName, usedSensors and sensorThreads fields are set in
 * onStartCommand and then read in onDestroy and createRecordFile.
 */
package org.zenvonor.recording;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.zenvonor.MainActivity;
import org.zenvonor.R;
import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorManager;
import org.zenvonor.ui.settings.GeneralPreferenceItem;
import org.zenvonor.ui.settings.PreferenceItem.PrefItemHandler;

/**
 * this Service handles starting and stopping a wakelock, which ensures that recording is not
 * paused when the phone goes to sleep mode
 * also this service handles creating the
 * Files, where data is getting written into.
 * Starting the threads, that get data from sensors and write them into the Recording file and stopping them.
 */

public class RecordDataService extends Service {
    /**
     * Acquired in onStartCommand and released in onDestroy, so the CPU keeps running while
     * recording with the screen off.
     */
    private PowerManager.WakeLock wakeLock;
    private SharedPreferences preferences;
    /**
     * Filled in onStartCommand and walked in onDestroy to stop and convert each recorder.
     */
    private final List<RecordingThread> sensorThreads = new LinkedList<>();
    private GeneralPreferenceItem generalSettings;
    private ZenvoNorManager skManager;
    /**
     * Starts as the readOuts folder under the app's files dir, and onStartCommand replaces it with
     * the per-recording subfolder.
     */
    private File directory;
    /**
     * The formatted start time, used both as the subfolder name and as the "Started" value in the
     * summary file.
     */
    private String fileName;
    private static final String RECORD_DATA_SERVICE_TAG = "Record Data Service";
    /**
     * Sensors that got a recording thread, listed by name in the summary file.
     */
    private List<KrakenSensor> usedSensors;
    private NotificationManagerCompat notManager;

    @Override
    public void onCreate(){
        directory = new File(this.getFilesDir(),"readOuts");
        preferences = this.getApplicationContext().getSharedPreferences("Zenvonor",MODE_PRIVATE);
        generalSettings = PrefItemHandler.getGeneralPref(preferences);
        usedSensors = new LinkedList<>();
        notManager = NotificationManagerCompat.from(this);

    }

    @Override
    public void onDestroy(){

        Log.d(RECORD_DATA_SERVICE_TAG,"Service cancelled");

        // Recorders whose files are not yet converted; progress is total minus what is left, so
        // with 3 threads and 2 left the bar shows 1 of 3.
        List<RecordingThread> convertedList = new ArrayList<>(sensorThreads);

        // Guards convertedList and lets each converter wake the waiting loop after it removes its
        // entry.
        final Object syncObject = new Object();

        NotificationCompat.Builder builder
                = createNotification("Recording Data").setPriority(NotificationCompat.PRIORITY_MAX);

        // Runs off the main thread, so the joins and conversions do not block onDestroy.
        Thread t = new Thread(() -> {
            for (RecordingThread sensorThread : sensorThreads) {
                Log.d(RECORD_DATA_SERVICE_TAG,"interrupting Thread "+sensorThread.getName());
                // The converter is started before the interrupt, so its join is already waiting
                // when the recorder exits, and the file is converted only after the recorder has
                // finished writing it.
                Thread saveThread = new Thread(() ->{
                    try {
                        sensorThread.join();
                        sensorThread.convertFile();
                        synchronized (syncObject) {
                            convertedList.remove(sensorThread);
                            syncObject.notify();
                        }
                    } catch (InterruptedException e) {
                        Log.d(RECORD_DATA_SERVICE_TAG,e.getMessage());
                    }
                });
                saveThread.setPriority(Thread.MAX_PRIORITY);
                saveThread.setName(sensorThread.getName()+"-convert");
                saveThread.start();
                sensorThread.interrupt();
            }
            while (convertedList.size()>0){

                synchronized (syncObject){

                    try {
                       // An InterruptedException here only logs; the loop then checks the list
                       // size again. The size is checked under the lock too, so the last
                       // conversion's notify can't come before this wait.
                       if (convertedList.size() > 0) syncObject.wait();
                        // Each wake-up refreshes the bar under notification id 2337 with the count
                        // converted so far.
                        builder.setProgress(sensorThreads.size(),sensorThreads.size()-convertedList.size(),false)
                                .setOnlyAlertOnce(true).build();
                        notManager.notify(2337,builder.build());
                    } catch (InterruptedException e) {
                      Log.e( RECORD_DATA_SERVICE_TAG,e.getMessage());
                    }
                }
            }

            // Posted to the main looper once every converter has removed its entry; it clears and
            // cancels the progress notification, then shows a separate auto-cancelling finished
            // notice under id 2338.
            new Handler(Looper.getMainLooper()).post(()->{
                Notification notConvertFinished = createNotification("Recording Data")
                        .setContentText("Processing of Recording finished")
                        .setAutoCancel(true).build();

                builder.setProgress(0,0,false);
                notManager.notify(2337,builder.build());
                notManager.cancel(2337);
                notManager.notify(2338, notConvertFinished);
            });
        });

        t.setPriority(Thread.MAX_PRIORITY);
        t.setName("Converting Recording");
        t.start();

        // The wakelock is released right away, so conversion in the background thread runs without
        // it.
        wakeLock.release();
        Log.d(RECORD_DATA_SERVICE_TAG,"WakeLock cancelled");
        // The summary is written on the calling thread while conversion proceeds in parallel; its
        // "Stopped" value is the time of this call.
        createRecordFile();
        // Starts the bar at 0 of the number of recorders.
        builder.setContentText("Processing...").setProgress(sensorThreads.size(),0,false)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        notManager.notify(2337,builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int id){
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // A partial wakelock keeps only the CPU awake; the screen may still turn off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "RecordDataService:WakeLock");
        wakeLock.acquire();


        skManager = new ZenvoNorManager(getApplicationContext());

        NotificationCompat.Builder builder = createNotification("Recording Data").setOnlyAlertOnce(true);

        // Goes foreground right after the wakelock, before any directory or thread work.
        startRecordingService(builder.build());

        Date start = Calendar.getInstance().getTime();
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        fileName = dateTimeFormat.format(start);
        directory= new File(directory, fileName);

        // A failed mkdirs shows a toast and requests stopSelf, but stopSelf does not return early,
        // so the rest of this method still runs.
        if ( !directory.exists() && !directory.mkdirs() ) {
            Toast.makeText(getApplicationContext(), "Error creating ReadOutfile: Error calling mkdirs()", Toast.LENGTH_SHORT).show();
            stopSelf();
        }

        List<KrakenSensor> customIntervalSensors = skManager.getActivatedCustomIntervalSensors();
        for (KrakenSensor customIntervalSensor : customIntervalSensors) {
            RecordingThread thread = new RecordingThread(customIntervalSensor,directory,generalSettings);
            // Custom-interval recorders get maximum priority; the shared interval thread below
            // keeps the default.
            thread.setPriority(Thread.MAX_PRIORITY);
            sensorThreads.add(thread);
            thread.start();
            usedSensors.add(customIntervalSensor);
        }
        List<KrakenSensor> intervalSensors = skManager.getActivatedIntervalSensors();
        // One shared thread, built from the manager, covers all interval sensors and is created
        // only if at least one is activated.
        if (intervalSensors.size() > 0) {
            RecordingThread thread = new RecordingThread(skManager,directory,generalSettings);
            sensorThreads.add(thread);
            thread.start();
            usedSensors.addAll(intervalSensors);
        }
        // NOT_STICKY: if the system kills the service, it is not restarted with a null intent.
        return Service.START_NOT_STICKY;
    }

    /**
     * Writes a JSON object with Started, Stopped, the sensor names, the general settings and the
     * granted permissions to a file named usedSensors in the recording directory. Any exception is
     * only logged, so a failure leaves no summary file and does not stop the shutdown.
     */
    void createRecordFile(){
        JsonObject recFileObj = new JsonObject();
        JsonArray sensors = new JsonArray();
        for (KrakenSensor usedSensor : usedSensors) {
            sensors.add(usedSensor.getSensorName());
        }

        try {
            File readOutFile = new File(directory,"usedSensors");
            // Recreates the directory if it is missing by now; a failure is logged and the write
            // is still attempted.
            if ( !directory.exists() && !directory.mkdirs() ) {
                Log.e( RECORD_DATA_SERVICE_TAG,"couldn't create usedSensorFile");
            }
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            recFileObj.addProperty("Started",fileName);
            recFileObj.addProperty("Stopped",dateTimeFormat.format(Calendar.getInstance().getTime()));
            recFileObj.add("Sensors",sensors);
            JsonObject generalSettingsObj = generalSettings.toJsonObject();
            recFileObj.add("GeneralSettings",generalSettingsObj);

            JsonArray permissions = new JsonArray();
            for (String perm : MainActivity.getGrantedPermissions(this.getApplicationContext())) {
                permissions.add(perm);
            }
            recFileObj.add("GrantedPermissions",permissions);
            FileOutputStream out = new FileOutputStream(readOutFile);
            // getBytes with no argument uses the platform default charset; FileOutputStream
            // replaces any earlier file of the same name.
            out.write(recFileObj.toString().getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            Log.e( RECORD_DATA_SERVICE_TAG,e.getMessage());
        } catch (Exception e) {
            Log.e( RECORD_DATA_SERVICE_TAG,e.getMessage());
        }
    }

    /**
     * Returns a builder on the KrakenForegroundChannel channel whose title is the given text and
     * whose tap opens MainActivity; callers add content text, progress or priority themselves.
     */
    private NotificationCompat.Builder createNotification(String contentText){


        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE only exists from API 23, so older versions pass no flags.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
        }

        return new NotificationCompat.Builder(this,"KrakenForegroundChannel")
                .setContentTitle(contentText)
                .setSmallIcon(R.drawable.ic_baseline_accessibility_24)
                .setContentIntent(pendingIntent)
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
    }

    private void startRecordingService(Notification notification){
        // From Q on, startForeground takes service types: location alone on Q, and microphone plus
        // location from R on; below Q, id 1 is used instead of 1337.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            startForeground(1337,
                    notification,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE | ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION :
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
        else
        {
            startForeground(1, notification);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start and stop.
        return null;
    }
}
