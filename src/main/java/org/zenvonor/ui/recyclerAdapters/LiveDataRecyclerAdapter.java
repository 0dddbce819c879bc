/*
 * Shows one row per sensor in a RecyclerView, with live readings for open rows, filtering by name
 * and drag-to-reorder. Two lists are kept: fullSensorList holds every sensor in the user's order,
 * and searchableSensorList holds the rows currently shown. Every adapter position refers to
 * searchableSensorList, and the filter refills it from the full list. Tapping a row title
 * registers or unregisters that sensor and toggles its open flag; the rebind that follows attaches
 * a KrakenListener chosen by sensor type, which writes each event into that row's value text.
 * Publishing filter results first closes and unregisters every open row.
 */
package org.zenvonor.ui.recyclerAdapters;

import android.annotation.SuppressLint;
import android.hardware.SensorEvent;
import android.hardware.TriggerEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.zenvonor.R;
import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;
import org.zenvonor.sensor.sensors.Battery;
import org.zenvonor.sensor.sensors.Bluetooth;
import org.zenvonor.sensor.sensors.GlobalPositioning;
import org.zenvonor.sensor.sensors.RawGNSS;
import org.zenvonor.sensor.sensors.WiFi;

/**
 * Adapter for the Recyclerview containing the live data of all sensors
 */
@SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
public class LiveDataRecyclerAdapter extends RecyclerView.Adapter<LiveDataRecyclerAdapter.DataViewHolder> implements Filterable
{
    /**
     * Holds all sensors the sensor manager recognized as current sensors
     */
    private List<KrakenSensor> fullSensorList;

    /**
     * The list what will be returned as a result from the filter
     */
    private List<KrakenSensor> searchableSensorList;

    /**
     * Holds the view of the activity
     */
    private View rootView;

    /**
     * Callback for moving an item on the recycler view up and down
     */
    public ItemTouchHelper.SimpleCallback sortCallback = new ItemTouchHelper.SimpleCallback( ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0)
    {
        // Both lists are swapped so the new order survives when the filter is cleared. Example:
        // shown [B, D], full [A, B, C, D]; dragging B onto D gives shown [D, B] and swaps full
        // indices 1 and 3, giving [A, D, C, B].
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target)
        {
            int positionSource = source.getAdapterPosition();
            int positionTarget = target.getAdapterPosition();

            // The full-list indices must be looked up before the shown list is swapped, because
            // afterwards the same positions would return the other sensor.
            int sourceIndexFullList = fullSensorList.indexOf(searchableSensorList.get(source.getAdapterPosition()));
            int targetIndexFullList = fullSensorList.indexOf(searchableSensorList.get(target.getAdapterPosition()));

            Collections.swap(searchableSensorList, positionSource, positionTarget);

            Collections.swap(fullSensorList, sourceIndexFullList, targetIndexFullList);

            if (recyclerView.getAdapter() != null)
            {
                // notifyItemMoved only animates the move without rebinding, so the listeners
                // already set on the two rows stay in place.
                recyclerView.getAdapter().notifyItemMoved(positionSource, positionTarget);
            }
            return true;
        }

        // Swipe directions are 0 in the callback's constructor, so there is nothing to handle
        // here.
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {}
    };

    // Both lists are new copies, so the caller's list is never reordered; with null input both
    // lists stay null. The case-insensitive name sort runs only on API 24 (N) and up, where
    // List.sort exists, and older versions keep the given order.
    public LiveDataRecyclerAdapter(List<KrakenSensor> sensorList)
    {
        if(sensorList != null)
        {
            searchableSensorList = new ArrayList<>(sensorList);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                searchableSensorList.sort((a, b) -> a.getSensorName().compareToIgnoreCase(b.getSensorName()));
            }

            // Copied after sorting, so both lists start in the same order while being separate
            // lists of the same sensor objects.
            fullSensorList = new ArrayList<>(searchableSensorList);
        }
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_view_sensor_item, parent, false);

        // The root view is recorded on every creation; publishResults later searches it for a
        // value text view.
        rootView = parent.getRootView();

        return new DataViewHolder(view);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, final int position)
    {
        KrakenSensor sensor = searchableSensorList.get(position);
        holder.sensorTitle.setText(sensor.getSensorName());
        // A recycled holder stops showing the sensor that it showed before.
        if (holder.boundSensor != null && holder.boundSensor != sensor) {
            // A no-op listener on the previously shown sensor stops its events from writing into
            // this recycled row's text.
            holder.boundSensor.setKrakenListener(event -> {});
        }
        holder.boundSensor = sensor;

        // Sets strings to each sensor view
        if(sensor.getIsCollapsed())
        {
            holder.sensorValue.setText("Loading Values...");
            // Example: a name "XYZ Gyroscope Sensor" is shown as "Gyroscope", and a one-word name
            // is shown unchanged. The tap handler restores the full name when the row is closed.
            String[] splitBySpace = sensor.getSensorName().split(" ");

            // gets access to the name of the sensor without the vendor name
            holder.sensorTitle.setText(splitBySpace.length > 1 ? splitBySpace[1] : splitBySpace[0]);

            holder.sensorVendor.setText(sensor.getVendor());
            holder.sensorVersion.setText(String.valueOf(sensor.getVersion()));
            holder.sensorPower.setText(String.valueOf(sensor.getPower()));
            holder.sensorResolution.setText(String.valueOf(sensor.getResolution()));
            holder.sensorExtraInfo.setText(sensor.getExtraInfo().toString());

            // Define special listeners if needed. Otherwise use default case
            switch (sensor.getType())
            {
                // case GLOBAL POSITIONING
                case KrakenSensor.TYPE_GPS:
                    // The last known fix is shown at once, so the row does not wait for the next
                    // update; a null location leaves the loading text.
                    Location location = ((GlobalPositioning) sensor).getLastKnownLocation();

                    if (location != null)
                    {
                        String locationString = String.format("Longitude: %s\nLatitude: %s",
                                location.getLongitude(), location.getLatitude());
                        holder.sensorValue.setText(locationString);
                    }

                    sensor.setKrakenListener(event ->
                    {
                        // Each GPS event carries a Location, and %s prints its doubles via
                        // Double.toString.
                        Location newLocation = (Location) event.event;
                        String locationString = String.format("Longitude: %s\nLatitude: %s",
                                newLocation.getLongitude(), newLocation.getLatitude());
                        holder.sensorValue.setText(locationString);
                    });
                    break;

                // case WIFI
                case KrakenSensor.TYPE_WIFI:
                    WiFi wifi = (WiFi) sensor;
                    // A scan is started on each bind. Each event carries a ScanResult list; every
                    // entry is converted with castScanToJson in its "normal" mode and the row
                    // shows the resulting JSON array.
                    wifi.startWifiScan();

                    @SuppressLint("MissingPermission")
                    KrakenSensor.KrakenListener wifiListener = event ->
                    {
                        List<ScanResult> results = (List<ScanResult>) event.event;

                        JsonArray jsonResults = new JsonArray();

                        for (ScanResult scan: results) {
                            jsonResults.add(WiFi.castScanToJson(scan, "normal"));
                        }

                        holder.sensorValue.setText(jsonResults.toString());
                    };

                    wifi.setKrakenListener(wifiListener);

                    break;

                // case BATTERY
                case KrakenSensor.TYPE_BATTERY:
                    // if API is L or higher --> the default battery methodology works
                    // If below --> read from SysFS
                    KrakenSensor.KrakenListener batteryListener;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        batteryListener = event -> holder.sensorValue.setText(String.valueOf(event.event));
                    } else {
                        // Below API 21 the event content is ignored, and each event re-reads the
                        // sysfs file instead.
                        batteryListener = event -> {
                            Battery battery = (Battery) sensor;

                            String[] ret = battery.getSysFsInfo("/sys/class/power_supply/battery/current_now");

                            // ret[1] is shown whenever it is non-empty, otherwise ret[0].
                            if (ret[1].equals(""))
                                holder.sensorValue.setText(ret[0]);
                            else
                                holder.sensorValue.setText(ret[1]);
                        };
                    }

                    sensor.setKrakenListener(batteryListener);
                    break;

                // case BLUETOOTH
                case KrakenSensor.TYPE_BLUETOOTH:
                    Bluetooth bluetooth = (Bluetooth) sensor;

                    try {
                        // If startDiscovery throws SecurityException, the row shows the message
                        // and no listener is set, since the listener assignment sits inside the
                        // try. Otherwise each event is also logged under tag VIEWDATA.
                        bluetooth.startDiscovery();

                        KrakenSensor.KrakenListener btListener = event -> {
                            holder.sensorValue.setText(event.event.toString());
                            Log.d("VIEWDATA", event.event.toString());
                        };

                        sensor.setKrakenListener(btListener);
                    }catch (SecurityException e){
                        holder.sensorValue.setText(e.getMessage());
                    }

                    break;

                // This type and TYPE_MIC get fixed text only and no listener.
                case KrakenSensor.TYPE_NetworkConnectivity:
                    holder.sensorValue.setText("Operation not yet Supported for LiveData");
                    break;

                // case GNSS
                case KrakenSensor.TYPE_RawGNSS:
                    int sdk = Build.VERSION.SDK_INT;

                    // This JSON object is created once per bind and reused by every event; the
                    // "sats" array is made anew for each event, so it shows that event alone.
                    JsonObject orderedConstellation = new JsonObject();

                    // Each status event rebuilds every constellation group from scratch; only
                    // SatCount and "sats" on the shared object are overwritten.
                    KrakenSensor.KrakenListener gnssListener = event -> {
                        GnssStatus gnssStatus = (GnssStatus) event.event;
                        JsonArray jsonArray = new JsonArray();

                        // Below API 24 the constellation data is skipped and only the empty
                        // "sats" array is written out.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            int satCount = gnssStatus.getSatelliteCount();
                            orderedConstellation.addProperty("SatCount", satCount);

                            // For each constellation code, every satellite is scanned and only
                            // those of that type are kept, so work grows with codes times
                            // satellites. Example: with 5 satellites, 3 of type c, the group
                            // object's single key getSatName(c) holds 3 entries.
                            for(Integer c: RawGNSS.constellation)
                            {
                                JsonObject tmp = new JsonObject();
                                tmp.add(RawGNSS.getSatName(c), new JsonArray());

                                for (int satIndex = 0; satIndex < satCount; satIndex++){
                                    if (gnssStatus.getConstellationType(satIndex) != c)
                                    {
                                        continue;
                                    }

                                    JsonObject jsonSatData = new JsonObject();

                                    jsonSatData.addProperty("AzimuthDegrees", gnssStatus.getAzimuthDegrees(satIndex));

                                    // BasebandCn0DbHz needs API 30 (R) and CarrierFrequencyHz
                                    // needs API 26 (O), so each is written only on those levels.
                                    if (sdk >= Build.VERSION_CODES.R)
                                        jsonSatData.addProperty("BasebandCn0DbHz", gnssStatus.getBasebandCn0DbHz(satIndex));

                                    if (sdk >= Build.VERSION_CODES.O)
                                        jsonSatData.addProperty("CarrierFrequencyHz", gnssStatus.getCarrierFrequencyHz(satIndex));

                                    jsonSatData.addProperty("Cn0dbHz", gnssStatus.getCn0DbHz(satIndex));

                                    //extra check since we are looping over gnss system types
                                    if(!tmp.get(RawGNSS.getSatName(c)).getAsJsonArray().contains(jsonSatData)){
                                        tmp.get(RawGNSS.getSatName(c)).getAsJsonArray().add(jsonSatData);
                                    }
                                }

                                // The same value comparison skips a group equal to one already
                                // listed, that is, same key and same entries.
                                if(!jsonArray.contains(tmp)){
                                    jsonArray.add(tmp);
                                }
                            }
                        }

                        // add replaces the previous "sats" member, so the text always reflects the
                        // latest event alone.
                        orderedConstellation.add("sats", jsonArray);
                        holder.sensorValue.setText(orderedConstellation.toString());
                    };

                    sensor.setKrakenListener(gnssListener);
                    break;

                case KrakenSensor.TYPE_MIC:
                    holder.sensorValue.setText("Operation not Supported for LiveData");
                    break;

                default:
                    KrakenSensor.KrakenListener defaultListener = event ->
                    {
                        // The cast to ZenvoNorSensor is reached only on API 21 and up, because &&
                        // stops early below that. Trigger sensors deliver a TriggerEvent, others a
                        // SensorEvent; values print like "[0.1, 9.8, 0.2]".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ((ZenvoNorSensor) sensor).isTriggerSensor())
                        {
                            TriggerEvent trigEvent = (TriggerEvent) event.event;
                            holder.sensorValue.setText(Arrays.toString(trigEvent.values));
                        }else
                        {
                            SensorEvent sensorEvent = (SensorEvent) event.event;
                            holder.sensorValue.setText(Arrays.toString(sensorEvent.values));
                        }
                    };

                    sensor.setKrakenListener(defaultListener);
            }
        } else {
            // A closed row shows no live values.
            holder.sensorValue.setText(R.string.sensorValue);
        }

        // The detail section is visible exactly when getIsCollapsed() is true, the same flag that
        // selects live values above.
        holder.collapsableLayout.setVisibility(sensor.getIsCollapsed() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Counts the shown, filtered list, not the full one.
        return searchableSensorList.size();
    }

    @Override
    public Filter getFilter() {
        // Returns the single filter instance held by this adapter.
        return sensorFilter;
    }

    /**
     * Filter override, which filters all sensors on the fragment by name
     */
    private Filter sensorFilter = new Filter()
    {
        /**
         * Collects all sensors whose name contains the entered text, ignoring case.
         *
         * @param constraint the input, which is entered by the user
         * @return The list of sensors
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Runs on the Filter's worker thread and reads only fullSensorList. A null or empty
            // constraint returns every sensor. The pattern is trimmed but names are not, so "
            // Gyro" becomes "gyro" and matches "XYZ Gyroscope". A constraint of only spaces trims
            // to an empty pattern, which every name contains, so it also returns all sensors.
            List<KrakenSensor> returnFiltered = new ArrayList<>();

            if (constraint == null || constraint.length() == 0)
            {
                returnFiltered.addAll(fullSensorList);
            }else
            {
                String filterPattern = constraint.toString().toLowerCase(Locale.ROOT).trim();

                for (KrakenSensor sensor: fullSensorList)
                {
                    if (sensor.getSensorName().toLowerCase(Locale.ROOT).contains(filterPattern))
                    {
                        returnFiltered.add(sensor);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = returnFiltered;
            return filterResults;
        }

        /**
         * Sets the results of the search filter into the recycler view
         *
         * @param charSequence the input entered by the user
         * @param filterResults containing the result of the filter
         */
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults)
        {
            // Runs on the main thread. Each open row is closed first: its sensor is unregistered,
            // its flag toggled and its row rebound, so no listener keeps writing into a row that
            // the new results may move or hide.
            for (KrakenSensor sensor: searchableSensorList)
            {
                if(sensor.getIsCollapsed())
                {
                    sensor.unregister();
                    sensor.setIsCollapsed();

                    // The lookup searches the whole view tree under rootView and resets the first
                    // view with id sensorValue that it finds.
                    TextView viewValue = rootView.findViewById(R.id.sensorValue);
                    viewValue.setText(R.string.sensorValue);

                    notifyItemChanged(searchableSensorList.indexOf(sensor));
                }
            }

            // The shown list is cleared and refilled in place rather than replaced, so onMove and
            // the holders keep referring to the same list object.
            searchableSensorList.clear();
            searchableSensorList.addAll((List) filterResults.values);

            // Rebinds every row against the new contents; after the loop above, no row in the new
            // list is open.
            notifyDataSetChanged();
        }
    };

    /**
     * Holds all necessary views for each item on the fragments recycler view respectively
     */
    class DataViewHolder extends RecyclerView.ViewHolder
    {
        TextView sensorTitle;
        TextView sensorValue;
        TextView sensorVendor;
        TextView sensorVersion;
        TextView sensorPower;
        TextView sensorResolution;
        TextView sensorExtraInfo;
        /**
         * Holds vendor, version, power, resolution and extra info, and is shown only for open
         * rows.
         */
        ConstraintLayout collapsableLayout;
        /**
         * The sensor this holder last showed; onBindViewHolder uses it to detach that sensor's
         * listener when the holder is reused for another sensor.
         */
        KrakenSensor boundSensor;

        /**
         * Constructor for creating the view holder.
         *
         * @param itemView The view of each item on the recycler view containing its source
         */
        public DataViewHolder(View itemView)
        {
            super(itemView);

            sensorTitle = itemView.findViewById(R.id.sensorTitle);
            sensorValue = itemView.findViewById(R.id.sensorValue);
            sensorVendor = itemView.findViewById(R.id.sensorVendor);
            sensorVersion = itemView.findViewById(R.id.sensorVersion);
            sensorPower = itemView.findViewById(R.id.sensorPower);
            sensorResolution = itemView.findViewById(R.id.sensorResolution);
            sensorExtraInfo = itemView.findViewById(R.id.sensorExtraInfo);

            collapsableLayout = itemView.findViewById(R.id.collapseableLayout);

            // Tapping the title opens or closes the row. An open row has its sensor unregistered
            // and its value text and full name restored; a closed row has its sensor registered.
            // The flag is toggled after notifyItemChanged, but the rebind that call schedules runs
            // after this handler returns, so it sees the new state and attaches or skips the
            // listener to match.
            sensorTitle.setOnClickListener(view -> {
                KrakenSensor sensor = searchableSensorList.get(getAdapterPosition());

                if(sensor.getIsCollapsed())
                {
                    sensor.unregister();
                    sensorValue.setText(R.string.sensorValue);
                    sensorTitle.setText(searchableSensorList.get(getAdapterPosition()).getSensorName());
                }else
                {
                    sensor.register();
                }

                notifyItemChanged(getAdapterPosition());
                sensor.setIsCollapsed();
            });
        }
    }

}
