/*
 * Reads every source string in the inherited extraSysSources through getSysFsInfo and returns the
 * results as JSON under ReadOut, one object per source with its Source, Content and Error. A
 * TimeStamp is taken after all reads finish. oneShotJsonData and contJsonData build this same
 * shape the same way, and neither looks at its mode argument.
 */
package org.zenvonor.sensor.sensors;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;

public class SysFs extends ZenvoNorSensor {

    public SysFs(Context context) {
        super(new KrakenSensor.ZenvoNorBuilder(context, KrakenSensor.TYPE_SYSFS, "SysFs"));
    }

    @Override
    public JsonObject oneShotJsonData(String mode) {
        JsonObject object = new JsonObject();
        JsonArray readouts = new JsonArray();
        JsonObject readout;
        for (String source : extraSysSources) {
            readout = new JsonObject();
            readout.addProperty("Source", source);
            // getSysFsInfo gives the content at index 0 and the error text at index 1; a null in
            // either slot becomes a JSON null.
            String[] sysFsReadout = getSysFsInfo(source);
            readout.addProperty("Content", sysFsReadout[0]);
            readout.addProperty("Error", sysFsReadout[1]);
            readouts.add(readout);
        }
        // Nanoseconds since boot from API 17 on and milliseconds before it, so the unit of
        // TimeStamp depends on the device's API level.
        object.addProperty("TimeStamp", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ?
                SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime());
        object.add("ReadOut", readouts);

        return object;
    }

    @Override
    public JsonObject contJsonData(String mode) {
        JsonObject object = new JsonObject();
        JsonArray readouts = new JsonArray();
        JsonObject readout;
        // Same loop as in oneShotJsonData: nothing is cached, so each call re-reads every source.
        for (String source : extraSysSources) {
            readout = new JsonObject();
            readout.addProperty("Source", source);
            String[] sysFsReadout = getSysFsInfo(source);
            readout.addProperty("Content", sysFsReadout[0]);
            readout.addProperty("Error", sysFsReadout[1]);
            readouts.add(readout);
        }
        object.addProperty("TimeStamp", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ?
                SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime());
        object.add("ReadOut", readouts);

        return object;
    }
}
