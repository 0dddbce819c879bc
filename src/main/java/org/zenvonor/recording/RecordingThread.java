/*
 * Records sensor readouts as JSON on a background thread. The job is one of three: a one-time
 * probe, one sensor, or all activated interval sensors with one child thread each. The constructor
 * picks a runnable and run() executes it; every recording loop polls jobCancelled and pauses on
 * waitLock until interrupt() sets the flag and wakes all waiters. Own-file sensors append
 * comma-terminated objects to a file named after the sensor, which convertFile() later wraps into
 * one JSON document. Other sensors merge readouts into a shared JSON file named after the
 * directory and keyed by sensor name. A read-write lock serialises file access across all threads
 * that share this object.
 */
package org.zenvonor.recording;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorManager;
import org.zenvonor.ui.settings.GeneralPreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

public class RecordingThread extends Thread {
    /**
     * Monitor that every recording loop of this object and of its child threads waits on;
     * interrupt() notifies it after setting jobCancelled.
     */
    final Object waitLock = new Object();
    /**
     * Stop flag read by all loops, volatile so a value set on another thread is seen even outside
     * waitLock.
     */
    private volatile Boolean jobCancelled = false;
    /**
     * Guards file access: writers take the write lock and readFromFile takes the read lock, which
     * a thread already holding the write lock may also acquire, so the merge in
     * writeToFile(String, String, JsonObject) can read while holding its write lock.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock writeLock = readWriteLock.writeLock();
    private final Lock readLock = readWriteLock.readLock();

    /**
     * Job chosen by the constructor and executed by run().
     */
    Runnable runnable;
    String RECORD_DATA_THREAD_TAG = "RecordingThread";
    /**
     * Sensors whose own-file recordings convertFile() wraps and whose sensor locks interrupt()
     * notifies.
     */
    private List<KrakenSensor> sensors = new LinkedList<>();
    private GeneralPreferenceItem generalSettings;

    /**
     * JSON array text set by the last recording runnable to finish or by a failed readFromFile;
     * convertFile() places it raw into file headers.
     */
    private String errors = "";
    private File directory;

    private ZenvoNorManager sensorManager;


    /**
     * Constructor
     *
     * @param sensor Sensor to be recorded
     * @param fs     directory the probe file is written to
     **/
    public RecordingThread(KrakenSensor sensor, File fs) {
        // Probe threads keep the default thread name and leave directory, generalSettings and
        // sensors unset, so convertFile() finds no sensors for them.
        this.runnable = probeSingleSensor(sensor, fs);
    }

    /**
     * Constructor for single sensor recording
     *
     * @param sensor          single sensor to be recorded
     * @param directory       directory the recordings are written to
     * @param generalSettings general recording settings
     **/
    public RecordingThread(KrakenSensor sensor, File directory, GeneralPreferenceItem generalSettings) {
        super(sensor.getSensorName());
        this.directory = directory;
        this.generalSettings = generalSettings;

        // Continuous mode reads through contJsonData or listener events; otherwise each pass takes
        // a oneShotJsonData readout.
        if (sensor.getSensorPreferenceItem().getContinuousReadout()) {
            this.runnable = recSingleSensorCont(sensor);
        } else {
            this.runnable = recSingleSensor(sensor);
        }
        this.sensors.add(sensor);
    }

    public RecordingThread(ZenvoNorManager sensorManager, File directory, GeneralPreferenceItem generalSettings) {
        super("MultipleSensors");
        this.sensorManager = sensorManager;
        this.directory = directory;
        this.generalSettings = generalSettings;
        // Copied into this object's own list, so the set of recorded sensors is fixed once
        // constructed.
        this.sensors.addAll(sensorManager.getActivatedIntervalSensors());
        this.runnable = recMultSensors();
    }


    /**
     * method to record a single sensor in continuous readout mode
     *
     * @param sensor sensor to be recorded
     */
    Runnable recSingleSensorCont(final KrakenSensor sensor) {
        return () -> {
            SensorPreferenceItem prefs = sensor.getSensorPreferenceItem();
            String key = sensor.getSensorName();
            JsonArray errorArr = new JsonArray();
            int interval = prefs.getInterval();
            int defaultInterval = generalSettings.getDefaultInterval();

            // -1 means inherit the general default; a negative default falls back to 10000 ms.
            // Example: a pref of -1 with default 500 waits 500 ms between readouts, and -1 with
            // default -1 waits 10000 ms. Any other negative pref stays negative and selects the
            // no-wait branches below.
            if (interval == -1) {
                if (defaultInterval < 0) {
                    interval = 10000;
                } else {
                    interval = defaultInterval;
                }
            }
            // A failed registration is recorded but the loop still runs; unregister failures at
            // the end are handled the same way.
            try {
                sensor.register();
            } catch (IllegalStateException e) {
                errorArr.add(e.getMessage());
            } catch (SecurityException e) {
                errorArr.add(e.getMessage());
            }

            if (prefs.getUseOwnFile()) {

                // Event-driven path: readouts arrive only through listener callbacks, each
                // appended to the sensor's own file, while this thread just polls jobCancelled
                // until interrupt() sets it.
                if (interval < 0) {

                    KrakenSensor.KrakenListener listener = event -> {

                        JsonObject readout = sensor.parseEvent(event, prefs.getMode());
                        if (prefs.getUseAdditional()) {
                            // Each additional source adds one object holding the first two entries
                            // of getSysFsInfo's result as SysFs and Error.
                            if (prefs.getAdditionalSources() != null) {
                                JsonArray additionalSourcesValues = new JsonArray();
                                for (String s : prefs.getAdditionalSources()) {
                                    JsonObject valuesHolder = new JsonObject();
                                    String[] values = sensor.getSysFsInfo(s);
                                    valuesHolder.addProperty("SysFs", values[0]);
                                    valuesHolder.addProperty("Error", values[1]);
                                    additionalSourcesValues.add(valuesHolder);
                                }
                                readout.add("AdditionalSources", additionalSourcesValues);
                            }
                        }
                        // Runs on whichever thread delivers the event, so the write lock orders it
                        // against the other writers.
                        writeToFile(key, readout);
                    };
                    sensor.setKrakenListener(listener);

                    while (!jobCancelled) {

                    }
                } else {

                    // Polled path: one contJsonData readout per pass, then a pause of interval
                    // milliseconds or until interrupt() notifies.
                    while (!jobCancelled) {

                        JsonObject readout = sensor.contJsonData(prefs.getMode());
                        writeToFile(key, readout);

                        try {
                            synchronized (waitLock) {
                                // Checking the flag under waitLock means interrupt(), which sets
                                // it under the same lock, cannot slip between check and wait. An
                                // interval of 0 makes wait block until that notify, so only one
                                // readout is written.
                                if (!jobCancelled) waitLock.wait(interval);
                            }
                        } catch (InterruptedException e) {
                            errorArr.add(e.getMessage());
                            Log.d(RECORD_DATA_THREAD_TAG, e.getMessage());
                        } catch (IllegalMonitorStateException e) {
                            Log.e(RECORD_DATA_THREAD_TAG, e.getMessage());
                            errorArr.add(e.getMessage());
                        }
                    }
                }
            } else {//Reading for more than one Sensor for {@Code Directory}

                // A negative interval here takes readouts back to back with no pause, each one
                // re-reading and rewriting the shared file.
                if (interval < 0) {

                    while (!jobCancelled) {

                        JsonObject readout = sensor.contJsonData(prefs.getMode());
                        writeToFile(directory.getName(), key, readout);
                    }
                } else {

                    while (!jobCancelled) {

                        JsonObject readout = sensor.contJsonData(prefs.getMode());
                        writeToFile(directory.getName(), key, readout);

                        try {
                            synchronized (waitLock) {
                                if (!jobCancelled) waitLock.wait(interval);
                            }
                        } catch (InterruptedException e) {
                            errorArr.add(e.getMessage());
                            Log.d(RECORD_DATA_THREAD_TAG, e.getMessage());
                        } catch (IllegalMonitorStateException e) {
                            Log.e(RECORD_DATA_THREAD_TAG, e.getMessage());
                            errorArr.add(e.getMessage());
                        }
                    }
                }
            }

            // Runs only after the loop ends, so the sensor stays registered for the whole
            // recording.
            try {
                sensor.unregister();
            } catch (IllegalStateException e) {
                errorArr.add(e.getMessage());
            } catch (SecurityException e) {
                errorArr.add(e.getMessage());
            }
            // Overwrites the shared errors field; with several child threads the last one to
            // finish decides its value.
            errors = errorArr.toString();
        };
    }

    /**
     * Writes sensor info plus one readout in mode "all" to a file named after the sensor in fs,
     * replacing any earlier content.
     */
    Runnable probeSingleSensor(final KrakenSensor sensor, final File fs) {
        return () -> {
            JsonObject probe = new JsonObject();
            probe.add("Sensor", sensor.getSensorInfo());
            probe.add("ReadOut", sensor.oneShotJsonData("all"));
            writeToFile(new File(fs, sensor.getSensorName()), probe);
        };
    }

    /**
     * method to record a single sensor in oneShot readout
     *
     * @param sensor sensor to be recorded
     */
    Runnable recSingleSensor(final KrakenSensor sensor) {
        return () -> {
            SensorPreferenceItem sensorRecPref = sensor.getSensorPreferenceItem();
            JsonArray errorArr = new JsonArray();
            String key = sensor.getSensorName();
            int interval = sensorRecPref.getInterval();
            int defaultInterval = generalSettings.getDefaultInterval();

            // Same interval resolution as in recSingleSensorCont: -1 inherits the default, a
            // negative default becomes 10000 ms.
            if (interval == -1) {
                if (defaultInterval < 0) {
                    interval = 10000;
                } else {
                    interval = defaultInterval;
                }
            }
            // Own-file readouts are appended with a trailing comma and need convertFile()
            // afterwards; shared-file readouts are merged into valid JSON on every write.
            if (sensorRecPref.getUseOwnFile()) {

                if (interval < 0) {

                    while (!jobCancelled) {

                        JsonObject readout = sensor.oneShotJsonData(sensorRecPref.getMode());
                        writeToFile(key, readout);
                    }
                } else {

                    while (!jobCancelled) {

                        JsonObject readout = sensor.oneShotJsonData(sensorRecPref.getMode());
                        writeToFile(key, readout);

                        try {
                            synchronized (waitLock) {
                                if (!jobCancelled) waitLock.wait(interval);
                            }
                        } catch (InterruptedException e) {
                            errorArr.add(e.getMessage());
                            Log.d(RECORD_DATA_THREAD_TAG, e.getMessage());
                        } catch (IllegalMonitorStateException e) {
                            Log.e(RECORD_DATA_THREAD_TAG, e.getMessage());
                            errorArr.add(e.getMessage());
                        }
                    }
                }
            } else {//Reading for more than one Sensor for {@Code Directory}

                if (interval < 0) {

                    while (!jobCancelled) {
                        JsonObject readout = sensor.oneShotJsonData(sensorRecPref.getMode());
                        writeToFile(directory.getName(), key, readout);
                    }
                } else {

                    while (!jobCancelled) {

                        JsonObject readout = sensor.oneShotJsonData(sensorRecPref.getMode());
                        writeToFile(directory.getName(), key, readout);

                        try {
                            synchronized (waitLock) {
                                if (!jobCancelled) waitLock.wait(interval);
                            }
                        } catch (InterruptedException e) {
                            errorArr.add(e.getMessage());
                            Log.d(RECORD_DATA_THREAD_TAG, e.getMessage());
                        } catch (IllegalMonitorStateException e) {
                            Log.e(RECORD_DATA_THREAD_TAG, e.getMessage());
                            errorArr.add(e.getMessage());
                        }
                    }
                }
            }
            // Records the errors collected by this loop in the shared field once cancelled.
            errors = errorArr.toString();
        };
    }

    /**
     * Starts one child thread per sensor, each running the single-sensor runnable for that
     * sensor's mode. All share this object's jobCancelled, waitLock and file locks, so one
     * interrupt() on this thread stops them all.
     */
    Runnable recMultSensors() {
        return () -> {

            List<Thread> myThreadList = new LinkedList<>();
            for (KrakenSensor sensor : sensors) {
                Thread t;
                if (sensor.getSensorPreferenceItem().getContinuousReadout()) {
                    t = new Thread(recSingleSensorCont(sensor));
                } else {
                    t = new Thread(recSingleSensor(sensor));
                }
                t.setName(sensor.getSensorName());
                myThreadList.add(t);
                t.start();

            }

            // The parent waits with no timeout; only notifyAll from interrupt() releases it, and
            // the loop re-checks the flag after any other wakeup.
            while (!jobCancelled) {
                synchronized (waitLock) {
                    try {
                        // Checked again under the lock, so an interrupt() just before the wait
                        // is not missed.
                        if (!jobCancelled) waitLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Joining after cancellation means that when this run returns every child has written
            // its last readout and set errors.
            for (Thread t : myThreadList) {
                if (t.isAlive()) {
                    try {
                        t.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    @Override
    public void run() {
        // Executes whichever job the constructor stored; the thread ends when that job's loop sees
        // jobCancelled.
        runnable.run();
    }

    /**
     * Turns a file of comma-terminated objects into one JSON document keyed by the file name.
     * Example: content {"a":1},{"a":2}, becomes {"name": {"SensorInfo": info, "Errors": [...],
     * "readOuts": [{"a":1},{"a":2}]}}. sensorInfo and errors are inserted as raw text, so they
     * must already be valid JSON.
     */
    public void convertFile(String json, String sensorInfo, String errors) {
        // Holding the write lock keeps appends out while the file is read and rewritten.
        writeLock.lock();
        try {
            Log.d(RECORD_DATA_THREAD_TAG,"Converting file: "+ json);
            String headder = String.format("{\"%s\": {\"SensorInfo\": %s, \"Errors\": %s, \"readOuts\": [", json, sensorInfo, errors);
            String footer = "]}}";
            String newData = "";
            JsonArray errorsArray = new JsonArray();
            File file = new File(directory, json);
            // A missing file is left alone and nothing is written.
            if (file.exists()) {
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    int length = (int) file.length();
                    byte[] bytes = new byte[length];

                    try {
                        // A single read call is expected to fill the whole buffer; a shorter read
                        // is noted in a local list.
                        int readstatus = inputStream.read(bytes);

                        if (readstatus == -1 || length == readstatus) {
                        } else {
                            errorsArray.add(String.format("Error reading from file %s. readstatus != -1 || length != readstatus", file.getName()));
                        }

                    } catch (IOException | OutOfMemoryError e) {
                        errorsArray.add(e.getMessage());
                    } finally {
                        inputStream.close();
                        // Built in finally, so whatever bytes were read are used even when reading
                        // failed.
                        newData = new String(bytes);
                    }
                } catch (IOException | SecurityException e) {
                    errorsArray.add(e.getMessage());
                }
                // Drops the comma writeToFile left after the last object; an empty file yields an
                // empty readOuts array.
                if(!newData.isEmpty() && newData.charAt(newData.length() -1) == ','){
                    newData = newData.substring(0, newData.length() - 1);
                }
                String finalEntry = headder + newData + footer;
                // Replaces the file's content with the wrapped document.
                try (FileOutputStream os = new FileOutputStream(file)) {
                    os.write(finalEntry.getBytes());
                } catch (IOException e) {
                    Log.e(RECORD_DATA_THREAD_TAG, e.getLocalizedMessage());
                }
            }
        } finally {
            writeLock.unlock();
        }
    }
    /**
     * Only own-file sensors are converted, since shared-directory files are already complete JSON
     * objects. The errors text passed in is the value left when the recording runnables finished.
     */
    public void convertFile() {
        for (KrakenSensor sensor : sensors) {
            if (sensor.getSensorPreferenceItem().getUseOwnFile()) {
                convertFile(sensor.getSensorName(), sensor.getSensorInfo().toString(), errors);
            }
        }
    }
    /**
     * Replaces the file's content with one JSON object; the probe job writes through it.
     */
    private void writeToFile(File file, JsonObject jsonObject) {
        writeLock.lock();
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(jsonObject.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Append JsonObject followed by a comma to a file in the recording directory
     *
     * @param fileName   name of the file to append to
     * @param jsonObject readout to be saved
     */
    private void writeToFile(String fileName, JsonObject jsonObject) {
        // Taking the write lock orders this append against merges and conversions on other
        // threads.
        writeLock.lock();
        try {
            File file = new File(directory, fileName);
            // When the directory cannot be created the open below fails and the readout is dropped
            // with only a log entry.
            if (!directory.exists())
                if (!directory.mkdirs()) {
                    Log.e(RECORD_DATA_THREAD_TAG, "Cannot create file");
                }
            try (FileOutputStream os = new FileOutputStream(file, true)) {
                // Each readout ends in a comma, so the file is not valid JSON until convertFile()
                // wraps it.
                os.write((jsonObject + ",").getBytes());
            } catch (IOException e) {
                Log.e(RECORD_DATA_THREAD_TAG, e.getLocalizedMessage());
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Read-modify-write merge into a file of the form {sensorName: [readouts...]}; several sensor
     * threads can share one file because the whole cycle runs under the write lock. Example: file
     * {"A":[r1]} plus readout r2 for key B becomes {"A":[r1],"B":[r2]}.
     */
    private void writeToFile(String fileName, String key, JsonObject jsonObject) {
        writeLock.lock();
        try {
            JsonObject jsonHead = new JsonObject();
            try {
                // A missing, unreadable or unparsable file comes back as an empty object, so the
                // rewrite below then holds only this readout.
                jsonHead = readFromFile(fileName);
                if (jsonHead.has(key)) {
                    jsonHead.get(key).getAsJsonArray().add(jsonObject);
                } else {
                    JsonArray head = new JsonArray();
                    head.add(jsonObject);
                    jsonHead.add(key, head);
                }
            } catch (JsonSyntaxException e) {
                Log.e(RECORD_DATA_THREAD_TAG, "Failed to parse JSON from file");
                e.printStackTrace();
            }

            try {
                File file = new File(directory, fileName);
                if (!directory.exists())
                    if (!directory.mkdirs()) {
                        Log.e(RECORD_DATA_THREAD_TAG, "couldn't create directory to store files, defaulting to files/");
                    }
                // Rewrites the whole file with the merged object rather than appending.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write(jsonHead.toString().getBytes());
                }
            } catch (Exception e) {
                Log.e(RECORD_DATA_THREAD_TAG, e.getMessage());
            }
        } finally {
            writeLock.unlock();
        }
    }



    /**
     * Read Json from file
     *
     * @param filename name of the file in the recording directory
     * @return the parsed JsonObject, or an empty one if the file is missing or unreadable
     */
    private JsonObject readFromFile(String filename) {
        // Read lock only; callers that hold the write lock may still enter.
        readLock.lock();
        try {
            JsonObject jsonObject;
            JsonArray errorsArray = new JsonArray();
            Gson gson = new Gson();
            File file = new File(directory, filename);
            if (file.exists()) {
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    // The file length sizes a buffer that one read call is expected to fill.
                    int length = (int) file.length();
                    byte[] bytes = new byte[length];

                    try {
                        int readstatus = inputStream.read(bytes);

                        if (readstatus == -1 || length == readstatus) {
                        } else {
                            errorsArray.add(String.format("Error reading from file %s. readstatus != -1 || length != readstatus", file.getName()));
                        }

                    } catch (IOException | OutOfMemoryError e) {
                        errorsArray.add(e.getMessage());

                    } finally {
                        inputStream.close();
                    }

                    try {
                        // Gson yields null for empty content, which is turned into an empty object
                        // so a new file starts a fresh merge.
                        jsonObject = gson.fromJson(new String(bytes), JsonObject.class);
                        if (jsonObject == null)
                            return new JsonObject();
                        return jsonObject;
                    } catch (JsonParseException e) {
                        errorsArray.add(e.getMessage() + "\n" + " failed to Parse Json From current file" + filename + "\n" + new String(bytes));
                        Log.e(RECORD_DATA_THREAD_TAG, e.getMessage() + "\n" + " failed to Parse Json From current file" + filename + "\n" + new String(bytes));
                    }
                } catch (IOException e) {
                    Log.e(RECORD_DATA_THREAD_TAG, e.getMessage());
                    errorsArray.add(e.getMessage());
                }
            }
            // Reached only when the file is missing or reading or parsing failed; replaces the
            // shared errors field with this call's list, which is "[]" for a missing file.
            errors = errorsArray.toString();
            return new JsonObject();
        } finally {
            readLock.unlock();
        }
    }
    /**
     * Stops the job without calling Thread.interrupt(): setting the flag and notifying while
     * holding waitLock means no loop can read the flag and then start waiting after the notify.
     */
    @Override
    public void interrupt() {
        synchronized (waitLock) {
            jobCancelled = true;
            for (KrakenSensor sensor : sensors) {
                // Each sensor is also notified while waitLock is held, before the waiters on
                // waitLock are woken.
                sensor.notifySensorLock();
            }
            try {
                // Wakes the parent and every child thread, since they all wait on this same
                // monitor.
                waitLock.notifyAll();
            } catch (IllegalMonitorStateException e) {
                Log.e(RECORD_DATA_THREAD_TAG, e.getMessage());
            }
            Log.d(RECORD_DATA_THREAD_TAG, "Interrupted " + this.getName());
        }
    }

}
