/*
 * Collects location fixes from the Android LocationManager and reports them as JSON. The class is
 * its own LocationListener: register() requests updates on the main looper, and onLocationChanged
 * passes each fix to the kraken listener and notifies sensorLock. The search methods wait on
 * sensorLock for up to the search duration, and the shared newLocation flag tells them whether a
 * fix arrived. Without a fix they fall back to the last known location, marked with a
 * TimeKrakenEvent of -1. oneShotJsonData wraps its wait in register() and unregister();
 * contJsonData only waits, then drops the listener and clears the flag.
 */
package org.zenvonor.sensor.sensors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;

public class GlobalPositioning extends ZenvoNorSensor implements LocationListener {
    private final String GPS_TAG = "GlobalPositioning";
    LocationManager lManager;
    /**
     * The GPS default is replaced only by an extraInfo "Provider" value that appears in
     * getAllProviders(); an unknown name keeps GPS.
     */
    private String provider = LocationManager.GPS_PROVIDER;
    private List<String> providers;
    /**
     * Set by the listener on the main thread and read by the waiting search thread, so it is
     * atomic. Both unregister() and the end of contJsonData reset it.
     */
    AtomicBoolean newLocation = new AtomicBoolean(false);

    public GlobalPositioning(Context context) {
        super(new KrakenSensor.ZenvoNorBuilder(context, KrakenSensor.TYPE_GPS, "GPS"));
        lManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // The GNSS hardware model name is only read from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            vendor = lManager.getGnssHardwareModelName();
        }

        try {
            if (extraInfo.has("Provider")) {
                final String providerString = extraInfo.get("Provider").getAsString();
                if (lManager.getAllProviders().contains(providerString)) {
                    provider = providerString;
                }
            }
            if (extraInfo.has("ProviderList")) {
                final JsonArray jsonArray = extraInfo.get("ProviderList").getAsJsonArray();
                providers = new LinkedList<>();
                for (JsonElement element : jsonArray) {
                    providers.add(element.getAsString());
                }
            }

        } catch (IllegalStateException | ClassCastException e) {
            Log.e(GPS_TAG, "Cannot convert provider/providers from extra");
        }
    }

    @Override
    public JsonObject oneShotJsonData(final String mode) {
        JsonObject result = new JsonObject();
        JsonArray errors = new JsonArray();

        // The manager is fetched again if it is null, so the calls below have one to use.
        if (lManager == null) {
            lManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        try {
            // A disabled provider is only recorded. The search still runs, and without updates it
            // ends in the last-known fallback.
            if (!lManager.isProviderEnabled(provider)) {
                errors.add("Provider not enabled");
            }
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(GPS_TAG, e.getMessage());
            errors.add(e.getMessage());
        }

        // Each fix overwrites "Location" and "TimeKrakenEvent", so the result keeps the latest
        // fix. The flag is set only after the result is filled.
        setKrakenListener(event -> {
            Location location = (Location) event.event;
            Log.d(GPS_TAG, "Got new Location");
            JsonObject locObject = convertLocation(location, mode, false);
            result.add("Location", locObject);
            result.addProperty("TimeKrakenEvent", event.time);
            newLocation.set(true);
        });
        try {
            register();
            Log.d(GPS_TAG, "Searching");
            long timeout = preferenceItem.getSearchDuration();
            // A negative duration skips the wait entirely, so only an update that is already
            // pending can count. A value of 0 waits until notified, unless a fix came already.
            if (timeout >= 0) {
                synchronized (sensorLock) {
                    if (!newLocation.get()) sensorLock.wait(timeout);
                }
            }
            Log.d(GPS_TAG, "Done waiting");
            // With no fix the last known location is used. The second branch covers a flag that is
            // set while "Location" is still missing. In both cases TimeKrakenEvent is -1, marking
            // that no event was used.
            if (!newLocation.get()) {
                errors.add("No Update, using last known location.");
                result.add("Location", convertLocation(getLastKnownLocation(), mode, true));
                result.addProperty("TimeKrakenEvent", -1);
            } else if(!result.has("Location")) {
                errors.add("Location was not added, using last known location.");
                result.add("Location", convertLocation(getLastKnownLocation(), mode, true));
                result.addProperty("TimeKrakenEvent", -1);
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

                result.add("AdditionalSources", jsonArray);
            }
        } catch (InterruptedException e) {
            Log.e(GPS_TAG, "Interrupting GPS search");
            errors.add(e.getMessage());

        } catch (SecurityException e) {
            errors.add(e.getMessage());
        }finally {
            // Always stops the updates and clears both the listener and newLocation, whether the
            // wait finished, was interrupted or failed.
            unregister();
        }
        result.add("Errors", errors);
        return result;
    }

    /**
     * @param mode a string representing the resolution
     * @return a JSON object, containing the information gathered while this method was called
     */
    @Override
    public JsonObject contJsonData(final String mode) {
        JsonObject result = new JsonObject();
        JsonArray errors = new JsonArray();

        // Same setup as oneShotJsonData, but updates are not requested here, so fixes arrive only
        // while register() is in effect.
        if (lManager == null) {
            lManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        try {
            if (!lManager.isProviderEnabled(provider)) {
                errors.add("Provider not enabled");
            }
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(GPS_TAG, e.getMessage());
            errors.add(e.getMessage());
        }

        setKrakenListener(event -> {
            JsonObject locObject = convertLocation((Location) event.event, mode, false);
            result.add("Location", locObject);
            result.addProperty("TimeKrakenEvent", event.time);
            newLocation.set(true);
        });


        try {
            Log.d(GPS_TAG, "Waiting");
            long timeout = preferenceItem.getSearchDuration();
            if (timeout >= 0) {
                synchronized (sensorLock) {
                    if (!newLocation.get()) sensorLock.wait(timeout);
                }
            }
            Log.d(GPS_TAG, "Done waiting");
            if (!newLocation.get()) {
                errors.add("No Update, using last known location.");
                result.add("Location", convertLocation(getLastKnownLocation(), mode, true));
                // An event time that is already stored is kept; -1 is written only when there is
                // none.
                if (!result.has("TimeKrakenEvent")) {
                    result.addProperty("TimeKrakenEvent", -1);
                }
            } else if (!result.has("Location")) {
                errors.add("Location was not added, using last known location.");
                result.add("Location", convertLocation(getLastKnownLocation(), mode, true));
                result.addProperty("TimeKrakenEvent", -1);
            }


        } catch (InterruptedException e) {
            // After an interruption "Location" may be missing, but additional sources and Errors
            // are still added and returned.
            errors.add(e.getMessage());
            Log.e(GPS_TAG, "Wait was not called, interrupting GPS search");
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

            result.add("AdditionalSources", jsonArray);
        }



        result.add("Errors", errors);
        // Dropping the listener and clearing the flag makes the next call wait for a fix of its
        // own.
        dropKrakenListener();
        newLocation.set(false);
        return result;
    }

    /**
     * The manager returns null when it has no fix, which convertLocation turns into an "Error"
     * entry. On an exception, a new Location for the provider is returned instead, with latitude
     * and longitude of 0.
     */
    public Location getLastKnownLocation() {
        try {
            return lManager.getLastKnownLocation(provider);
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(GPS_TAG, e.getMessage());
            return new Location(provider);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Stops updates and drops the listener, and wakes a waiting search, which then falls back
        // to the last known location.
        unregister();
        notifySensorLock();
    }



    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }



    /**
     * Posted to the main looper because requestLocationUpdates with a plain listener delivers
     * callbacks on the looper of the thread that calls it. The sampling period and getMaxRepLat()
     * become the minimum time in milliseconds and the minimum distance in metres between updates.
     * A disabled provider requests nothing.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void register() {
        final AtomicBoolean shouldThrowError = new AtomicBoolean(false);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (lManager.isProviderEnabled(provider)) {
                    lManager.requestLocationUpdates(provider,
                            preferenceItem.getSamplingPeriod(), preferenceItem.getMaxRepLat(), this);

                }
            } catch (SecurityException e) {
                Log.e(GPS_TAG, "Permission were not granted");
                shouldThrowError.set(true);
            }
        });
        if (shouldThrowError.get()) {
            throw new SecurityException("Location Permissions not granted");
        }
    }

    @Override
    public void unregister() {
        // Posted to the main looper like the request in register(), so it runs after that
        // request even when it is called before the request has run.
        if (lManager != null) {
            new Handler(Looper.getMainLooper()).post(() -> lManager.removeUpdates(this));
        }
        // Cleared at once, before the posted removeUpdates runs, so onLocationChanged ignores any
        // fix that arrives in between.
        krakenListener = null;
        newLocation.set(false);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Notifies under sensorLock so a thread waiting in a search wakes as soon as the listener
        // has stored the fix. The listener is checked under it too, since a search clears it so.
        synchronized (sensorLock) {
            if (krakenListener != null) {
                krakenListener.onKrakenEvent(new KrakenSensor.KrakenListener.KrakenEvent<>(location));
                // notify() wakes one thread waiting on sensorLock.
                sensorLock.notify();
            }

        }
    }

    /**
     * Only mode "all" adds provider, accuracy, bearing, speed and altitude. Any other mode gives
     * just a timestamp, Latitude and Longitude. From API 17 the timestamp is nanoseconds of
     * elapsed realtime; below that it is UTC milliseconds. LastKnownLocation marks entries that
     * come from the fallback.
     */
    private JsonObject convertLocation(final Location location, final String mode, final Boolean lastKnownLocation) {
        JsonObject result = new JsonObject();
        if (location != null) {
            if (mode.equals("all")) {
                result.addProperty("Provider", location.getProvider());
                result.addProperty("Accuracy", location.getAccuracy());
                result.addProperty("Bearing", location.getBearing());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    result.addProperty("BearingAccuracyDegrees", location.getBearingAccuracyDegrees());
                }
                result.addProperty("Speed", location.getSpeed());
                result.addProperty("Altitude", location.getAltitude());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                result.addProperty("TimeStampLocation", location.getElapsedRealtimeNanos());
            } else {
                result.addProperty("TimeStampUTC", location.getTime());
            }
            result.addProperty("Latitude", location.getLatitude());
            result.addProperty("Longitude", location.getLongitude());

        } else {
            result.addProperty("Error", "Location was null" );
        }

        result.addProperty("LastKnownLocation", lastKnownLocation);
        return result;
    }

    @Override
    public JsonObject parseEvent(KrakenSensor.KrakenListener.KrakenEvent<?> krakenEvent, String resolution) {
        JsonObject result = new JsonObject();
        result.add("Location", convertLocation((Location) krakenEvent.event, resolution, false));
        result.addProperty("TimeKrakenEvent", krakenEvent.time);
        return result;
    }

    @Override
    public JsonObject getSensorInfo() {
        JsonObject sensorInfo = super.getSensorInfo();

        JsonArray jsonArray = new JsonArray();
        for (String p : lManager.getAllProviders()) {
            jsonArray.add(p);
        }
        sensorInfo.add("Providers", jsonArray);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                lManager.getGnssCapabilities() != null) {
            sensorInfo.addProperty("GnssCapabilities", lManager.getGnssCapabilities().toString());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                lManager.getGnssAntennaInfos() != null) {
            sensorInfo.addProperty("GnssAntennaInfos", lManager.getGnssAntennaInfos().toString());
        }


        return sensorInfo;
    }
}
