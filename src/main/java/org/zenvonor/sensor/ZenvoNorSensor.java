package org.zenvonor.sensor;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.zenvonor.ui.settings.PreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

/**
 * Base sensor that holds the metadata from a ZenvoNorBuilder. Its register, unregister and
 * data methods do nothing and return empty JSON, so subclasses override them to produce readings.
 */
public class ZenvoNorSensor implements KrakenSensor{

    final String TAG = "ZenvoNorSensor";

    /**
     * Shared monitor that data requests wait on and that event callbacks notify. Every wait and
     * notify in this hierarchy has to synchronize on this same object.
     */
    protected final Object sensorLock = new Object();

    protected KrakenListener krakenListener;

    protected Context context;

    protected SensorPreferenceItem preferenceItem;

    protected JsonObject extraInfo;

    protected String vendor;

    protected Integer version;

    protected float power;

    protected float resolution;

    protected String sensorName;

    protected int type;

    protected final long timeStampBoot;

    protected List<String> extraSysSources;

    protected List<String> requiredPermissions;

    protected Boolean isCollapsed;


    public ZenvoNorSensor(ZenvoNorBuilder zenvoNorBuilder){
        this.vendor = zenvoNorBuilder.vendor;

        this.version = zenvoNorBuilder.version;

        this.power = zenvoNorBuilder.power;

        this.resolution = zenvoNorBuilder.resolution;

        this.sensorName = zenvoNorBuilder.sensorName;

        this.type = zenvoNorBuilder.type;

        this.extraSysSources = zenvoNorBuilder.extraSysSources;

        this.isCollapsed = zenvoNorBuilder.isCollapsed;

        this.context = zenvoNorBuilder.context;

        this.preferenceItem = zenvoNorBuilder.preferenceItem;

        this.extraInfo = zenvoNorBuilder.extraInfo;

        // On API 17 and up the offset is in nanoseconds: wall-clock millis times 1,000,000 minus
        // nanos since boot. Below 17 it is plain millis minus millis since boot, so the unit of
        // TimeStampBoot depends on the API level. For example, 1,000 ms now and 200 ms since boot
        // gives 1,000,000,000 - 200,000,000 = 800,000,000 ns.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            this.timeStampBoot = ( System.currentTimeMillis() * 1000000 ) - SystemClock.elapsedRealtimeNanos() ;
        }
        else{
            this.timeStampBoot = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        }

        this.requiredPermissions = zenvoNorBuilder.requiredPermissions;
    }


    public Integer getVersion() {
        return version;
    }

    public String getVendor() {
        return vendor;
    }

    public Boolean getIsCollapsed() {
        return isCollapsed;
    }

    /**
     * Flips the current value rather than setting it. This unboxes isCollapsed, so it throws if
     * the builder left it null.
     */
    public void setIsCollapsed() {
        this.isCollapsed = !isCollapsed;
    }

    /**
     * (Optional) Set the Preference Items of the Kraken Sensor
     * @param preferenceItem Preference Item
     */
    public void setPreferenceItems(PreferenceItem preferenceItem) {
        // A null argument keeps the current item. A non-null argument that is not a
        // SensorPreferenceItem throws ClassCastException.
        if (preferenceItem != null){
            this.preferenceItem = (SensorPreferenceItem) preferenceItem;
        }
    }

    /**
     * (Optional) Get the Preference Items of the Kraken Sensor
     * @return Preference Item
     */
    public SensorPreferenceItem getSensorPreferenceItem() {

        return preferenceItem;
    }

    /**
     * Wakes every thread waiting on sensorLock, for example to end a data request before its
     * search duration runs out.
     */
    public void notifySensorLock(){
        synchronized (sensorLock) {
            try {

                sensorLock.notifyAll();
            }
            catch (IllegalMonitorStateException e){
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Clears the listener under sensorLock, so an event that comes later is not written into a
     * result that was already returned.
     */
    protected void dropKrakenListener() {
        synchronized (sensorLock) {
            krakenListener = null;
        }
    }

    /**
     * (Optional) Set the Kraken Listener of the Kraken Sensor
     * @param krakenListener Kraken Listener
     */
    public void setKrakenListener(KrakenListener krakenListener) {
        // A null argument keeps the current listener, so this cannot be used to clear it.
        if (krakenListener != null){
            this.krakenListener = krakenListener;
        }
    }

    /**
     * Get SysFs information from files on the Android System
     * @param path Path of the file
     * @return String Array of 2 elements. First : Contents of the file. Second : Error message (empty if none)
     */
    @Override
    public String[] getSysFsInfo(String path) {
        StringBuilder sysFsData = new StringBuilder();
        String error = "";
        try (java.io.FileInputStream fStream = new java.io.FileInputStream(path); InputStreamReader inputStreamReader = new InputStreamReader(fStream); BufferedReader reader = new BufferedReader(inputStreamReader)) {
            String line = reader.readLine();
            while (line != null) {
                sysFsData.append(line).append('\n');
                line = reader.readLine();
            }

        } catch (FileNotFoundException e) {
            Log.e("SystemSensor", e.getMessage());
            error = e.getMessage();
        } catch (SecurityException e){
            Log.e("SystemSensor", e.getMessage());
            error = e.getMessage();
        }
        catch (IOException ioException) {
            Log.e("SystemSensor", ioException.getMessage());
            error = ioException.getMessage();
        }
        return new String[]{sysFsData.toString(), error};
    }

    /**
     *
     * @return Name of the Sensor
     */
    public String getSensorName() {
        return sensorName;
    }

    /**
     * (Optional) Get the Extra (maybe private) sensor information as JSON Object
     * @return Extra Information (EXTRAS)
     */
    @Override
    public JsonObject getExtraInfo() {

        return this.extraInfo;
    }

    /**
     * (Optional) Set the Extra (maybe private) sensor information as JSON Object
     * @param extraInfo Extra Information (EXTRAS)
     */
    @Override
    public void setExtraInfo(JsonObject extraInfo) {
        // A null argument keeps the existing extra info.
        if (extraInfo != null){

            this.extraInfo = extraInfo;
        }
    }

    /**
     * Get the information about a sensor as a JSON Object.
     * @return JsonObject including all the Sensor Information
     */
    public JsonObject getSensorInfo() {
        // The Interval, SearchingDuration, Information and AdditionalSources fields dereference
        // preferenceItem, so this needs a preference item to have been set.
        JsonObject kSensor = new JsonObject();

        kSensor.addProperty("Name", this.sensorName);
        kSensor.addProperty("Type", this.type);
        kSensor.addProperty("Vendor", this.vendor);
        kSensor.addProperty("TimeStampBoot", this.timeStampBoot);
        kSensor.addProperty("Resolution", this.resolution);
        kSensor.addProperty("Power", this.power);
        kSensor.addProperty("Version", this.version);

        kSensor.addProperty("Interval", this.preferenceItem.getInterval());
        kSensor.addProperty("SearchingDuration", this.preferenceItem.getSearchDuration());
        kSensor.addProperty("Information", this.preferenceItem.getMode());
        kSensor.addProperty("AdditionalSources", this.preferenceItem.getAdditionalSources().toString());

            kSensor.add("ExtraInfo", this.extraInfo);

        return kSensor;
    }

    @Override
    public void register() {

    }

    @Override
    public void unregister() {

    }

    @Override
    public JsonObject contJsonData(String infoType) {

        return new JsonObject();
    }

    @Override
    public JsonObject oneShotJsonData(String infoType) {

        return new JsonObject();
    }

    /**
     *
     * @return Integer of Sensor Type
     */
    public Integer getType() {

        return this.type;
    }

    /**
     *
     * @return float value of the Sensor Power Consumption
     */
    public float getPower() {

        return this.power;
    }

    /**
     *
     * @return float value of the Sensor Resolution
     */
    public float getResolution() {

        return this.resolution;
    }

    public boolean isTriggerSensor(){
        return false;
    }

    @Override
    public JsonObject parseEvent(KrakenListener.KrakenEvent<?> krakenEvent, String infoType){
        return new JsonObject();
    }

}
