package org.zenvonor.sensor.sensors;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;

/**
 * Networkstate between device an X (mobile network)
 */
public class NetworkConnectivity extends ZenvoNorSensor {

    PhoneStateListener phoneStateListener;
    private static final String NET_TAG = "NetworkConnectivity";
    private ConnectivityManager conManager;
    TelephonyManager telephonyManager;

    private NetworkRequest networkRequest;
    private ConnectivityManager.NetworkCallback networkCallback;


    /**
     * TYPE_NetworkConnectivity is passed to the sensor builder as this sensor's identifier. The
     * network request and callback exist only on Lollipop and above, and register() checks for
     * null before using them.
     */
    public NetworkConnectivity(Context context) {
        super(new KrakenSensor.ZenvoNorBuilder(context, KrakenSensor.TYPE_NetworkConnectivity, "NetworkConnectivity"));
        conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkRequest = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            // The callback only defers to its superclass. Registering it keeps a network request
            // active, but it records nothing.
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                }

            };
        }
    }

    @Override
    public void register() {
        if(conManager != null && networkCallback != null && networkRequest != null &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // requestNetwork is made only when CHANGE_NETWORK_STATE is granted, and
            // registerNetworkCallback otherwise; a callback can be registered only once.
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CHANGE_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)
                {
                    conManager.requestNetwork(networkRequest, networkCallback);
                }
            else conManager.registerNetworkCallback(networkRequest, networkCallback);
            }
            // The PhoneStateListener is created and registered inside a Runnable posted to the
            // main looper. So it exists only after that Runnable runs, not when register()
            // returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    phoneStateListener = new PhoneStateListener(){
                        @Override
                        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                            super.onSignalStrengthsChanged(signalStrength);
                            // The lock is notified only when a listener is set. This wakes
                            // oneShotJsonData early on the first signal-strength update.
                            if (krakenListener != null) {
                                krakenListener.onKrakenEvent(new KrakenSensor.KrakenListener.KrakenEvent<SignalStrength>(signalStrength));
                                synchronized (sensorLock){
                                    sensorLock.notify();
                                }
                            }
                        }
                    };
                    telephonyManager.listen(phoneStateListener,
                            PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            });
    }

    @Override
    public void unregister() {
        if(conManager != null && networkCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            conManager.unregisterNetworkCallback(networkCallback);
        // The phone listener that register() installs on the main looper is removed there too,
        // after it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if(phoneStateListener != null)
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        });
    }

    @Override
    public synchronized JsonObject oneShotJsonData(String mode) {
        JsonObject ret = new JsonObject();
        JsonArray cells = new JsonArray();
        register();
        // The listener is set after register(). That is still before any update can arrive,
        // because the phone listener is installed later on the main thread.
        setKrakenListener(ev -> {
            SignalStrength mSignalstrength = (SignalStrength) ev.event;
            ret.addProperty("SignalStrengthPhoneState", mSignalstrength.toString()
            );
        });
        try {
            int duration = preferenceItem.getSearchDuration();
            synchronized (this.sensorLock) {
                // A negative duration falls back to a 5000 ms wait. A duration of 0 makes wait
                // block until it is notified.
                if (duration >= 0) {
                    this.sensorLock.wait(duration);
                }else{
                    this.sensorLock.wait(5000);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A SecurityException from getAllCellInfo is caught below, and the "Cells" array
                // is then left empty.
                List<CellInfo> cellNet = telephonyManager.getAllCellInfo();
                // Older devices may give no list at all.
                if(cellNet != null) for(CellInfo cellInfo : cellNet){
                    JsonObject tmp = new JsonObject();
                    tmp.addProperty("Cell", cellInfo.toString());
                    cells.add(tmp);
                }
            }
        }catch (SecurityException | InterruptedException exception){
            Log.e(NET_TAG, exception.getLocalizedMessage());
        }
        // Reading signal strength directly needs API 28. The value is added only when it is
        // non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            SignalStrength signalStrength = telephonyManager.getSignalStrength();
            if(signalStrength != null)
                ret.addProperty("Signalstrength", signalStrength.toString());
        }

        if (preferenceItem.getUseAdditional() && preferenceItem.getAdditionalSources() != null) {
            JsonArray asrc = new JsonArray();
            for (String sysfsPath : preferenceItem.getAdditionalSources()) {
                JsonObject tmp = new JsonObject();
                String sysinfo[] = getSysFsInfo(sysfsPath);
                tmp.addProperty("SysFs", sysinfo[0]);
                tmp.addProperty("Error", sysinfo[1]);
                asrc.add(tmp);
            }
            ret.add("AdditionalSources", asrc);
        }
        ret.add("Cells", cells);
        unregister();
        return ret;
    }
}
