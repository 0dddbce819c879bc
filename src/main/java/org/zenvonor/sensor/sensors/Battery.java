/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast and returns it as JSON. A
 * read installs a KrakenListener that fills a result object from the broadcast Intent. It then
 * waits on sensorLock until batReceiver passes it an Intent and calls notify, or until the wait
 * times out. oneShotJsonData registers and unregisters the receiver itself; contJsonData does not
 * call register or unregister, and only installs the listener and waits. After the wait, each path
 * in extraSysSources, which the constructor seeds with the current_now file, is read through
 * getSysFsInfo and appended.
 */
package org.zenvonor.sensor.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;

public class Battery extends ZenvoNorSensor {

    /**
     * Set only on API 21 and later; the listeners use it only under the same API check, for
     * BATTERY_PROPERTY_CURRENT_NOW.
     */
    private BatteryManager batteryManager;
    private final IntentFilter batFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    BroadcastReceiver batReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent batStat) {
            // The listener runs while sensorLock is held, and a waiting read is woken once it has
            // the values.
            if(batStat != null) {
                // krakenListener is checked before the lock is taken; with no listener the Intent
                // is logged and dropped.
                if(krakenListener != null){
                    synchronized (sensorLock) {
                        krakenListener.onKrakenEvent(new KrakenSensor.KrakenListener.KrakenEvent<>(batStat));
                        sensorLock.notify();
                    }
                }else{
                    Log.e("BATTERY"," Error receiving Broadcast KrakenListener was null");
                }
            }
        }
    };

    @Override
    public void register() {
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery Intent to
        // batReceiver without waiting for a change.
        context.registerReceiver(batReceiver,batFilter);
    }

    @Override
    public void unregister() {
        context.unregisterReceiver(batReceiver);
    }

    /**
     * oneShotJsonData:
     * BatteryManager BATTERY_PROPERTY_CURRENT_NOW instead /sys/class/power_supply/battery/current_now ONLY if Android API >= 21
     */
    @Override
    public synchronized JsonObject oneShotJsonData(final String data)  {
        // The method is synchronized on the instance, so two one-shot reads cannot replace each
        // other's listener or overlap in one register and unregister cycle.
        final JsonObject ret = new JsonObject();
        setKrakenListener(new KrakenSensor.KrakenListener() {
            @Override
            public void onKrakenEvent(KrakenEvent event) {
                Intent batIntent = (Intent) event.event;
                ret.addProperty("TimeKrakenEvent",event.time);
                JsonObject chargeJson = new JsonObject();
                // Worked example: level 45 and scale 100 give 4500 / 100.0 = 45.0. Float division
                // keeps fractions, so level 1 of scale 3 gives 33.333332. If both extras are
                // missing, each is -1 and the result is 100.0.
                int level = batIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                float batteryPct = (level * 100) / (float) scale;
                // Only the argument all adds charging state, temperature, health and technology;
                // any other string gives just percent, voltage and current.
                if (data.equals("all")) {
                    chargeJson.addProperty("IsCharging", batIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING);
                    chargeJson.addProperty("ChargingMode", getChargingMode(batIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)));
                    ret.add("ChargingInfo",chargeJson);
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 means 31.2 °C; -1
                    // marks a missing extra.
                    ret.addProperty("Temperature",batIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,-1));
                    ret.addProperty("Health",getBatteryHealth(batIntent.getIntExtra(BatteryManager.EXTRA_HEALTH,-1)));
                    ret.addProperty("Technology",batIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
                }
                ret.addProperty("BatteryPercent", batteryPct);
                ret.addProperty("Voltage",batIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,-1));
                // From API 21 the current comes from BatteryManager; older releases read the sysfs
                // file, and its value and error strings are stored under Current_Now together with
                // its path.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                    ret.addProperty("Battery_Property_Current_Now", batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW));
                }else{
                    String[] battery_current_now = getSysFsInfo("/sys/class/power_supply/battery/current_now");
                    JsonObject bat_obj = new JsonObject();
                    bat_obj.addProperty("Path","/sys/class/power_supply/battery/current_now");
                    bat_obj.addProperty("Current",battery_current_now[0]);
                    bat_obj.addProperty("Error",battery_current_now[1]);
                    ret.add("Current_Now",bat_obj);
                }
            }
        });
        try{
            // register is inside the try so that the finally unregisters even when the wait is
            // interrupted.
            register();
            synchronized (sensorLock){
                if(ret.has("BatteryPercent")){
                    // The sticky broadcast came during register already, so there is nothing to
                    // wait for.
                }else if(preferenceItem.getSearchDuration() >= 0){
                    // A search duration of 0 becomes wait(0), which has no timeout and waits until
                    // notify; a negative duration uses the fixed 5000 ms below.
                    sensorLock.wait(preferenceItem.getSearchDuration());
                }else {
                    sensorLock.wait(5000);
                }
            }
        }catch(InterruptedException e){
            Log.e("Battery",e.getMessage());
        }finally{
            unregister();
        }
        // Each extra source yields an object keyed by its own path plus Error, unlike the Path and
        // Current keys used for current_now above.
        if(extraSysSources != null && preferenceItem.getUseAdditional()) {
            JsonArray extraArray = new JsonArray();
            for (String path : extraSysSources) {
                JsonObject obj = new JsonObject();
                String[] sysFsInfo = getSysFsInfo(path);
                obj.addProperty(path, sysFsInfo[0]);
                obj.addProperty("Error",sysFsInfo[1]);
                extraArray.add(obj);
            }
            ret.add("ExtraSources",extraArray);
        }
        return ret;
    }

    @Override
    public JsonObject contJsonData(final String data) {
        // The listener matches the one-shot version, but values appear only if batReceiver is
        // already registered and a broadcast arrives during the wait.
        final JsonObject ret = new JsonObject();
        setKrakenListener(new KrakenSensor.KrakenListener() {
            @Override
            public void onKrakenEvent(KrakenEvent event) {
                Intent batIntent = (Intent) event.event;
                ret.addProperty("TimeKrakenEvent",event.time);
                JsonObject chargeJson = new JsonObject();
                int level = batIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                float batteryPct = (level * 100) / (float) scale;
                if (data.equals("all")) {
                    chargeJson.addProperty("IsCharging", batIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING);
                    chargeJson.addProperty("ChargingMode", getChargingMode(batIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)));
                    ret.add("ChargingInfo",chargeJson);
                    ret.addProperty("Temperature",batIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,-1));
                    ret.addProperty("Health",getBatteryHealth(batIntent.getIntExtra(BatteryManager.EXTRA_HEALTH,-1)));
                    ret.addProperty("Technology",batIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
                }
                ret.addProperty("BatteryPercent", batteryPct);
                ret.addProperty("Voltage",batIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,-1));
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                    ret.addProperty("Battery_Property_Current_Now", batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW));
                }else{
                    String[] battery_current_now = getSysFsInfo("/sys/class/power_supply/battery/current_now");
                    JsonObject bat_obj = new JsonObject();
                    bat_obj.addProperty("Path","/sys/class/power_supply/battery/current_now");
                    bat_obj.addProperty("Current",battery_current_now[0]);
                    bat_obj.addProperty("Error",battery_current_now[1]);
                    ret.add("Current_Now",bat_obj);
                }
            }
        });
        try {
            // No dropKrakenListener call follows, so the listener stays installed and any later
            // broadcast overwrites the fields of the returned object.
            synchronized (sensorLock) {
                if(preferenceItem.getSearchDuration() >= 0){
                    sensorLock.wait(preferenceItem.getSearchDuration());
                }else {
                    sensorLock.wait(5000);
                }
            }
        }catch(InterruptedException e){
            Log.e("Battery",e.getMessage());
        }
        if(extraSysSources != null && preferenceItem.getUseAdditional()) {
            JsonArray extraArray = new JsonArray();
            for (String path : extraSysSources) {
                JsonObject obj = new JsonObject();
                String[] sysFsInfo = getSysFsInfo(path);
                obj.addProperty(path, sysFsInfo[0]);
                obj.addProperty("Error",sysFsInfo[1]);
                extraArray.add(obj);
            }
            ret.add("ExtraSources",extraArray);
        }
        return ret;
    }

    /**
     * Each test is an exact match against one plug constant, so only a single plug type gets a
     * name. A -1 from a missing extra, or any other value, returns an empty string. Wireless is
     * tested only from API 17, where the constant exists.
     */
    private String getChargingMode(int chargingPlugged) {
        boolean usb = chargingPlugged == BatteryManager.BATTERY_PLUGGED_USB;
        boolean ac = chargingPlugged == BatteryManager.BATTERY_PLUGGED_AC;
        boolean wireless = false;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //BATTERY_PLUGGED_WIRELESS = 4 Added API 17!
            wireless = chargingPlugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }
        if(usb){
            return "USB";
        }else if(ac){
            return "AC";
        }else if(wireless){
            return "WIRELESS";
        }else{
            return "";
        }
    }

    /**
     * The boxed health code is unboxed by the switch; -1 from a missing extra, or any unlisted
     * code, returns an empty string.
     */
    private String getBatteryHealth(Integer health){
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "COLD";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "DEAD";
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "GOOD";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "OVERHEAT";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "OVER_VOLTAGE";
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                return "UNKNOWN";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "UNSPECIFIED FAILURE";
            default:
                return "";

        }
    }

    /**
     * The current_now path is added to extraSysSources here, so a read with additional sources
     * enabled includes it. batteryManager stays null below API 21.
     */
    public Battery(Context context){
        super(new KrakenSensor.ZenvoNorBuilder(context, KrakenSensor.TYPE_BATTERY,"Battery"));
        this.extraSysSources.add("/sys/class/power_supply/battery/current_now");
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            this.batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        }
    }
}
