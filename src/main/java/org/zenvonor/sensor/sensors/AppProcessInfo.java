/*
 * Builds one JSON snapshot of running processes. It lists the app processes reported by
 * ActivityManager with their memory use, then every numeric /proc entry with its PID and memory,
 * plus any error messages. A continuous read gives the same result, since contJsonData just calls
 * oneShotJsonData. castMemInfoToJson turns each memory reading into Dalvik, Native, Other and
 * Total groups.
 */
package org.zenvonor.sensor.sensors;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;

public class AppProcessInfo extends ZenvoNorSensor {

    private final ActivityManager activityManager;
    private final String TAG = "AppProcInfo";

    /**
     * No listener or wait is involved, so a continuous read is the same synchronous snapshot, and
     * data is passed on without being read.
     */
    @Override
    public JsonObject contJsonData(String data) {
        return oneShotJsonData(data);
    }

    @Override
    public JsonObject oneShotJsonData(String data) {
        JsonObject ret = new JsonObject();
        JsonArray procArray = new JsonArray();
        JsonArray sysProcArray = new JsonArray();
        JsonArray errors = new JsonArray();
        // App processes are collected first and outside the try, so their entries are already in
        // ProcessInfos if the /proc scan below fails.
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            procArray.add(castInfoToJson(info));
        }
        try {
            // numeric entries in /proc are process ids
            File root = new File("/proc");
            // The digit-only filter keeps parseInt from seeing names like self; a digit string too
            // long for an int would still throw NumberFormatException, which the catch below
            // records.
            File[] pidFiles = root.listFiles((dir, name) -> name.matches("[0-9]+"));
            // listFiles returns null when /proc cannot be listed, which leaves SysProc as an empty
            // array with no error.
            if (pidFiles != null) {
                for (File f : pidFiles) {
                    JsonObject procJson = new JsonObject();
                    JsonArray memArray = new JsonArray();
                    int pid = Integer.parseInt(f.getName());
                    // Only the PID is known here; the Unknown placeholders give each entry the
                    // same keys as the ones from castInfoToJson.
                    procJson.addProperty("ProcessName", "Unknown");
                    procJson.addProperty("Importance", "Unknown");
                    procJson.addProperty("PID", pid);
                    procJson.addProperty("UID", "Unknown");
                    Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(new int[]{pid});
                    for (Debug.MemoryInfo memInfo : memInfos) {
                        memArray.add(castMemInfoToJson(memInfo));
                    }
                    procJson.add("Memory", memArray);
                    sysProcArray.add(procJson);
                }
            }

        } catch (SecurityException e) {
            Log.e(TAG, e.getMessage());
            errors.add(e.getMessage());
        } catch (NumberFormatException n) {
            Log.e(TAG, n.getMessage());
            errors.add(n.getMessage());
        }
        ret.add("ProcessInfos", procArray);
        ret.add("SysProc", sysProcArray);
        ret.add("Errors", errors);

        return ret;
    }


    /**
     * Splits one Debug.MemoryInfo reading into Dalvik, Native and Other groups plus their Total,
     * each with private dirty, shared dirty and PSS figures in kilobytes.
     */
    private JsonObject castMemInfoToJson(Debug.MemoryInfo memInfo) {
        JsonObject ret = new JsonObject();
        JsonObject dalvik = new JsonObject();
        dalvik.addProperty("Private", memInfo.dalvikPrivateDirty);
        dalvik.addProperty("Shared", memInfo.dalvikSharedDirty);
        dalvik.addProperty("PSS", memInfo.dalvikPss);
        ret.add("Dalvik", dalvik);
        JsonObject natives = new JsonObject();
        natives.addProperty("Private", memInfo.nativePrivateDirty);
        natives.addProperty("Shared", memInfo.nativeSharedDirty);
        natives.addProperty("PSS", memInfo.nativePss);
        ret.add("Native", natives);
        JsonObject other = new JsonObject();
        other.addProperty("Private", memInfo.otherPrivateDirty);
        other.addProperty("Shared", memInfo.otherSharedDirty);
        other.addProperty("PSS", memInfo.otherPss);
        ret.add("Other", other);
        JsonObject total = new JsonObject();
        total.addProperty("Private", memInfo.getTotalPrivateDirty());
        total.addProperty("Shared", memInfo.getTotalSharedDirty());
        total.addProperty("PSS", memInfo.getTotalPss());
        ret.add("Total", total);
        // getMemoryStats needs API 23; its map is stored as one string, not as nested JSON.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret.addProperty("MemStats", memInfo.getMemoryStats().toString());
        }
        return ret;
    }

    /**
     * Importance and UID are numbers here, while /proc entries hold the string Unknown, so readers
     * of the JSON must accept both types.
     */
    private JsonObject castInfoToJson(ActivityManager.RunningAppProcessInfo info) {
        JsonObject ret = new JsonObject();
        ret.addProperty("ProcessName", info.processName);
        ret.addProperty("Importance", info.importance);
        ret.addProperty("PID", info.pid);
        ret.addProperty("UID", info.uid);
        int pid = info.pid;
        Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(new int[]{pid});
        JsonArray memArray = new JsonArray();
        for (Debug.MemoryInfo memInfo : memInfos) {
            memArray.add(castMemInfoToJson(memInfo));
        }
        ret.add("Memory", memArray);
        return ret;
    }

    public AppProcessInfo(Context context) {
        // TYPE_APP_PROC_INFO and the name are passed unchanged to the builder.
        super(new KrakenSensor.ZenvoNorBuilder(context, KrakenSensor.TYPE_APP_PROC_INFO, "AppProcessInfo"));
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
