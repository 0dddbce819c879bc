/*
 * Builds KrakenSensor objects from integer type codes and drives them either from saved
 * preferences or for every sensor the device offers. getKrakenSensor is the single factory that
 * the other methods use: negative codes map to dedicated sensor classes, and positive codes map to
 * Android system sensors wrapped as trigger or continuous sensors. probeSensors starts one
 * RecordingThread per available sensor and waits on a shared lock while a notification shows
 * progress. It then merges the per-sensor files, device info and granted permissions into one JSON
 * object, which it also writes to a "Probing" file. InitSensorsFromPref fills the sensors list,
 * which registerSensors and unregisterSensors then walk.
 */
package org.zenvonor.sensor;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.zenvonor.MainActivity;
import org.zenvonor.R;
import org.zenvonor.helpers.KrakenFileHelper;
import org.zenvonor.recording.RecordingThread;
import org.zenvonor.sensor.sensors.AppProcessInfo;
import org.zenvonor.sensor.sensors.Battery;
import org.zenvonor.sensor.sensors.Bluetooth;
import org.zenvonor.sensor.sensors.GlobalPositioning;
import org.zenvonor.sensor.sensors.Microphone;
import org.zenvonor.sensor.sensors.NetworkConnectivity;
import org.zenvonor.sensor.sensors.RawGNSS;
import org.zenvonor.sensor.sensors.SysFs;
import org.zenvonor.sensor.sensors.WiFi;
import org.zenvonor.ui.settings.PreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

/**
 * Class to create KrakenSensors.
 * Provides a {@link #InitSensorsFromPref()} method to initialize the former available Sensor from preferences
 * and a {@link #probeSensors()} feature to run out the capabilities of all sensors of a device.
 */
public class ZenvoNorManager {

    /**
     * Sensors that registerSensors and unregisterSensors act on; starts empty and is replaced as a
     * whole by InitSensorsFromPref.
     */
    private List<KrakenSensor> sensors;
    private SharedPreferences sharedPrefs;
    private Context context;

    public ZenvoNorManager(Context context) {
        // Private preferences file named "Zenvonor"; getSensorsFromPref and both getActivated
        // queries read their sensor preference items from it.
        this.sharedPrefs = context.getSharedPreferences("Zenvonor", Context.MODE_PRIVATE);
        this.context = context;
        if (sensors == null) {
            sensors = new LinkedList<>();
        }
    }

    /**
     * Initialize {@link #sensors} from the sharedPreferences.
     * Wont reset anything if sharedPrefs are null
     */
    public void InitSensorsFromPref() {
        if (sharedPrefs != null) {
            // The list is replaced, not merged, so sensors registered from the old list can no
            // longer be reached by unregisterSensors; unregister them before calling this.
            this.sensors = getSensorsFromPref(sharedPrefs);
        }
    }

    /**
     * Open up a clean RecordingThread for every Kraken sensor to supply raw data to output JsonObject.
     * Encapsulates the RecordingThread into a own new Thread.
     * @return JsonObject that includes rawData and additional information.
     */
    public JsonObject probeSensors() {
        //        create json part
        Date creationDate = Calendar.getInstance().getTime();
        // Second-resolution local time, so two probes started within the same second resolve to
        // the same folder name.
        SimpleDateFormat isoTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

        // create folder for recording
        File readOutsDir = new File(context.getFilesDir(), "readOuts");
        // Nested under files/readOuts; mkdirs creates both levels when missing.
        File probeDir = new File(readOutsDir, "probe-" + isoTimeFormat.format(creationDate));
        probeDir.mkdirs();


//        building RecordThreads for all Sensors
        JsonArray errs = new JsonArray();
        // Shared with the wrapper threads below; adds and removes happen under lockNotification.
        List<Thread> runningThreads = new LinkedList<>();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        Object lockNotification = new Object();
        // Number of wrapper threads started; used as the progress maximum, so 12 started with 4
        // still running shows progress 8 of 12.
        int numThreads = 0;
        // getAllAvailableSensors creates fresh instances, so the probing settings below do not
        // touch the preference items of the sensors in the sensors field.
        for (KrakenSensor ks : getAllAvailableSensors()) {
            try {
//                getting und initializing PreferenceItem of Krakensensor
                SensorPreferenceItem item = ks.getSensorPreferenceItem();
                // Probing settings (search duration 20000, additional data on, mode "all") are
                // placed on the item before the RecordingThread is built from the sensor.
                item.setSearchDuration(20000);
                item.setUseAdditional(true);
                item.setMode("all");

//                building recordingThreads
                RecordingThread rT = new RecordingThread(ks, probeDir);
                rT.setPriority(Thread.MAX_PRIORITY);

//                bundle fired recording Process into thread; wrapper threads remove from the list
//                under the same lock
                synchronized (lockNotification) {
                    // Must be added before the wrapper starts; otherwise the wrapper's remove
                    // could run first, leave rT in the list and keep the wait loop below spinning
                    // forever.
                    runningThreads.add(rT);
                }
                // The wrapper starts rT and joins it, so completion is reported through the lock
                // without RecordingThread knowing about it; notify wakes the waiting loop early
                // instead of at its 3-second timeout.
                Thread t = new Thread(() -> {
                    rT.start();
                    try {
                        rT.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
//                        remove finished thread
                    synchronized (lockNotification) {
                        runningThreads.remove(rT);
                        lockNotification.notify();
                    }
                });
                // Incremented only when the thread was built without throwing; sensors that threw
                // are counted in errs instead.
                numThreads++;
//                start all the threads
                t.start();
            } catch (Exception e) {
                // A failure for one sensor is recorded with its name and message and the probe
                // continues with the next sensor.
                JsonObject err = new JsonObject();
                err.addProperty("Sensor", ks.getSensorName());
                err.addProperty("Error", e.getMessage());
                errs.add(err);
            }
        }
//        add notification that shows reading Out method
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "KrakenForegroundChannel")
                        .setContentTitle("Probing Sensors")
                        .setSmallIcon(R.drawable.ic_baseline_accessibility_24)
                        .setOnlyAlertOnce(true)
                        .setProgress(runningThreads.size(), 0, false);
        // Notification id 3337 is the progress display; its first maximum is the current remaining
        // count, and the loop below switches it to numThreads.
        notificationManager.notify(3337, mBuilder.build());

//         aqcuire lock until all RecordingThreads finished
        while (runningThreads.size() > 0) {
            try {
                synchronized (lockNotification) {
//                    update progress
                    notificationManager.notify(3337,
                            mBuilder.setProgress(numThreads, numThreads - runningThreads.size(), false)
                                    .setOnlyAlertOnce(true)
                                    .build());
//                    wait for next thread
                    lockNotification.wait(3000);
                }
            } catch (InterruptedException e) {
                // An interrupt only ends the current wait; the loop keeps going until every
                // RecordingThread has been removed.
                e.printStackTrace();
            }
        }
        JsonArray permissionsGranted = new JsonArray();
        // Permission names come from MainActivity's helper and are stored as plain strings.
        for (String permission : MainActivity.getGrantedPermissions(context)) {
            permissionsGranted.add(permission);
        }

//        collect all recordings
        JsonObject zenvonorProbe = new JsonObject();
        zenvonorProbe.add("DeviceInformation", getDeviceInfo());
        zenvonorProbe.add("GrantedPermissions", permissionsGranted);
        // Each per-sensor file becomes a top-level key named after the file, holding its parsed
        // JSON; the file is deleted after reading, and "Probing" is not among them because it is
        // written later.
        File[] fileRecordings = probeDir.listFiles();
        for (File f : fileRecordings) {
            zenvonorProbe.add(f.getName(), KrakenFileHelper.getJsonFromFile(f));
            f.delete();
        }
        // errs is added by reference, so messages appended while writing the file appear in the
        // returned object but not in the already serialized file.
        zenvonorProbe.add("Errors", errs);

//        write collective recording to fresh file
        try (FileOutputStream outputStream = new FileOutputStream(new File(probeDir, "Probing"));) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(zenvonorProbe.toString().getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errs.add(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            errs.add(e.getMessage());
        }
//        finish notification
        Notification notification =
                new NotificationCompat.Builder(context, "KrakenForegroundChannel")
                        .setContentText("Probing finished")
                        .setSmallIcon(R.drawable.ic_baseline_accessibility_24)
                        .setAutoCancel(true)
                        .build();
        // Removes the progress notification and posts the completion notice under id 3338, which
        // clears itself when tapped.
        notificationManager.cancel(3337);
        notificationManager.notify(3338, notification);

        return zenvonorProbe;
    }


    /**
     * Calls register on each sensor in list order; returns false only when the list is null.
     */
    public boolean registerSensors() {
        if (sensors != null) {
            for (KrakenSensor sensor : sensors) {
                sensor.register();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns true whether or not any sensor was unregistered.
     */
    public boolean unregisterSensors() {
        if (sensors != null) {
            for (KrakenSensor sensor : sensors) {
                sensor.unregister();
            }
        }
        return true;
    }

    public List<Sensor> getAvailableSystemSensors() {
        // TYPE_ALL lists hardware and virtual sensors alike, and several entries may share one
        // type.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getSensorList(Sensor.TYPE_ALL);
    }

    /**
     * Several system sensors of the same type all map to one type code; contains only removes
     * those duplicates if the sensor classes define equality, because getKrakenSensor returns a
     * new instance each time.
     */
    public List<KrakenSensor> getAllAvailableSensors() {
        List<KrakenSensor> allSensors = new LinkedList<>();
        for (Sensor sensor : getAvailableSystemSensors()) {
            KrakenSensor tmp = getKrakenSensor(sensor.getType());
            if (!allSensors.contains(tmp)) {
                allSensors.add(tmp);
            }
        }

        // The types list omits TYPE_BLUETOOTH_LE and TYPE_CAMERA, so neither is added here.
        for (Integer type : KrakenSensor.types) {
            KrakenSensor tmp = getKrakenSensor(type);
            if (!allSensors.contains(tmp)) {
                allSensors.add(tmp);
            }
        }
        return allSensors;
    }

    public List<KrakenSensor> getSensorsFromPref(SharedPreferences sharedPreferences) {
        List<KrakenSensor> tmpSensors = new LinkedList<>();
        if (sharedPreferences == null) {
            return tmpSensors;
        }
        // Items whose type getKrakenSensor cannot map (it returns null) are skipped.
        List<SensorPreferenceItem> sensorPrefList = PreferenceItem.PrefItemHandler.getSensorPrefs(sharedPreferences);


        for (SensorPreferenceItem s : sensorPrefList) {
            KrakenSensor sen = getKrakenSensor(s.getType());
            if (sen != null) {
                if (!tmpSensors.contains(sen)) {
                    // The preference item is attached only when no equal sensor is already listed,
                    // so for duplicates the first item's settings win.
                    sen.setPreferenceItems(s);
                    tmpSensors.add(sen);
                }
            }
        }
        return tmpSensors;
    }

    /**
     * Query for all sensors that are supplied through preferences
     * AND
     * Are Activated (are included in sharedprefs) AND
     * Have a custom reading interval (interval not equal to -1)
     * @return list of matching KrakenSensors
     */


    public List<KrakenSensor> getActivatedCustomIntervalSensors() {
        List<KrakenSensor> tmpSensors = new LinkedList<>();
        if (sharedPrefs == null) {
            return tmpSensors;
        }
        List<SensorPreferenceItem> sensorPrefList = PreferenceItem.PrefItemHandler.getSensorPrefs(sharedPrefs);


        for (SensorPreferenceItem s : sensorPrefList) {
            // An interval of -1 marks the default interval; this method keeps only activated items
            // with any other interval.
            if (s.getActivated() && s.getInterval() != -1) {
                KrakenSensor sen = getKrakenSensor(s.getType());
                if (sen != null) {
                    sen.setPreferenceItems(s);
                    if (!tmpSensors.contains(sen)) {
                        tmpSensors.add(sen);
                    }
                }
            }
        }
        return tmpSensors;
    }

    /**
     * Query for all sensors that are supplied through preferences
     * AND
     * Are Activated (are included in sharedprefs) AND
     * Have no custom interval (interval equals -1)
     * @return list of matching KrakenSensors
     */

    public List<KrakenSensor> getActivatedIntervalSensors() {
        List<KrakenSensor> tmpSensors = new LinkedList<>();
        if (sharedPrefs == null) {
            return tmpSensors;
        }
        List<SensorPreferenceItem> sensorPrefList = PreferenceItem.PrefItemHandler.getSensorPrefs(sharedPrefs);


        for (SensorPreferenceItem s : sensorPrefList) {
            // Complement of getActivatedCustomIntervalSensors: every activated item falls into
            // exactly one of the two lists.
            if (s.getActivated() && s.getInterval() == -1) {
                KrakenSensor sen = getKrakenSensor(s.getType());
                if (sen != null) {
                    sen.setPreferenceItems(s);
                    if (!tmpSensors.contains(sen)) {
                        tmpSensors.add(sen);
                    }
                }
            }
        }
        return tmpSensors;
    }


    /**
     * A null type fails when the switch unboxes it. Returns null for zero and for negative codes
     * without a case, including TYPE_BLUETOOTH_LE and TYPE_CAMERA.
     */
    public KrakenSensor getKrakenSensor(Integer type) {
        KrakenSensor sensor = null;

        switch (type) {
            case KrakenSensor.TYPE_GPS:
                sensor = new GlobalPositioning(context);
                break;
            case KrakenSensor.TYPE_WIFI:
                sensor = new WiFi(context);
                break;
            case KrakenSensor.TYPE_BATTERY:
                sensor = new Battery(context);
                break;
            case KrakenSensor.TYPE_BLUETOOTH:
                sensor = new Bluetooth(context);
                break;
            case KrakenSensor.TYPE_NetworkConnectivity:
                sensor = new NetworkConnectivity(context);
                break;
            case KrakenSensor.TYPE_RawGNSS:
                sensor = new RawGNSS(context);
                break;
            case KrakenSensor.TYPE_MIC:
                sensor = new Microphone(context);
                break;
            case KrakenSensor.TYPE_SYSFS:
                sensor = new SysFs(context);
                break;
            case KrakenSensor.TYPE_APP_PROC_INFO:
                sensor = new AppProcessInfo(context);
                break;
            default:
                if (type > 0) {
                    // Significant motion is created as a trigger sensor without checking its
                    // reporting mode.
                    if (type == Sensor.TYPE_SIGNIFICANT_MOTION) {
                        sensor = new ZenvoNorTriggerSensor(
                                new KrakenSensor.ZenvoNorBuilder(context, type)
                        );
                    }else {
                        // Built first only to read the reporting mode. From Lollipop, a one-shot
                        // sensor gets a new builder and a ZenvoNorTriggerSensor and tmpSensor is
                        // dropped; otherwise, including when the device lacks the sensor,
                        // tmpSensor is used.
                        ZenvoNorSystemSensor tmpSensor = new ZenvoNorSystemSensor(
                                new KrakenSensor.ZenvoNorBuilder(context, type)
                        );

                        sensor = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && tmpSensor.sensor != null && tmpSensor.sensor.getReportingMode() == Sensor.REPORTING_MODE_ONE_SHOT)
                                ? new ZenvoNorTriggerSensor(
                                new KrakenSensor.ZenvoNorBuilder(context, type))
                                : tmpSensor;
                    }
                }
                break;
        }
        return sensor;
    }

    /**
     * Creates Device information
     *
     * @return JsonObject with OS and build information of the device
     */
    public static JsonObject getDeviceInfo() {
        JsonObject deviceinfo = new JsonObject();
//        Static information about the system in which zenvonor gets used
        {
            JsonObject os = new JsonObject();
            try {
                // If reading a system property throws SecurityException, keys added before the
                // throw stay and an Error entry is added instead of the rest.
                os.addProperty("Version", String.format("%s - version %s", System.getProperty("os.version"), Build.VERSION.INCREMENTAL));
                os.addProperty("Name", System.getProperty("os.name"));
                os.addProperty("API", Build.VERSION.SDK_INT);
            } catch (SecurityException s) {
                os.addProperty("Error", s.getMessage());
            }
            deviceinfo.add("OS", os);
        }

        deviceinfo.addProperty("Device", Build.DEVICE);
        deviceinfo.addProperty("Model", Build.MODEL);
        deviceinfo.addProperty("Product", Build.PRODUCT);
        deviceinfo.addProperty("Manufacturer", Build.MANUFACTURER);
        deviceinfo.addProperty("Brand", Build.BRAND);
        // SOC_MANUFACTURER and ODM_SKU exist only from API 31, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            deviceinfo.addProperty("SOC", Build.SOC_MANUFACTURER);
            deviceinfo.addProperty("ODM_SKU", Build.ODM_SKU);
        }
        deviceinfo.addProperty("Tags", Build.TAGS);
        deviceinfo.addProperty("RadioVersion", Build.getRadioVersion());
        deviceinfo.addProperty("Host", Build.HOST);
        deviceinfo.addProperty("User", Build.USER);
        deviceinfo.addProperty("Bootloader", Build.BOOTLOADER);
        deviceinfo.addProperty("ID", Build.ID);
        deviceinfo.addProperty("Display", Build.DISPLAY);
        deviceinfo.addProperty("CPU_ABI", Build.CPU_ABI);
        deviceinfo.addProperty("CPU_ABI2", Build.CPU_ABI2);
        // SUPPORTED_ABIS exists from API 21, complementing the single CPU_ABI and CPU_ABI2 values
        // written above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JsonArray supportedABI = new JsonArray();
            for (String supportedABI_names : Build.SUPPORTED_ABIS) {
                supportedABI.add(supportedABI_names);
            }
            deviceinfo.add("Supported_ABIS", supportedABI);
        }
        deviceinfo.addProperty("Fingerprint", Build.FINGERPRINT);
        return deviceinfo;
    }
}
