/*
 * Wraps an Android hardware Sensor so a reading can be taken as one sample (oneShotJsonData
 * registers, waits and unregisters) or from a sensor registered elsewhere (contJsonData). Each
 * data method installs a KrakenListener lambda that copies event fields into a JsonObject, then
 * blocks on sensorLock for the search duration. onSensorChanged runs that listener and wakes the
 * waiter while holding the same lock. After the wait, optional sysfs files from the preference
 * item and any error messages are appended. getSensorInfo adds hardware fields to the base
 * metadata, gated by API level.
 */
package org.zenvonor.sensor;

import android.hardware.Sensor;
import android.hardware.SensorDirectChannel;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

public class ZenvoNorSystemSensor extends ZenvoNorSensor implements SensorEventListener{

    /**
     * Hides the base class TAG, so only logging in this class uses this tag; inherited methods
     * keep theirs.
     */
    final String TAG = "KrakenSystemSensor";

    protected Sensor sensor;

    protected SensorManager sensorManager;

    public ZenvoNorSystemSensor(ZenvoNorBuilder zenvoNorBuilder){
        super(zenvoNorBuilder);

        this.sensorManager = zenvoNorBuilder.sensorManager;
        this.sensor = zenvoNorBuilder.sensor;

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null) {
            // The listener call and the notify share sensorLock, so dropKrakenListener cannot
            // clear the listener mid-call, and notify has the monitor it needs.
            synchronized (sensorLock) {
                if (krakenListener != null) {
                    krakenListener.onKrakenEvent(new KrakenListener.KrakenEvent<>(event));
                }
                try {
                    // notify wakes a single waiter; if two data calls wait at once, the other one
                    // sleeps until its own timeout.
                    sensorLock.notify();
                } catch (IllegalMonitorStateException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void register(){
        if (sensor != null) {
            // With a preference item, its sampling period is used, plus its maximum report latency
            // on KitKat and newer; without one, SENSOR_DELAY_NORMAL is used.
            if (this.preferenceItem != null) {
                int samplingPeriod = this.preferenceItem.getSamplingPeriod();
                int maxRepLat = this.preferenceItem.getMaxRepLat();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    sensorManager.registerListener(this, sensor, samplingPeriod, maxRepLat);
                }
                else {
                    sensorManager.registerListener(this, sensor, samplingPeriod);
                }
            }
            else {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void unregister(){
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
        // Cleared after unregistering so a later event has no listener to write into an old
        // result.
        this.krakenListener = null;
    }

    @Override
    public JsonObject contJsonData(String infoType) {
        JsonObject parameters = new JsonObject();
        JsonArray errors = new JsonArray();

        // This does not register the sensor, so values arrive only while some other call keeps it
        // registered.
        this.setKrakenListener(krakenEvent -> {

            SensorEvent event = (SensorEvent) krakenEvent.event;

            // Accuracy is added only for the "all" info type; every other value gets just
            // timestamps and values.
            if (infoType.equals("all")) {
                parameters.addProperty("Accuracy", event.accuracy);
            }

            parameters.addProperty("TimeStampSensor", event.timestamp);

            parameters.addProperty("TimeKrakenEvent", krakenEvent.time);

            // Values become one string such as "[0.1, 9.8, 0.0]", not a JSON array.
            parameters.addProperty("Values", Arrays.toString(event.values));

            // Runs inside onSensorChanged under sensorLock and removes itself, so only the first
            // event is recorded.
            this.krakenListener = null;
        });


        try {
            // A negative duration skips the wait, so the result usually has no event fields. Zero
            // goes to wait(0), which blocks until an event notifies.
            if (preferenceItem.getSearchDuration() >= 0) {
                synchronized (sensorLock) {
                    // wait releases sensorLock so onSensorChanged can run, and returns on notify
                    // or timeout. After a timeout with no event, parameters hold no readings.
                    sensorLock.wait(this.preferenceItem.getSearchDuration());
                }
            }
        } catch (InterruptedException e) {
            Log.d("SystemSensor", String.valueOf(e.getMessage()));
            errors.add(e.getMessage());
        }
        // Without this, an event arriving after the timeout would still write into the object
        // being returned.
        dropKrakenListener();

        if (this.preferenceItem.getUseAdditional()) {
            if (this.preferenceItem.getAdditionalSources() != null) {
                JsonArray additionalSources = new JsonArray();
                for (String source : this.preferenceItem.getAdditionalSources()) {
                    JsonObject additionalSource = new JsonObject();

                    // Element 0 is the file text, with a newline after each line; element 1 is the
                    // error message, empty when the read worked.
                    String[] sysFsData = this.getSysFsInfo(source);
                    additionalSource.addProperty("SysFs", sysFsData[0]);
                    additionalSource.addProperty("Error", sysFsData[1]);

                    additionalSources.add(additionalSource);
                }

                parameters.add("AdditionalSources", additionalSources);
            }
        }

        parameters.add("Errors", errors);

        return parameters;
    }

    @Override
    public JsonObject parseEvent(KrakenListener.KrakenEvent<?> krakenEvent, String infoType){
        JsonObject parameters = new JsonObject();

        // The cast assumes the event wraps a SensorEvent; any other payload throws
        // ClassCastException.
        SensorEvent event = (SensorEvent) krakenEvent.event;

        if (infoType.equals("all")) {
                parameters.addProperty("Accuracy", event.accuracy);
        }

        parameters.addProperty("TimeStampSensor", event.timestamp);

        parameters.addProperty("TimeKrakenEvent", krakenEvent.time);

        parameters.addProperty("Values", Arrays.toString(event.values));

        return parameters;
    }

    public JsonObject oneShotJsonData(String infoType){
        JsonObject parameters = new JsonObject();
        JsonArray errors = new JsonArray();

        // This listener does not remove itself, so each event during the wait overwrites the same
        // properties and the last one before unregister is kept.
        this.setKrakenListener(krakenEvent -> {
            SensorEvent event = (SensorEvent)krakenEvent.event;

            if (infoType.equals("all")) {
                parameters.addProperty("Accuracy", event.accuracy);
            }

            parameters.addProperty("TimeStampSensor", event.timestamp);

            parameters.addProperty("TimeKrakenEvent", krakenEvent.time);

            parameters.addProperty("Values", Arrays.toString(event.values));
        });

        try {
            // Registration comes before the lock is taken. An event that arrives first fills
            // parameters but notifies nobody, so the wait then runs to its full timeout.
            this.register();
            synchronized (sensorLock) {
                if (this.preferenceItem.getSearchDuration() >= 0) {

                    sensorLock.wait(this.preferenceItem.getSearchDuration());
                } else {
                    // Unlike contJsonData, a negative duration here becomes a one second wait.
                    Log.d(TAG, "DefaultSearchTime < 0\nDefaulting to 1 second");

                    sensorLock.wait(1000);
                }
            }
        } catch (InterruptedException | SecurityException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));

            errors.add(e.getMessage());
        } finally {
            // In finally so the listener is unregistered and cleared even when the wait fails.
            this.unregister();
        }

        if (this.preferenceItem.getUseAdditional()) {
            if (this.preferenceItem.getAdditionalSources() != null) {
                JsonArray additionalSources = new JsonArray();
                for (String source : this.preferenceItem.getAdditionalSources()) {
                    JsonObject additionalSource = new JsonObject();
                    String[] sysFsData = this.getSysFsInfo(source);
                    additionalSource.addProperty("SysFs", sysFsData[0]);
                    additionalSource.addProperty("Error", sysFsData[1]);
                    additionalSources.add(additionalSource);
                }

                parameters.add("AdditionalSources", additionalSources);
            }
        }

        parameters.add("Errors", errors);

        return parameters;
    }

    /**
     * Collect the Sensor Information from Sensor Manager
     * @return a JSON Object of Sensor Information
     */
    public JsonObject getSensorInfo() {
        // The base method reads interval, mode and sources from preferenceItem, so it must be
        // non-null here.
        JsonObject kSensor = super.getSensorInfo();

        if (this.sensor != null) {

            kSensor.addProperty("MaxRange", this.sensor.getMaximumRange());

            kSensor.addProperty("MinDelay", this.sensor.getMinDelay());

            // Each nested check adds fields only from that API level up. For example, an API 21
            // device gets ReportingMode, IsWakeUp and MaxDelay but not ID or the direct channel
            // fields.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // API Level 19 - Android 4.4
                kSensor.addProperty("FifoMaxEventCount", this.sensor.getFifoMaxEventCount());

                kSensor.addProperty("FifoReservedEventCount", this.sensor.getFifoReservedEventCount());

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // API Level 21 - Android 5.0
                    kSensor.addProperty("ReportingMode", this.getStringOfReportMode(this.sensor.getReportingMode()));

                    kSensor.addProperty("IsWakeUp", this.sensor.isWakeUpSensor());

                    kSensor.addProperty("MaxDelay", this.sensor.getMaxDelay());

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        //API Level 24 - Android 7.0
                        kSensor.addProperty("ID", this.sensor.getId());
                        kSensor.addProperty("IsAdditionalInfoSupported", this.sensor.isAdditionalInfoSupported());
                        kSensor.addProperty("IsDynamic", this.sensor.isDynamicSensor());
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            //API Level 26 - Android 8.0
                            JsonObject directChannelSupport = new JsonObject();
                            // Reports support separately for the hardware buffer and memory file
                            // channel types.
                            directChannelSupport.addProperty("HardWareBuffer", this.sensor.isDirectChannelTypeSupported(SensorDirectChannel.TYPE_HARDWARE_BUFFER));
                            directChannelSupport.addProperty("MemoryFile", this.sensor.isDirectChannelTypeSupported(SensorDirectChannel.TYPE_MEMORY_FILE));
                            kSensor.add("IsDirectChannelTypeSupported", directChannelSupport);

                            kSensor.addProperty("HighestDirectReportRateLevel", this.sensor.getHighestDirectReportRateLevel());
                        }
                    }
                }
            }
        }

        return kSensor;
    }

    public Sensor getSensor() {
        return sensor;
    }

    /**
     * Turns Sensor.REPORTING_MODE_* constants into names. Other values map to "Unknown".
     */
    private String getStringOfReportMode(int i){
        // Maps the Sensor.REPORTING_MODE_* constants to readable names; any other value becomes
        // "Unknown".
        switch (i){
            case Sensor.REPORTING_MODE_CONTINUOUS:
                return "Continuous";
            case Sensor.REPORTING_MODE_ON_CHANGE:
                return "OnChange";
            case Sensor.REPORTING_MODE_ONE_SHOT:
                return "OneShot";
            case Sensor.REPORTING_MODE_SPECIAL_TRIGGER:
                return "SpecialTrigger";
            default:
                return "Unknown";
        }
    }
}
