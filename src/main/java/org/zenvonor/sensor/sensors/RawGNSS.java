package org.zenvonor.sensor.sensors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;

/**
 * Collects GNSS satellite status from GnssStatus callbacks, grouped by constellation. Almost
 * everything here is skipped below API 24 (N).
 */
public class RawGNSS extends ZenvoNorSensor {
    private LocationManager lManager;

    /**
     * This field is static, so every instance shares it and every constructor call replaces it. On
     * API 29 and above, IRNSS is appended after the base seven.
     */
    public static List<Integer> constellation;

    public RawGNSS(android.content.Context context) {
        super(new KrakenSensor.ZenvoNorBuilder(context, KrakenSensor.TYPE_RawGNSS, "RawGNSS"));
        lManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            constellation = new LinkedList<Integer>(Arrays.asList(GnssStatus.CONSTELLATION_GALILEO, GnssStatus.CONSTELLATION_BEIDOU, GnssStatus.CONSTELLATION_GLONASS, GnssStatus.CONSTELLATION_GPS, GnssStatus.CONSTELLATION_QZSS, GnssStatus.CONSTELLATION_SBAS, GnssStatus.CONSTELLATION_UNKNOWN));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                constellation.add(GnssStatus.CONSTELLATION_IRNSS);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssCallback = new GnssStatus.Callback() {
                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    super.onSatelliteStatusChanged(status);
                    // Each status update is delivered and followed by a notify while holding
                    // sensorLock. A waiting oneShotJsonData therefore resumes after the first
                    // update.
                    if (krakenListener != null) {
                        synchronized (sensorLock) {
                            krakenListener.onKrakenEvent(new KrakenSensor.KrakenListener.KrakenEvent<>(status));
                            sensorLock.notify();
                        }

                    }
                }
            };
        }
    }

    /**
     * The listener ignores fixes. It only serves to keep the GPS provider active so that satellite
     * status keeps arriving.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

    };
    private Object gnssCallback;

    @SuppressLint("MissingPermission")
    @Override
    public void register() {
        // Without fine location permission, no callback is registered and the JSON methods simply
        // wait out the full duration.
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Registration is posted to the main looper so that the listener and callback are tied to
        // a thread with a Looper. It takes effect only after this method returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (lManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        try {
                            // The sampling period and preferenceItem.getMaxRepLat() are passed as
                            // minTime and minDistance. The return value of getLastKnownLocation is
                            // discarded.
                            lManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, preferenceItem.getSamplingPeriod(), preferenceItem.getMaxRepLat(), locationListener);
                            lManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        } catch (SecurityException securityException) {
                            Log.e("RAW_GNSS", securityException.getLocalizedMessage());
                        }
                    }
                    lManager.registerGnssStatusCallback((GnssStatus.Callback) gnssCallback);
                }
            } catch (SecurityException exception) {
                Log.e("GNSS", exception.getMessage());
            }
        });
    }

    @Override
    public void unregister() {
        // Posted to the main looper like the registration in register(), so it runs after that
        // registration even when it is called before the registration has run.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                lManager.unregisterGnssStatusCallback((GnssStatus.Callback) gnssCallback);
                lManager.removeUpdates(locationListener);
            }
        });
    }


    @Override
    public synchronized JsonObject oneShotJsonData(String mode) {
        JsonObject ret = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonArray constsplusplus = new JsonArray();

        if (lManager == null) {
            lManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }
        this.register();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //TO get data into events, you need to set a listener
            this.setKrakenListener(ev -> {
                GnssStatus status = (GnssStatus) ev.event;
                int satellites = status.getSatelliteCount();
                ret.addProperty("SatCount", satellites);
                if (mode.equals("all")) {
                    // Each constellation gets an object containing one array. An empty array means
                    // that no satellites of that type were seen.
                    for (int s : constellation) {
                        JsonObject cst = new JsonObject();
                        cst.add(getSatName(s), new JsonArray());
                        for (int sid = 0; sid < satellites; sid++) {
                            if (status.getConstellationType(sid) == s) {
                                JsonObject sat = new JsonObject();
                                sat.addProperty("AzimuthDegrees", status.getAzimuthDegrees(sid));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                    sat.addProperty("BasebandCn0DbHz", status.getBasebandCn0DbHz(sid));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    sat.addProperty("CarrierFrequencyHz", status.getCarrierFrequencyHz(sid));
                                sat.addProperty("Cn0dbHz", status.getCn0DbHz(sid));

                                // The contains checks compare JSON values, so identical satellite
                                // readings, and identical constellation objects from repeated
                                // updates, are added only once.
                                if (!cst.get(getSatName(s)).getAsJsonArray().contains(sat)) {
                                    cst.get(getSatName(s)).getAsJsonArray().add(sat);
                                }
                            }
                        }
                        if (!constsplusplus.contains(cst)) {
                            constsplusplus.add(cst);
                        }
                    }
                }
                ret.addProperty("TimeKrakenEvent", ev.time);
            });


            try {
                synchronized (this.sensorLock) {
                    if (preferenceItem != null) {
                        int duration = preferenceItem.getSearchDuration();
                        // A negative duration skips the wait entirely, so the JSON may be returned
                        // before any status update arrives.
                        if (duration >= 0) {
                            this.sensorLock.wait(duration);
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
                    } else {
                        errors.add("SensorPreferenceItem was null");
                    }
                }
            } catch (InterruptedException | IllegalMonitorStateException exc) {
                Log.e("GNSS", String.valueOf(exc.getMessage()));
                errors.add(exc.getMessage());
            } finally {
                ret.add("Systems", constsplusplus);
                ret.add("Errors", errors);
                unregister();
            }
        }
        return ret;
    }

    @Override
    public JsonObject contJsonData(String mode) {
        JsonObject ret = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonArray constsplusplus = new JsonArray();

        if (lManager == null) {
            lManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //TO get data into events, you need to set a listener
            this.setKrakenListener(ev -> {
                GnssStatus status = (GnssStatus) ev.event;
                int satellites = status.getSatelliteCount();
                ret.addProperty("SatCount", satellites);
                if (mode.equals("all")) {
                    for (int s : constellation) {
                        JsonObject cst = new JsonObject();
                        cst.add(getSatName(s), new JsonArray());
                        for (int sid = 0; sid < satellites; sid++) {
                            if (status.getConstellationType(sid) == s) {
                                JsonObject sat = new JsonObject();
                                sat.addProperty("AzimuthDegrees", status.getAzimuthDegrees(sid));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                    sat.addProperty("BasebandCn0DbHz", status.getBasebandCn0DbHz(sid));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    sat.addProperty("CarrierFrequencyHz", status.getCarrierFrequencyHz(sid));
                                sat.addProperty("Cn0dbHz", status.getCn0DbHz(sid));

                                if (!cst.get(getSatName(s)).getAsJsonArray().contains(sat)) {
                                    cst.get(getSatName(s)).getAsJsonArray().add(sat);
                                }
                            }
                        }
                        if (!constsplusplus.contains(cst)) {
                            constsplusplus.add(cst);
                        }
                    }
                }
                ret.addProperty("TimeKrakenEvent", ev.time);
            });


            try {
                synchronized (this.sensorLock) {
                    if (preferenceItem != null) {
                        int duration = preferenceItem.getSearchDuration();
                        if (duration >= 0) {
                            this.sensorLock.wait(duration);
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
                    } else {
                        errors.add("SensorPreferenceItem was null");
                    }
                }
            } catch (InterruptedException | IllegalMonitorStateException exc) {
                Log.e("GNSS", String.valueOf(exc.getMessage()));
                errors.add(exc.getMessage());
            } finally {
                ret.add("Systems", constsplusplus);
                ret.add("Errors", errors);
            }
        }
        return ret;
    }

    /**
     * Constellations not handled here, including CONSTELLATION_UNKNOWN and IRNSS below API 29, map
     * to "UNKNOWN".
     */
    public static String getSatName(int satInt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            switch (satInt) {
                case GnssStatus.CONSTELLATION_BEIDOU:
                    return "BEIDOU";
                case GnssStatus.CONSTELLATION_GALILEO:
                    return "GALILEO";
                case GnssStatus.CONSTELLATION_GLONASS:
                    return "GLONASS";
                case GnssStatus.CONSTELLATION_GPS:
                    return "GPS";
                case GnssStatus.CONSTELLATION_QZSS:
                    return "QZSS";
                case GnssStatus.CONSTELLATION_SBAS:
                    return "SBAS";

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (satInt == GnssStatus.CONSTELLATION_IRNSS) {
                    return "IRNSS";
                }
            }
        }
        return "UNKNOWN";
    }
}
