package org.zenvonor.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.zenvonor.ui.settings.PreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

/**
 * Interface that every Sensor needs to implement to be usable in ZenvoNor
 * There are 2 main needs a KrakenSensor fulfills:
 *   -registration of the sensor listener
 *   -parsing of recorded JSON data to readable format. ({@link #parseEvent(KrakenListener.KrakenEvent, String)})
 */
public interface KrakenSensor {

//    var for non system sensors
    int TYPE_GPS = -2;
    int TYPE_WIFI = -3;
    int TYPE_BATTERY = -4;
    int TYPE_BLUETOOTH = -5;
    int TYPE_NetworkConnectivity = -6;
    int TYPE_RawGNSS = -7;
    int TYPE_BLUETOOTH_LE = -8;
    int TYPE_MIC = -9;
    int TYPE_CAMERA = -10;
    int TYPE_SYSFS = -11;
    int TYPE_APP_PROC_INFO = -12;
    /**
     * The preference-based builder accepts a non-positive type only if it is in this list. Adding
     * a TYPE_ constant without listing it here makes that builder throw for it.
     */
    List<Integer> types = Arrays.asList(TYPE_GPS,TYPE_WIFI,TYPE_BATTERY,TYPE_BLUETOOTH,TYPE_NetworkConnectivity,TYPE_RawGNSS,TYPE_MIC,TYPE_SYSFS,TYPE_APP_PROC_INFO);


    //Get SensorInfos
    String getVendor();
    String getSensorName();
    Integer getType();
    Integer getVersion();
    float getPower();
    float getResolution();
    JsonObject getSensorInfo();
    JsonObject getExtraInfo();

    //indicates that a SensorEventListener lock was acquired
    void notifySensorLock();

    //Handle sensor Updating
    void register();
    void unregister();

    /**
     * Create the json output for rawData
     * @param sessionId sessionId of current recording Thread, used for naming of the created JsonElement
     * @return JsonElement thats named after the sessionId
     */
    JsonObject contJsonData(String sessionId);

    /**
     * Create the json output for a oneShot measurement
     * @param sessionId sessionId of current recording Thread, used for naming of the created JsonElement
     * @return JsonElement thats named after the sessionId
     */
    JsonObject oneShotJsonData(String sessionId);

    /**
     * parses a Krakenevent that DataContainer captured to a JsonElement
     * @param event received SensorEvent that got encapsulated in a KrakenEvent
     * @param sessionId sessionId of the current RecordingThread, needed for naming ok JsonElement
     * @return JsonElement thats named after the sessionId
     */
    JsonObject parseEvent(KrakenListener.KrakenEvent<?> event, String sessionId);

    //Handle common UI for all sensors

    /**
     * Sets the collapsed state of the sensor's Cardview
     */
    void setIsCollapsed();
    Boolean getIsCollapsed();

    /**
     * Overwrite the current used PreferenceItem of a sensor
     * @param item new SensorPreferenceItem
     */
    void setPreferenceItems(PreferenceItem item);

    /**
     * Get PreferenceItem for sensor
     * @return PreferenceItem thats created out of this sensor instance
     */
    SensorPreferenceItem getSensorPreferenceItem();

    /**
     * Sets the extra Info again; extra Info will be written to recording output.
     * @param extraInfo new extra Info
     */
    void setExtraInfo(JsonObject extraInfo);

    String[] getSysFsInfo(String fileType);

    public void setKrakenListener(KrakenListener listener);

    /**
     * Callback that receives each captured reading, together with its capture time.
     */
    public interface KrakenListener {


        void onKrakenEvent(KrakenEvent<?> event);


        class KrakenEvent <T> {
            public T event;
            public long time;
            public KrakenEvent (T event) {
                // When the event is null, both fields keep their defaults, so the event stays null
                // and the time stays 0.
                if (event != null) {
                    this.event = event;
                    // The timestamp uses nanoseconds since boot from API 17 and milliseconds since
                    // boot below it, so the unit of time depends on the device's API level.
                    // Consumers must not mix values from both branches.
                    this.time = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)? SystemClock.elapsedRealtimeNanos(): SystemClock.elapsedRealtime();
                }
            }
        }
    }
//    Create KrakenSensors
//    will set required Fields for every KrakenSensor like preference Item etc
    class ZenvoNorBuilder {
//        required and with default values
        protected Context context;
        protected String sensorName ="Unknown";
        protected String vendor ="Unknown";

        protected Sensor sensor;
        protected SensorManager sensorManager;
        protected List<String> requiredPermissions = new LinkedList<>();
        protected List<String> extraSysSources = new LinkedList<>();

        /**
         * -1 marks version, power and resolution as unknown until a real sensor fills them.
         */
        protected Integer version = -1;
        protected float power = -1.f;
        protected float resolution = -1.f;
        protected SensorPreferenceItem preferenceItem;
        protected int type = 0;
        protected Boolean isCollapsed = false;
        // provide direct measurement data
        protected JsonObject extraInfo = new JsonObject();

//        Constructor for build of simple system sensor
        public ZenvoNorBuilder (Context context, int type) {
            // With a null context, every field keeps its default and the preference item stays
            // null.
            if (context != null) {
                this.context = context;
                // Non-positive types skip the SensorManager lookup, so the sensor stays null and
                // the name, vendor and numbers keep their defaults. The preference item is also
                // left null.
                if (type > 0) {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    sensor = sensorManager.getDefaultSensor(type);
                    // getDefaultSensor returns null when the device has no sensor of this type.
                    // The defaults "Unknown" and -1 then remain.
                    if (sensor != null) {
                        sensorName = sensor.getName();
                        vendor = sensor.getVendor();
                        version = sensor.getVersion();
                        power = sensor.getPower();
                        resolution = sensor.getResolution();
                    }
                    this.type = type;
                    preferenceItem = new SensorPreferenceItem.SensorPreferenceBuilder(sensorName,type)
                            .build();
                }
            }
        }
//        Constructor if name of sensor is diffrent from what default usecase provides
        public ZenvoNorBuilder (Context context, int type, String name) {
            if (context != null) {
                this.context = context;
                // Unlike the two-argument constructor, this one keeps the given name, and it
                // builds the preference item even when the type is zero or negative.
                if (type > 0) {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    sensor = sensorManager.getDefaultSensor(type);
                }
                if (sensor != null) {
                    vendor = sensor.getVendor();
                    version = sensor.getVersion();
                    power = sensor.getPower();
                    resolution = sensor.getResolution();

                }
                sensorName = name;
                this.type = type;
                preferenceItem = new SensorPreferenceItem.SensorPreferenceBuilder(sensorName,type)
                        .build();
            }
        }

//        constructor for system sensors that get initialized from existing preference items
//        this makes it possible to have custom sensor names and intervalls
        public ZenvoNorBuilder (Context context, SensorPreferenceItem item) {
            // With a null context, the item is ignored entirely, and its type is not checked.
            if (context != null) {
                // Positive types are Android system sensor types. Zero and negative values are
                // handled as the non-system types declared above.
                if (item.getType() > 0) {
//                    system sensor: it has to exist on this device
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    sensor = sensorManager.getDefaultSensor(item.getType());
                    if (sensor != null) {
                        sensorName = sensor.getName();
                        vendor = sensor.getVendor();
                        version = sensor.getVersion();
                        power = sensor.getPower();
                        resolution = sensor.getResolution();
                        // This writes the device's real sensor name back into the shared
                        // preference item, replacing any name stored there.
                        item.setName(sensorName);
                    } else {
                        String errMsg = String.format(Locale.getDefault(),"Error Building sensor: %s Type: %d no corresponding sensor on this system found", item.getName(), item.getType());
                        Log.e("KrakenSensor", errMsg);
                        // A system sensor in the preferences that this device lacks fails the
                        // whole build instead of producing a sensor with default fields.
                        throw new IllegalArgumentException(errMsg);
                    }
                } else  {
                    if (types.contains(item.getType())) {
//                        take the name from the preference item
                        sensorName = item.getName();
                    }else {
                        String errMsg = String.format(Locale.getDefault(),"Error Building sensor: %s Type: %d no corresponding sensor in KrakenSensor found", item.getName(), item.getType());
                        Log.e("KrakenSensor", errMsg);
                        throw new IllegalArgumentException(errMsg);
                    }
                }
//                add visible data to sensor
                type = item.getType();
                // Here the builder takes the item's extra info and permissions directly, and it
                // bypasses the null checks in the setters.
                extraInfo = item.getExtraInfo();

//                add fields for non standard android sensor data
                requiredPermissions = item.getRequiredPermissions();
                preferenceItem = item;
            }
        }
        public ZenvoNorBuilder setPreferenceItem (SensorPreferenceItem item) {
            preferenceItem = item;
            return this;
        }

        public ZenvoNorBuilder setExtraInfo(JsonObject ext) {
            // A null argument keeps the previous value. The same applies to the other list
            // setters, so these fields never become null through them.
            if (ext != null) {
                extraInfo = ext;
            }
            return this;
        }

        public ZenvoNorBuilder setExtraSysSources(List<String> ext) {
            if (ext != null) {
                extraSysSources = ext;
            }
            return this;
        }

        public ZenvoNorBuilder setRequiredPermissions(List<String> perms) {
            if (perms != null) {
                requiredPermissions = perms;
            }
            return this;
        }

        /**
         * Every sensor produced by this builder is a ZenvoNorSensor.
         */
        public KrakenSensor build(){
            return  new ZenvoNorSensor(this);
        }
    }
}
