package org.zenvonor.sensor;

import android.hardware.Sensor;
import android.hardware.SensorDirectChannel;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 *
 * Kraken class for one shot trigger sensors:
 *
 * {@see org.zenvonor.sensor.KrakenSensor.ZenvoNorBuilder ZenvoNorBuilder}
 * Pass a ZenvoNorBuilder, this builder should be preconfigured and
 * provide the SensorManager and the Android sensor to be opened.
 * Events are passed on to the listener set with setKrakenListener(KrakenSensor.KrakenListener)
 * {@see KrakenSensor}
 */
public class ZenvoNorTriggerSensor extends ZenvoNorSensor{

    private SensorManager sensorManager;
    private Sensor sensor;
    private TriggerEventListener triggerEventListener;

    /**
     * Returns a Gson JsonObject only works for one shot triggersensor
     * {@see JsonObject} for more information about a SensorEvent from a Trigger Sensor {@link TriggerEvent}
     * @return the JsonObject filled with a TriggerEvent
     */
    @Override
    public JsonObject oneShotJsonData(String unused){
        // The listener below writes into this object, so its fields depend on whether a trigger
        // fired before the wait ended.
        final JsonObject sensorEvent = new JsonObject();
        JsonArray errors = new JsonArray();
        // This replaces any earlier listener. Each call to oneShotJsonData therefore fills only
        // its own sensorEvent object. It is set before the sensor is armed below, so a trigger that
        // fires at once still reaches it.
        setKrakenListener (new KrakenSensor.KrakenListener() {
            @Override
            public void onKrakenEvent(KrakenEvent event) {
                // TriggerEvent exists only from API 18. On older devices the listener leaves the
                // object without "TimeStampSensor" and "Values".
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
                    final TriggerEvent valueEvent = (TriggerEvent) event.event;
                    sensorEvent.addProperty("TimeStampSensor",valueEvent.timestamp);
                    sensorEvent.addProperty("Values",Arrays.toString(valueEvent.values));
                }
            }
        });
        register();
        // A negative search duration means waiting at most 1000 ms, and only if no values have
        // arrived yet. Zero or more is passed straight to wait, where 0 waits until notified.
        if (preferenceItem.getSearchDuration() < 0) {
            if (!sensorEvent.has("Values")) {
                try {
                    synchronized (sensorLock) {
                        // This returns early when onTrigger calls notify. It can also return with
                        // no event, so "Values" may still be missing afterwards.
                        sensorLock.wait(1000);
                    }
                } catch (InterruptedException e) {
                    Log.d("SystemSensor", String.valueOf(e.getMessage()));
                    // The interrupt message is reported in "Errors" instead of being thrown. The
                    // partial object is still returned.
                    errors.add(e.getMessage());
                }
            }
        } else {
            try {
                synchronized (sensorLock) {
                    // A trigger that came before the wait has already written "Values".
                    if (!sensorEvent.has("Values")) sensorLock.wait(preferenceItem.getSearchDuration());
                }
            } catch (InterruptedException e) {
                Log.d("SystemSensor", String.valueOf(e.getMessage()));
                errors.add(e.getMessage());
            }
        }
        dropKrakenListener();
        // Each additional path gives one entry with the read value and its error text, in that
        // order, as getSysFsInfo returns them.
        if(preferenceItem.getUseAdditional() && preferenceItem.getAdditionalSources() != null){
            JsonArray addSourceArray = new JsonArray();
            for(String path : preferenceItem.getAdditionalSources()){
                JsonObject sysSource = new JsonObject();
                String[] sysFsInfo = getSysFsInfo(path);
                sysSource.addProperty("SysFs",sysFsInfo[0]);
                sysSource.addProperty("Error",sysFsInfo[1]);
                addSourceArray.add(sysSource);
            }
            sensorEvent.add("AdditionalSources",addSourceArray);
        }
        // "Errors" is always present, even when it is empty.
        sensorEvent.add("Errors",errors);
        // This cancels the trigger request, whether or not the sensor fired during the wait.
        unregister();
        return sensorEvent;
    }

    @Override
    public JsonObject contJsonData(String unused) {
        final JsonObject sensorEvent = new JsonObject();
        JsonArray errors = new JsonArray();
        setKrakenListener (new KrakenSensor.KrakenListener() {
            @Override
            public void onKrakenEvent(KrakenEvent event) {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
                    final TriggerEvent valueEvent = (TriggerEvent) event.event;
                    sensorEvent.addProperty("TimeStampSensor",valueEvent.timestamp);
                    sensorEvent.addProperty("Values",Arrays.toString(valueEvent.values));
                }
                // The listener clears itself after the first event. Later triggers then skip the
                // callback and notify, and cannot overwrite the values already captured.
                krakenListener=null;
            }
        });
        // With a negative search duration there is no wait at all. The result then holds only what
        // arrived before this point, usually nothing.
        if(preferenceItem.getSearchDuration() >= 0) {
            try {
                synchronized (sensorLock) {
                    // A trigger that came before the wait has already written "Values".
                    if (!sensorEvent.has("Values")) sensorLock.wait(preferenceItem.getSearchDuration());
                }
            } catch (InterruptedException e) {
                Log.d("SystemSensor", String.valueOf(e.getMessage()));
                errors.add(e.getMessage());
            }
        }
        dropKrakenListener();
        if(preferenceItem.getUseAdditional() && preferenceItem.getAdditionalSources() != null){
            JsonArray addSourceArray = new JsonArray();
            for(String path : preferenceItem.getAdditionalSources()){
                JsonObject sysSource = new JsonObject();
                String[] sysFsInfo = getSysFsInfo(path);
                sysSource.addProperty("SysFs",sysFsInfo[0]);
                sysSource.addProperty("Error",sysFsInfo[1]);
                addSourceArray.add(sysSource);
            }
            sensorEvent.add("AdditionalSources",addSourceArray);
        }
        // "Errors" is always present, even when it is empty.
        sensorEvent.add("Errors",errors);
        return sensorEvent;
    }

    /**
     *
     * Kraken for Trigger Sensors {@see org.zenvonor.sensor.KrakenSensor.ZenvoNorBuilder ZenvoNorBuilder}
     * Pass a ZenvonorBuilder, this builder should be
     * preconfigured with the SensorManager and the sensor
     * @param builder {@see org.zenvonor.sensor.KrakenSensor.ZenvoNorBuilder ZenvoNorBuilder}
     */
    public ZenvoNorTriggerSensor(KrakenSensor.ZenvoNorBuilder builder){
        super(builder);
        this.sensorManager = builder.sensorManager;
        this.sensor = builder.sensor;
        // Below API 18, triggerEventListener stays null. register, unregister and parseEvent then
        // do nothing.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            this.triggerEventListener = new TriggerEventListener() {
                @Override
                public void onTrigger(TriggerEvent event) {
                    // An event is forwarded, and waiters are woken, only while a KrakenListener is
                    // set. The listener runs while sensorLock is held, so a waiting thread sees
                    // its values and a cleared listener gets no more events.
                    synchronized (sensorLock) {
                        if(krakenListener != null){
                            krakenListener.onKrakenEvent(new KrakenSensor.KrakenListener.KrakenEvent<TriggerEvent>(event));
                            // Only one waiting thread is woken.
                            try{
                                sensorLock.notify();
                            }catch(IllegalMonitorStateException e){
                                Log.e("ZenvoNorSensor",e.getMessage());
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Register associatated triggerEventListener with associated sensor
     * *if Android API >=18! **
     */
    @Override
    public void register() {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            if (triggerEventListener != null){
                // A trigger sensor disarms itself after it fires once. Another reading needs
                // another register call.
                sensorManager.requestTriggerSensor(triggerEventListener,sensor);
            }
        }
    }

    /**
     * Unregister associatated triggerEventListener with associated sensor
     * *if Android API >=18! **
     */
    @Override
    public void unregister() {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            if (triggerEventListener != null){
                sensorManager.cancelTriggerSensor(triggerEventListener, sensor);
            }
        }
    }

    /**
     * Parses a KrakenEvent to JsonObject
     * *if Android API >=18! **
     */
    @Override
    public JsonObject parseEvent(KrakenSensor.KrakenListener.KrakenEvent<?> event,String unused){
        final JsonObject sensorEvent = new JsonObject();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            // The cast assumes the event wraps a TriggerEvent, as onTrigger produces. Other
            // payloads throw ClassCastException.
            final TriggerEvent valueEvent = (TriggerEvent) event.event;
            sensorEvent.addProperty("TimeStampSensor", valueEvent.timestamp);
            sensorEvent.addProperty("Values", Arrays.toString(valueEvent.values));
            // "TimeKrakenEvent" is the time recorded by KrakenEvent, not the sensor timestamp.
            sensorEvent.addProperty("TimeKrakenEvent",event.time);
        }
        return sensorEvent;
    }

    /**
     * Returns JsonObject with information about the corresponding Android sensor
     * To request the Kraken KrakenSensor information
     * @return Json Object with information about corresponding Android sensor
     */
    @Override
    public JsonObject getSensorInfo() {
        JsonObject sensorJson = super.getSensorInfo();
        // With no sensor, only the fields from the superclass are returned.
        if (sensor != null){
            sensorJson.addProperty("MaxRange",sensor.getMaximumRange());
            sensorJson.addProperty("MinDelay",sensor.getMinDelay());
            // Each nested level adds the fields of the API where they first appear. An API 24
            // device gets everything up to "IsDynamic" but no direct channel data.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                sensorJson.addProperty("FifoMaxEventCount",sensor.getFifoMaxEventCount());
                sensorJson.addProperty("FifoReservedEventCount",sensor.getFifoReservedEventCount());
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                    sensorJson.addProperty("ReportingMode",getStringOfReportMode(sensor.getReportingMode()));
                    sensorJson.addProperty("IsWakeUp",sensor.isWakeUpSensor());
                    sensorJson.addProperty("MaxDelay",sensor.getMaxDelay());
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                        sensorJson.addProperty("ID",sensor.getId());
                        sensorJson.addProperty("IsAdditionalInfoSupported",sensor.isAdditionalInfoSupported());
                        sensorJson.addProperty("IsDynamic",sensor.isDynamicSensor());
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                            JsonObject supportedChannels = new JsonObject();
                            supportedChannels.addProperty("HardWareBuffer",sensor.isDirectChannelTypeSupported(SensorDirectChannel.TYPE_HARDWARE_BUFFER));
                            supportedChannels.addProperty("MemoryFile",sensor.isDirectChannelTypeSupported(SensorDirectChannel.TYPE_MEMORY_FILE));
                            sensorJson.add("IsDirectChannelTypeSupported",supportedChannels);
                            sensorJson.addProperty("HighestDirectReportRateLevel",sensor.getHighestDirectReportRateLevel());
                        }
                    }
                }
            }
        }
        return sensorJson;
    }

    /**
     * for getSensorInfo
     * @param reportingMode see Sensor.REPORTING_MODE_*
     * @return LongHand Sensor.REPORTING_MODE_*
     */
    private String getStringOfReportMode(int reportingMode) {
        // Any value that is not a Sensor.REPORTING_MODE_* maps to "Unknown".
        switch (reportingMode){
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

    @Override
    public boolean isTriggerSensor() {
        return true;
    }
}
