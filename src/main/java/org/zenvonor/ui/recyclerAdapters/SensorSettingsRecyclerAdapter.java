/*
 * Shows one row per sensor from the shared view model and lets each row's settings be edited and
 * saved. Rows are sorted case-insensitively by name on API N and above, and can be narrowed by a
 * name filter. Tapping a title opens or closes a detail panel, which onBindViewHolder fills from
 * that sensor's SensorPreferenceItem. Each control in the panel changes that item and writes it
 * back through PrefItemHandler.savePrefToShared into the SharedPreferences taken from the model.
 * fullSensorList holds the unfiltered rows and sensorList the shown ones; both are rebuilt by the
 * constructor and reload, and the filter replaces only sensorList.
 */
package org.zenvonor.ui.recyclerAdapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.zenvonor.R;
import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.ui.SharedKrakenViewModel;
import org.zenvonor.ui.dialogs.LogDialog;
import org.zenvonor.ui.dialogs.NameFileDialog;
import org.zenvonor.ui.dialogs.YesNoDialog;
import org.zenvonor.ui.settings.PreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

public class SensorSettingsRecyclerAdapter extends RecyclerView.Adapter<SensorSettingsRecyclerAdapter.SettingsViewHolder> implements Filterable {

    private SharedKrakenViewModel sharedKrakenViewModel;
    /**
     * Set in onCreateViewHolder and read by onBindViewHolder and the sources spinner. This works
     * because RecyclerView creates a holder before it binds one.
     */
    private Context context;
    private SharedPreferences sPrefs;
    /**
     * Unfiltered rows in sorted order, kept so the filter can rebuild sensorList from all of them.
     */
    private List<KrakenSensor> fullSensorList;
    /**
     * The rows actually shown; every position the adapter and its listeners use indexes into this
     * list.
     */
    private List<KrakenSensor> sensorList;
    /**
     * Read only by getPrefFromShared; binding and the listeners use each sensor's own preference
     * item instead.
     */
    private List<SensorPreferenceItem> sensorPrefs;

    /**
     * Matches on a case-insensitive substring of the sensor name. Filter runs performFiltering on
     * a worker thread and publishResults on the UI thread.
     */
    private Filter sensorSettingFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<KrakenSensor> filteredList = new ArrayList<>();
            // A null or empty query restores every sensor in the order of fullSensorList.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(fullSensorList);
            } else {
                // With Locale.ROOT the case mapping does not depend on the device language. For
                // example, the query "  Acc " becomes "acc" and matches "Accelerometer".
                String filterPattern = charSequence.toString().toLowerCase(Locale.ROOT).trim();
                for (KrakenSensor sensor : fullSensorList) {
                    if (sensor.getSensorName().toLowerCase(Locale.ROOT).contains(filterPattern)) {
                        filteredList.add(sensor);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Calls setIsCollapsed on every shown sensor whose panel is open, the same call the
            // title tap uses. This closes the panel before the rows it belongs to may be removed
            // or moved.
            for(KrakenSensor sensor  : sensorList) {
                if(sensor.getIsCollapsed()) {
                    sensor.setIsCollapsed();
                    notifyItemChanged(sensorList.indexOf(sensor));
                }
            }
            // sensorList is refilled in place, not replaced, so the list object the holders'
            // listeners read stays the same.
            sensorList.clear();
            sensorList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    public SensorSettingsRecyclerAdapter(SharedKrakenViewModel model) {
        this.sharedKrakenViewModel = model;
        // Works on a copy so that sorting does not reorder the list held by the model.
        sensorList =  new ArrayList<>(model.getZenvoNorList().getValue());
        this.sPrefs = sharedKrakenViewModel.getSharedPreferences().getValue();
        // List.sort needs API N, so below that the rows keep the model's order.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sensorList.sort((KrakenSensor a, KrakenSensor b) -> {
                return a.getSensorName().compareToIgnoreCase(b.getSensorName());
            });
        }
        this.sensorPrefs = sharedKrakenViewModel.getSensorSettings().getValue();
        // Copied after sorting, so clearing the filter brings back the sorted order.
        fullSensorList = new ArrayList<>(sensorList);
    }

    /**
     * Drops any filter without telling RecyclerView; a caller that needs the rows redrawn must
     * notify the adapter itself.
     */
    public void reloadList() {
        if (fullSensorList != null) {
            sensorList = new ArrayList<>(fullSensorList);
        }
    }

    /**
     * Rebuilds everything from the model's current values, in the same steps as the constructor.
     * Any active filter is lost, and every row is redrawn.
     */
    public void reload() {
        this.sensorList =  new ArrayList<>(sharedKrakenViewModel.getZenvoNorList().getValue());
        this.sPrefs = sharedKrakenViewModel.getSharedPreferences().getValue();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sensorList.sort((KrakenSensor a, KrakenSensor b) -> {
                return a.getSensorName().compareToIgnoreCase(b.getSensorName());
            });
        }
        this.sensorPrefs = sharedKrakenViewModel.getSensorSettings().getValue();
        fullSensorList = new ArrayList<>(sensorList);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_sensor_item, parent, false);
        this.context = parent.getContext();
        return new SettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsViewHolder holder, int position) {
        // The panel is filled from the sensor's own preference item, not from the sensorPrefs
        // list.
        final KrakenSensor s =  sensorList.get(position);
        final SensorPreferenceItem pref = s.getSensorPreferenceItem();
        // When a sensor has no preference item, the method returns before any view of the row is
        // set.
        if(pref == null) {
            // This should probably never happen
            return;
        }
        holder.sensorTitle.setText(sensorList.get(position).getSensorName());
        holder.sensorStatus.setChecked(pref.getActivated());
        // getIsCollapsed being true means the panel is shown, so the panel fields below are filled
        // only for open rows.
        holder.collLayout.setVisibility(s.getIsCollapsed() ? View.VISIBLE : View.GONE);

        if(s.getIsCollapsed()) {
            // TYPE_GPS is given different field labels, with time and distance taking the place of
            // sampling rate and latency.
            if(s.getType().equals(KrakenSensor.TYPE_GPS)) {
                holder.sampRate.setText("minTimeMs");
                holder.maxLat.setText("minDistance");
            } else {
                holder.sampRate.setText(R.string.sampl_Rate);
                holder.maxLat.setText(R.string.max_Latency);
            }
            holder.contReadout.setChecked(pref.getContinuousReadout());
            holder.additionalSource.setChecked(pref.getUseAdditional());
            holder.useOwnFile.setChecked(pref.getUseOwnFile());
            holder.sensorInterval.setText(String.valueOf(pref.getInterval()));
            holder.maxLatency.setText(String.valueOf(pref.getMaxRepLat()));
            holder.samplingRate.setText(String.valueOf(pref.getSamplingPeriod()));
            // A new spinner adapter is built on every bind of an open row, from the setting_modes
            // array.
            ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(
                    context, R.array.setting_modes, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.settingModeSpinner.setAdapter(spinnerAdapter);
            // Passing false sets the position without animating it. The position comes from
            // getModePos, so a stored mode it does not know shows as the first entry.
            holder.settingModeSpinner.setSelection(getModePos(pref.getMode()), false);
            holder.searchDuration.setText(String.valueOf(pref.getSearchDuration()));
        }
    }

    /**
     * Returns the position of a stored mode in setting_modes. This order must match that array,
     * whose item strings the mode spinner's listener compares with the same three words. For
     * example, "all" gives 1, and any other unknown value gives 0.
     */
    private int getModePos(String mode) {
        //todo change this to xml constants?
        switch (mode) {
            case ("normal"):
                return 0;
            case ("all"):
                return 1;
            case ("custom"):
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        return sensorList.size();
    }

    @Override
    public Filter getFilter() {
        return sensorSettingFilter;
    }

    /**
     * Linear search of sensorPrefs for the item whose type and name both equal the sensor's. It
     * returns null for a null sensor or when nothing matches.
     */
    private SensorPreferenceItem getPrefFromShared(KrakenSensor sensor) {
        if(sensor == null) {
            return null;
        }
        for (SensorPreferenceItem item: sensorPrefs) {
            if (item.getType().equals(sensor.getType()) && item.getName().equals(sensor.getSensorName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Listeners are attached once per holder. Each looks up its sensor through getAdapterPosition
     * when the event fires, so it follows the row the holder is bound to after recycling.
     */
    class SettingsViewHolder extends RecyclerView.ViewHolder {
        TextView sensorTitle;
        TextView sampRate;
        TextView maxLat;
        EditText samplingRate;
        EditText searchDuration;
        EditText sensorInterval;
        EditText maxLatency;
        ImageView sensorValidate;
        Spinner settingModeSpinner;
        Spinner sensorSourcesSpinner;
        SwitchCompat useOwnFile;
        SwitchCompat contReadout;
        SwitchCompat additionalSource;
        Button applyPref;
        Button addSource;
        ConstraintLayout collLayout;
        ToggleButton sensorStatus;

        public SettingsViewHolder(@NonNull View itemView) {
            super(itemView);
            sensorTitle = itemView.findViewById(R.id.sensorTitle);
            collLayout = itemView.findViewById(R.id.collapseableLayout);
            sensorInterval = itemView.findViewById(R.id.sensorInterval);
            applyPref = itemView.findViewById(R.id.apply_pref);
            sensorStatus = itemView.findViewById(R.id.sensorStatus);
            settingModeSpinner = itemView.findViewById(R.id.settingsModeSpinner);
            useOwnFile = itemView.findViewById(R.id.settingsUseOwnFileSwitch);
            additionalSource = itemView.findViewById(R.id.settingsAdditonalSourcesSwitch);
            contReadout = itemView.findViewById(R.id.settingsContReadSwitch);
            addSource = itemView.findViewById(R.id.settingsAddSourceButtons);
            sensorValidate = itemView.findViewById(R.id.sensorValidate);
            searchDuration = itemView.findViewById(R.id.sensorSearchInterval);
            sensorSourcesSpinner = itemView.findViewById(R.id.sensorSourcesSpinner);
            samplingRate = itemView.findViewById(R.id.samplingRateEdit);
            sampRate = itemView.findViewById(R.id.samplingRateText);
            maxLatency = itemView.findViewById(R.id.maxLatencyEdit);
            maxLat = itemView.findViewById(R.id.latencyText);

            // Toggles the panel flag and rebinds only this row, and onBindViewHolder then shows or
            // hides the panel.
            sensorTitle.setOnClickListener((View v) -> {
                final KrakenSensor sensor =  sensorList.get(getAdapterPosition());
                sensor.setIsCollapsed();
                notifyItemChanged(getAdapterPosition());
            });

            // Returning false leaves the keyboard action unhandled, so the default editor action
            // still runs; nothing is saved from here.
            sensorInterval.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    return false;
                }
            });
            searchDuration.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    return false;
                }
            });
            maxLatency.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    return false;
                }
            });
            samplingRate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    return false;
                }
            });
            // All four fields are parsed together. If any one of them is not an integer, nothing
            // is saved and the stored values stay.
            applyPref.setOnClickListener((View v) -> {
                // The preference item is fetched at click time, so the values go to whichever
                // sensor the holder shows now.
                final SensorPreferenceItem pref = sensorList.get(getAdapterPosition()).getSensorPreferenceItem();
                if(pref == null){
                    return;
                }
                int newInterval;
                int searchDur;
                int newMaxRepLat;
                int newSampPeriod;
                try {
                    newInterval = Integer.parseInt(sensorInterval.getText().toString());
                    searchDur = Integer.parseInt(searchDuration.getText().toString());
                    newMaxRepLat = Integer.parseInt(maxLatency.getText().toString());
                    newSampPeriod = Integer.parseInt(samplingRate.getText().toString());
                } catch (NumberFormatException er) {
                    er.printStackTrace();
                    Toast.makeText(collLayout.getContext(), "Could not set editText\n Numberformatexception", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Setters run only after all four parses succeed, and the item is then saved once.
                // For example, "500" becomes 500, while "" or "5.0" takes the catch branch above.
                pref.setInterval(newInterval);
                pref.setSearchDuration(searchDur);
                pref.setMaxRepLat(newMaxRepLat);
                pref.setSamplingPeriod(newSampPeriod);
                PreferenceItem.PrefItemHandler.savePrefToShared(pref, sPrefs);
            });
            // The new state is the stored value flipped, not read from the toggle. It therefore
            // matches the checked state that bind set from the same value.
            sensorStatus.setOnClickListener((View v) -> {
                final SensorPreferenceItem pref = sensorList.get(getAdapterPosition()).getSensorPreferenceItem();
                if(pref != null) {
                    boolean newState = !pref.getActivated();
                    pref.setActivated(newState);
                    PreferenceItem.PrefItemHandler.savePrefToShared(pref, sPrefs);
                }
            });
            // Matches on the selected item's text, so the strings in setting_modes must equal
            // these case labels.
            settingModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    final SensorPreferenceItem pref = sensorList.get(getAdapterPosition()).getSensorPreferenceItem();
                    switch (adapterView.getSelectedItem().toString()) {
                        case ("normal"):
                            if(!pref.getMode().equals("normal")){
                                pref.setMode("normal");
                            }
                            break;
                        case ("all"):
                            if(!pref.getMode().equals("all")) {
                                pref.setMode("all");
                            }
                            break;
                        // Custom only shows a message; the stored mode stays as it was.
                        case ("custom"):
                            Toast.makeText(adapterView.getContext(), "Custom mode not yet implemented", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    // The item is saved on every selection, including custom and unmatched
                    // entries, whether or not the mode changed.
                    PreferenceItem.PrefItemHandler.savePrefToShared(pref, sPrefs);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Like contReadout and additionalSource, it flips the stored flag rather than reading
            // the switch, then saves.
            useOwnFile.setOnClickListener((View v) -> {
                final SensorPreferenceItem pref = sensorList.get(getAdapterPosition()).getSensorPreferenceItem();
                pref.setUseOwnFile(!pref.getUseOwnFile());
                PreferenceItem.PrefItemHandler.savePrefToShared(pref, sPrefs);
            });
            additionalSource.setOnClickListener((View v) -> {
                final SensorPreferenceItem pref = sensorList.get(getAdapterPosition()).getSensorPreferenceItem();
                pref.setUseAdditional(!pref.getUseAdditional());
                PreferenceItem.PrefItemHandler.savePrefToShared(pref, sPrefs);
            });
            // The row's context must be an AppCompatActivity, because the dialogs are shown
            // through its support fragment manager.
            addSource.setOnClickListener((View v) -> {
                final KrakenSensor kSensor =  sensorList.get(getAdapterPosition());
                final NameFileDialog dia = new NameFileDialog("/path/to/file", false);
                dia.show(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), null);

                dia.setDialogListener((String path) -> {
                    // getSysFsInfo returns an array whose index 0 is shown as the read output and
                    // index 1 as error text. An empty error string counts as a successful read.
                    final String[] output = kSensor.getSysFsInfo(path);
                    if(!output[1].equals("")) {
                        LogDialog errorDialog = new LogDialog("Error reading from file. Do you still want to use this source?",
                                output[1], "Error Reading from file");
                        errorDialog.show(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), null);
                        // On a failed read the user decides. Yes still appends the path and saves,
                        // and no closes the path dialog without adding anything.
                        errorDialog.setDialogListener((Boolean state) -> {
                            if(state) {
                                final SensorPreferenceItem spItem = kSensor.getSensorPreferenceItem();
                                spItem.appendAdditionalSources(path);
                                PreferenceItem.PrefItemHandler.savePrefToShared(spItem, sPrefs);
                            } else {
                                dia.dismiss();
                            }
                        });
                    } else {
                        // On a successful read the path is appended and saved first, and then its
                        // output is shown.
                        final SensorPreferenceItem spItem = kSensor.getSensorPreferenceItem();
                        spItem.appendAdditionalSources(path);
                        PreferenceItem.PrefItemHandler.savePrefToShared(spItem, sPrefs);
                        LogDialog helpDia = new LogDialog("Got this output from specified source", output[0], "Addtional source output");
                        helpDia.show(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), null);
                    }
                });
            });
            // Shows the full preference item as text, using the sensor name as the dialog heading.
            sensorValidate.setOnClickListener((View v) -> {
                final KrakenSensor s =  sensorList.get(getAdapterPosition());
                final SensorPreferenceItem pref = s.getSensorPreferenceItem();
                String tmpStream = pref.toString();
                LogDialog dia = new LogDialog(s.getSensorName(), tmpStream, null);
                dia.show(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), null);
            });
            // The dropdown list is rebuilt on each touch-up from the current additional sources.
            // This way the spinner lists the sources saved up to that moment.
            sensorSourcesSpinner.setOnTouchListener((View v, MotionEvent mEvent) -> {
                if(mEvent.getAction() == MotionEvent.ACTION_UP) {
                    final SensorPreferenceItem sPref = sensorList.get(getAdapterPosition()).getSensorPreferenceItem();
                    List<String> sourcePaths = new ArrayList<>(sPref.getAdditionalSources());
                    // The header goes into a copy, so the preference item's own source list is
                    // never given the "Sources" entry.
                    sourcePaths.add(0, "Sources");
                    ArrayAdapter<String> adap = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item, sourcePaths);
                    adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sensorSourcesSpinner.setAdapter(adap);
                    sensorSourcesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Choosing the header at position 0 does nothing. Any other choice
                            // asks before deleting that source.
                            if(adapterView.getSelectedItem().equals("Sources") && i == 0) {
                                return;
                            }
                            YesNoDialog yesNoDialog = new YesNoDialog("Deleting source",
                                    "Do you really want to delete this source?");
                            yesNoDialog.show(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), null);
                            yesNoDialog.setDialogListener((Boolean response) -> {
                                if(response) {
                                    // The source is removed by its text from the preference item's
                                    // list and saved. The spinner keeps showing it until the next
                                    // touch-up rebuilds the list.
                                    sPref.getAdditionalSources().remove(adapterView.getSelectedItem().toString());
                                    PreferenceItem.PrefItemHandler.savePrefToShared(sPref, sPrefs);
                                }
                            });
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // performClick opens the popup with the adapter just set, and its result is
                    // returned as the handled state.
                    return v.performClick();
                }
                // Other touch events are consumed, so the popup opens only on touch-up, with the
                // rebuilt list.
                return true;
            });
            // Flips continuous readout in the stored item and saves it. bind then shows it again
            // the next time the row is bound.
            contReadout.setOnClickListener((View v) -> {
                final SensorPreferenceItem pref = sensorList.get(getAdapterPosition()).getSensorPreferenceItem();
                pref.setContinuousReadout(!pref.getContinuousReadout());
                PreferenceItem.PrefItemHandler.savePrefToShared(pref, sPrefs);
            });
        }
    }
}
