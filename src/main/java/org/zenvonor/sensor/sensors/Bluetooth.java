/*
 * Scans for nearby Bluetooth devices and reports each scan as a JSON object. The broadcast
 * receiver turns each ACTION_FOUND broadcast into an event for the kraken listener, and starts
 * discovery when the adapter reports STATE_ON. oneShotJsonData sets a listener that collects
 * devices into a shared array, then calls register(), startDiscovery(), a timed wait on sensorLock
 * and stopDiscovering(), and always ends with unregister(). contJsonData runs the same wait and
 * collection but neither registers nor unregisters, so it needs the adapter already enabled.
 */
package org.zenvonor.sensor.sensors;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;

public class Bluetooth extends ZenvoNorSensor {
    /**
     * Captured in register(); unregister() disables the adapter only when this is false, so an
     * adapter that was already on is left on.
     */
    private boolean wasBTEnabled;
    /**
     * ACTION_FOUND broadcasts reach the receiver, so each found device arrives as one event; so
     * does ACTION_STATE_CHANGED, added in the constructor.
     */
    private final IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    /**
     * getDefaultAdapter() returns null on a device without Bluetooth, which oneShotJsonData and
     * contJsonData check before any use.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private final String TAG = "Bluetooth";
    public Bluetooth(Context context) {
        super(new KrakenSensor.ZenvoNorBuilder(context, KrakenSensor.TYPE_BLUETOOTH, "Bluetooth"));
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_FOUND and ACTION_STATE_CHANGED pass the filter. Any other intent falls
            // to the state check, where the default of -1 never equals STATE_ON.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The device goes to the listener set by oneShotJsonData or contJsonData;
                // unregister() sets that listener to null.
                krakenListener.onKrakenEvent(new KrakenSensor.KrakenListener.KrakenEvent<>(device));
            } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                // register() switches the adapter on without waiting for it, and discovery can
                // only start once it is on.
                try {
                    startDiscovery();
                } catch (SecurityException e) {
                    // The exception is logged rather than rethrown because nothing above onReceive
                    // could handle it.
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    };

    @Override
    public void register() throws SecurityException {
        // A null context skips the receiver, but the adapter is still switched on below.
        if(context != null) {
            Log.d(TAG, "registering") ;
            context.registerReceiver(btReceiver, intentFilter);
        }
        wasBTEnabled = bluetoothAdapter.isEnabled();
        if(!wasBTEnabled){
            try {
                bluetoothAdapter.enable();
            } catch (SecurityException e) {
                Log.e(TAG, e.getMessage());
                // Rethrown with the same message so oneShotJsonData can add it to its Errors
                // array.
                throw new SecurityException(e.getMessage());
            }
        }

    }

    @Override
    public void unregister() throws SecurityException {
        // The finally block unregisters the receiver even when cancelling or disabling throws; the
        // rethrown exception still reaches the caller afterwards.
        if(context != null) {
            try {
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                if (!wasBTEnabled) {
                    bluetoothAdapter.disable();
                }
            } catch (SecurityException e) {
                Log.e(TAG, e.getMessage());
                throw new SecurityException(e.getMessage());
            } finally {
                context.unregisterReceiver(btReceiver);
                Log.d(TAG, "unregistering");
            }
        }
        // Cleared even when context is null, so a later scan must set a new listener before events
        // arrive.
        krakenListener = null;
    }


    /**
     * Called directly by the search methods and by the receiver on STATE_ON. The isDiscovering()
     * check leaves a running scan alone. Any SecurityException is replaced by one with a fixed
     * message.
     */
    public void startDiscovery() {
        Log.d(TAG, "Trying to start discovery");
        try {
            if (!bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.startDiscovery();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No BT_SCAN Permissions\n" + e.getMessage());
            throw new SecurityException("No BT_SCAN Permissions");
        }
    }

    /**
     * Mirrors startDiscovery(): it cancels only a running scan and throws a SecurityException with
     * the same fixed message.
     */
    public void stopDiscovering() {
        Log.d(TAG, "Trying to stop discovery");
        try {
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No BT_SCAN Permissions\n" + e.getMessage());
            throw new SecurityException("No BT_SCAN Permissions");
        }
    }

    @Override
    public JsonObject oneShotJsonData(final String mode) {
        JsonObject object = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonArray devices = new JsonArray();
        Date now = Calendar.getInstance().getTime();
        // The pattern has milliseconds but no time-zone offset, so the stamp is device-local time.
        object.addProperty("TimeStampSearch", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).format(now));
        // Without an adapter the result holds only TimeStampSearch and an Errors string, not the
        // usual array.
        if (bluetoothAdapter == null) {
            object.addProperty("Errors", "No Bluetooth Adapter");
            return object;
        }

        // Name and Alias are added only when BLUETOOTH_CONNECT is granted, and Alias only from API
        // 30. Without that permission an entry holds just Address and TimeKrakenEvent.
        setKrakenListener(event -> {
            Log.d(TAG, "Found device");
            BluetoothDevice device = (BluetoothDevice) event.event;
            JsonObject deviceJson = new JsonObject();
            deviceJson.addProperty("Address", device.getAddress());
            deviceJson.addProperty("TimeKrakenEvent", event.time);
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                deviceJson.addProperty("Name", device.getName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    deviceJson.addProperty("Alias", device.getAlias());
                }


            }
            // The receiver fills the array while this method's thread later adds it to the result,
            // so access is locked on the array. contains() compares whole objects, so the same
            // address found twice with different TimeKrakenEvent values gives two entries.
            synchronized (devices) {
                if (!devices.contains(deviceJson)) {
                    devices.add(deviceJson);
                }
            }

        });

        try {
            register();
            startDiscovery();
            try {
                // A negative duration becomes 12 seconds; for example -1 gives wait(12000). A
                // duration of 0 waits until sensorLock is notified. The wait ends early on any
                // notify.
                int timeout = preferenceItem.getSearchDuration();
                synchronized (sensorLock) {
                    if (timeout >= 0) {
                        sensorLock.wait(timeout);
                    } else {
                        sensorLock.wait(12 * 1000L);
                    }
                }
            } catch (InterruptedException e) {
                // An interruption is recorded, but the method goes on to report whatever devices
                // were found so far.
                Log.e(TAG, String.valueOf(e.getMessage()));
                errors.add(e.getMessage());
            }

            // Each path becomes one entry whose SysFs and Error come from elements 0 and 1 of
            // getSysFsInfo().
            if (preferenceItem.getUseAdditional() && preferenceItem.getAdditionalSources() != null) {
                JsonArray jsonArray = new JsonArray();
                for (final String sourcePath : preferenceItem.getAdditionalSources()) {
                    JsonObject sourceInfo = new JsonObject();
                    final String[] sysFsInfo = getSysFsInfo(sourcePath);
                    sourceInfo.addProperty("SysFs", sysFsInfo[0]);
                    sourceInfo.addProperty("Error", sysFsInfo[1]);
                    jsonArray.add(sourceInfo);
                }

                object.add("AdditionalSources", jsonArray);
            }

            stopDiscovering();
            object.add("Devices", devices);
        } catch (SecurityException e) {
            Log.e(TAG, "No Permissions\n" + e.getMessage());
            errors.add(e.getMessage());
        } finally {
            try {
                // Runs on every path after the adapter check. It restores the adapter state, and
                // its own failure is also recorded.
                unregister();
            } catch (SecurityException e) {
                errors.add(e.getMessage());
            }
        }
        object.add("Errors", errors);
        return object;
    }

    @Override
    public JsonObject contJsonData(final String mode) {
        JsonObject object = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonArray devices = new JsonArray();
        Date now = Calendar.getInstance().getTime();
        object.addProperty("TimeStampSearch", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).format(now));
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // This key is "ERROR", not the "Errors" array used on the other paths.
            object.addProperty("ERROR", "BLUETOOTH NOT ENABLED");
            return object;
        }

        setKrakenListener(event -> {
            Log.d(TAG, "Found device");
            BluetoothDevice device = (BluetoothDevice) event.event;
            JsonObject deviceJson = new JsonObject();
            deviceJson.addProperty("Address", device.getAddress());
            deviceJson.addProperty("TimeKrakenEvent", event.time);
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                deviceJson.addProperty("Name", device.getName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    deviceJson.addProperty("Alias", device.getAlias());
                }


            }

            synchronized (devices) {
                if (!devices.contains(deviceJson)) {
                    devices.add(deviceJson);
                }
            }
        });
        try {
            // A SecurityException here is not caught, so it reaches the caller.
            startDiscovery();
            int timeout = preferenceItem.getSearchDuration();
            synchronized (sensorLock) {
                if (timeout >= 0) {
                    sensorLock.wait(timeout);
                } else {
                    sensorLock.wait(12 * 1000L);
                }
            }

            if (preferenceItem.getUseAdditional() && preferenceItem.getAdditionalSources() != null) {
                JsonArray jsonArray = new JsonArray();
                for (final String sourcePath : preferenceItem.getAdditionalSources()) {
                    JsonObject sourceInfo = new JsonObject();
                    final String[] sysFsInfo = getSysFsInfo(sourcePath);
                    sourceInfo.addProperty("SysFs", sysFsInfo[0]);
                    sourceInfo.addProperty("Error", sysFsInfo[1]);
                    jsonArray.add(sourceInfo);
                }

                object.add("AdditionalSources", jsonArray);
            }
            stopDiscovering();
            object.add("Devices", devices);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        object.add("Errors", errors);
        return object;
    }
}
