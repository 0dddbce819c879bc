/*
 * Gathers Wi-Fi scan results and connection details as JSON. The wifiScanner receiver reacts to
 * scan-results broadcasts by passing getScanResults() to the current krakenListener while holding
 * sensorLock. oneShotJsonData and contJsonData each install a listener that appends to a local
 * array, start a scan, and wait on sensorLock for the configured search duration before returning
 * whatever arrived. register turns Wi-Fi on if it was off and unregister restores that state, so
 * unregister must follow a register call. parseEvent turns an event delivered elsewhere into the
 * same scan JSON.
 */
package org.zenvonor.sensor.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;

public class WiFi extends ZenvoNorSensor {
    /**
     * The {@link WifiManager} for the current context object
     */
    private WifiManager wifiManager;
    /**
     * Will read true if wifi was enabled before registering
     */
    private Boolean wasWifiEnabled;
    /**
     * Log tag
     */
    private static final String WiFI_SENSOR = "WIFI SENSOR";
    /**
     * {@link IntentFilter} receiver for {@link android.net.wifi.WifiManager#SCAN_RESULTS_AVAILABLE_ACTION}
     */
    private IntentFilter wifiFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

    /**
     * {@link BroadcastReceiver} for search intents
     */
    private final BroadcastReceiver wifiScanner = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // From API 23 the broadcast carries EXTRA_RESULTS_UPDATED, and false means the last
            // scan failed and getScanResults() would return older results, so only fresh results
            // are forwarded; earlier versions lack the extra and forward every broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)) {
                    if (krakenListener != null) {
                        // Delivery happens under sensorLock, so listener calls are serialized with
                        // other code that locks it; a thread waiting on sensorLock releases the
                        // lock, which lets this block run during that wait.
                        synchronized (sensorLock) {
                            krakenListener.onKrakenEvent(new KrakenSensor.KrakenListener.KrakenEvent<>(
                                    wifiManager.getScanResults()));
                        }
                    }
                }
            } else {
                if (krakenListener != null) {
                    synchronized (sensorLock) {
                        krakenListener.onKrakenEvent(new KrakenSensor.KrakenListener.KrakenEvent<>(
                                wifiManager.getScanResults()));
                    }
                }
            }
        }
    };

    public WiFi(Context context) {
        super(new KrakenSensor.ZenvoNorBuilder(context, KrakenSensor.TYPE_WIFI, "WiFi"));
        this.wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void register() {
        // The prior state is saved before any change so unregister turns Wi-Fi back off only when
        // this call switched it on.
        wasWifiEnabled = wifiManager.isWifiEnabled();
        if (!wasWifiEnabled) {
            // From API 29 the platform ignores this request for ordinary apps and Wi-Fi keeps its
            // current state.
            wifiManager.setWifiEnabled(true);
        }
        context.registerReceiver(wifiScanner, wifiFilter);
    }

    @Override
    public void unregister() {
        // Unboxes the state saved by register, so register has to have run on this instance first.
        if (!wasWifiEnabled)
            wifiManager.setWifiEnabled(false);
        context.unregisterReceiver(wifiScanner);
    }

    @Override
    public JsonObject oneShotJsonData(String mode) {
        JsonObject object = new JsonObject();
        JsonArray scans = new JsonArray();
        JsonArray error = new JsonArray();

        // Nanoseconds since boot from API 17 on and milliseconds before it; TimeStampSearch adds
        // the inherited timeStampBoot to this reading.
        long tTmp = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ?
                SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime();
        object.addProperty("TimeStampSearch",
                timeStampBoot + tTmp);
        // Replacing the listener routes every later scan broadcast into this call's scans array;
        // JsonArray.contains compares by value, so an access point reported by two broadcasts
        // during the wait is added once, and TimeKrakenEvent keeps the time of the last event.
        setKrakenListener(e -> {
            List<ScanResult> scanResults = (List<ScanResult>) e.event;
            Log.d("WIFI", "Found devices\n" + scanResults);
            JsonObject scanEvent;
            for (ScanResult result : scanResults) {
                //stripped down json
                scanEvent = castScanToJson(result, mode);
                if (!scans.contains(scanEvent)) scans.add(scanEvent);
            }
            object.addProperty("TimeKrakenEvent", e.time);
        });

        try {
            register();
            // A false return is only recorded in Errors; the wait below still runs and any results
            // broadcast in that time are reported.
            boolean startScan = wifiManager.startScan();
            if (!startScan) error.add("StartScan returned false");
            if (preferenceItem != null) {
                int searchTime = preferenceItem.getSearchDuration();
                if (searchTime >= 0) {
                    synchronized (sensorLock) {
                        // A duration of 0 waits with no timeout until sensorLock is notified, and
                        // a negative one skips waiting. The receiver runs on the main thread, so
                        // results can arrive during this wait only if the method is called from
                        // another thread.
                        sensorLock.wait(searchTime);
                    }
                }
            } else {
                error.add("SensorPreferenceItem was null");
            }
        } catch (InterruptedException | SecurityException e) {
            // A SecurityException from register or startScan, raised when a required permission is
            // missing, ends up as a message in Errors instead of failing the call.
            error.add(e.getMessage());
            Log.e(WiFI_SENSOR, e.getMessage());
        } finally {
            // Runs on every path so the receiver is removed and a Wi-Fi state changed by register
            // is restored.
            unregister();
        }
        object.add("Scan", scans);
        // Only mode "all" adds ConnectionInfo; mode must be non-null because equals is called on
        // it.
        if (mode.equals("all")) {
            if (wifiManager != null) {
                object.add("ConnectionInfo", castWifiInfo(wifiManager.getConnectionInfo()));
            }
        }
        object.add("Errors", error);

        return object;
    }

    @Override
    public JsonObject contJsonData(String mode) {
        JsonObject object = new JsonObject();
        JsonArray scans = new JsonArray();
        JsonArray error = new JsonArray();

        long tTmp = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ?
                SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime();
        object.addProperty("TimeStampSearch",
                timeStampBoot + tTmp);

        // This method neither enables Wi-Fi nor registers the receiver, so results arrive only if
        // register was called beforehand; with Wi-Fi off it returns just TimeStampSearch and
        // ERROR.
        if (!wifiManager.isWifiEnabled()) {
            object.addProperty("ERROR", "WIFI NOT ENABLED");
            return object;
        }

        // This listener does not deduplicate: two broadcasts listing the same 5 access points give
        // 10 entries, and TimeStampScanResult holds the time of the last one.
        setKrakenListener(e -> {
            List<ScanResult> scanResults = (List<ScanResult>) e.event;
            for (ScanResult result : scanResults) {
                scans.add(castScanToJson(result, mode));
            }
            object.addProperty("TimeStampScanResult", e.time);
        });
        startWifiScan();

        try {
            if (preferenceItem != null) {
                int searchTime = preferenceItem.getSearchDuration();
                if (searchTime >= 0) {
                    synchronized (sensorLock) {
                        sensorLock.wait(searchTime);
                    }
                }
            } else {
                error.add("SensorPreferenceItem was null");
            }
        } catch (InterruptedException | IllegalMonitorStateException e) {
            Log.e(WiFI_SENSOR, e.getMessage());
            error.add(e.getMessage());
        }
        // Scans go under the lowercase key scans here, while oneShotJsonData uses Scan and
        // parseEvent uses Scans.
        object.add("scans", scans);
        if (mode.equals("all")) {
            if (wifiManager != null) {
                object.add("ConnectionInfo", castWifiInfo(wifiManager.getConnectionInfo()));
            }
        }
        object.add("Errors", error);

        return object;
    }

    /**
     * Sends a scan request and discards its boolean result; a missing permission is only logged.
     */
    public void startWifiScan() {
        try {
            wifiManager.startScan();
        } catch (SecurityException e) {
            Log.e(WiFI_SENSOR, e.getMessage());
        }
    }


    public static JsonObject castScanToJson(ScanResult scanResult, String mode) {
        JsonObject object = new JsonObject();
        if (scanResult != null) {
            object.addProperty("BSSID", scanResult.BSSID);
            object.addProperty("SSID", scanResult.SSID);
            object.addProperty("Capabilities", scanResult.capabilities);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // ScanResult.timestamp counts microseconds since boot when the access point was
                // last seen.
                object.addProperty("Timestamp", scanResult.timestamp);
            }
            // Modes other than "all" keep only the identity fields above; "all" adds radio
            // details, each gated by the API level that provides it.
            if (mode.equals("all")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    object.addProperty("CenterFreq0", scanResult.centerFreq0);
                    object.addProperty("CenterFreq1", scanResult.centerFreq1);
                    object.addProperty("ChannelWidth", scanResult.channelWidth);
                    // The operator and venue names are read only below API 31, where these fields
                    // are deprecated.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        object.addProperty("OperatorFriendlyName",
                                scanResult.operatorFriendlyName.toString());
                        object.addProperty("VenueName",
                                scanResult.venueName.toString());
                    }
                }
                object.addProperty("Frequency", scanResult.frequency);
                object.addProperty("Level", scanResult.level);
            }
        }

        return object;
    }

    /**
     * Casts the {@link WifiInfo} to a {@link JsonObject} dependent on the API version
     *
     * @param wifiInfo to cast to {@link JsonObject}
     * @return the {@link JsonObject}
     */
    private JsonObject castWifiInfo(WifiInfo wifiInfo) {
        JsonObject object = new JsonObject();
        // A null WifiInfo gives an empty object, so ConnectionInfo is then {}.
        if (wifiInfo == null) return object;

        object.addProperty("BSSID", wifiInfo.getBSSID());
        object.addProperty("IsHidden", wifiInfo.getHiddenSSID());
        // The IPv4 address is stored as the int getIpAddress returns, not as dotted text.
        object.addProperty("IP", wifiInfo.getIpAddress());
        object.addProperty("LinkSpeed", wifiInfo.getLinkSpeed());
        object.addProperty("NetworkID", wifiInfo.getNetworkId());
        object.addProperty("RSSI", wifiInfo.getRssi());
        object.addProperty("SupplicantState", wifiInfo.getSupplicantState().toString());

        // The checks are nested, so fields accumulate by level: an API 30 device gets the base
        // fields, Frequency, the API 29 link and Passpoint fields and the API 30 standard and
        // maximum speeds, but not the API 31 subscription and security type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            object.addProperty("Frequency", wifiInfo.getFrequency());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                object.addProperty("RXLinkSpeedMbps", wifiInfo.getRxLinkSpeedMbps());
                object.addProperty("TXLinkSpeedMbps", wifiInfo.getTxLinkSpeedMbps());
                object.addProperty("PasspointFqdn", wifiInfo.getPasspointFqdn());
                object.addProperty("PasspointProviderFriendlyName", wifiInfo.getPasspointProviderFriendlyName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    object.addProperty("WiFiStandard", wifiInfo.getWifiStandard());
                    object.addProperty("MaxSuppRXLinkSpeedMbps", wifiInfo.getMaxSupportedRxLinkSpeedMbps());
                    object.addProperty("MaxSuppTXLinkSpeedMbps", wifiInfo.getMaxSupportedTxLinkSpeedMbps());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        object.addProperty("SubscriptionID", wifiInfo.getSubscriptionId());
                        object.addProperty("CurrentSecurityType", castSecInfo(wifiInfo.getCurrentSecurityType()));
                    }
                }
            }
        }

        return object;
    }

    @Override
    public JsonObject parseEvent(KrakenSensor.KrakenListener.KrakenEvent<?> event, String mode) {
        JsonObject object = new JsonObject();
        JsonArray scans = new JsonArray();

        // Unchecked cast: the payload must be a List<ScanResult>, as wifiScanner produces; any
        // other payload throws ClassCastException here.
        List<ScanResult> scanResults = (List<ScanResult>) event.event;
        for (ScanResult result : scanResults) {
            scans.add(castScanToJson(result, mode));
        }
        // ConnectionInfo below reflects the connection when this method runs, not when the scan
        // was taken.
        object.addProperty("TimeStampScanResult", event.time);
        object.add("Scans", scans);

        if (mode.equals("all")) {
            if (wifiManager != null) {
                object.add("ConnectionInfo", castWifiInfo(wifiManager.getConnectionInfo()));
            }
        }

        return object;
    }

    /**
     * Maps a WifiInfo.SECURITY_TYPE_* to a name; other values give "Unknown".
     */
    private String castSecInfo(int securityType) {
        // Called only from the API 31 branch of castWifiInfo, where these constants exist.
        switch (securityType) {
            case WifiInfo.SECURITY_TYPE_OPEN:
                return "Open";
            case WifiInfo.SECURITY_TYPE_WEP:
                return "WEP";
            case WifiInfo.SECURITY_TYPE_PSK:
                return "PSK";
            case WifiInfo.SECURITY_TYPE_EAP:
                return "EAP";
            case WifiInfo.SECURITY_TYPE_SAE:
                return "SAE";
            case WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT:
                return "EAP_WPA3_ENTERPRISE_192_BIT";
            case WifiInfo.SECURITY_TYPE_OWE:
                return "OWE";
            case WifiInfo.SECURITY_TYPE_WAPI_PSK:
                return "WAPI_PSK";
            case WifiInfo.SECURITY_TYPE_WAPI_CERT:
                return "WAPI_CERT";
            case WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE:
                return "EAP_WPA3_ENTERPRISE";
            case WifiInfo.SECURITY_TYPE_OSEN:
                return "OSEN";
            case WifiInfo.SECURITY_TYPE_PASSPOINT_R1_R2:
                return "PASSPOINT_R1_R2";
            case WifiInfo.SECURITY_TYPE_PASSPOINT_R3:
                return "PASSPOINT_R3";
            default:
                return "Unknown";
        }
    }
}
