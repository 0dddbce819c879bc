/*
 * Lists the saved sensor-settings files held by the shared view model, one row per file, each row
 * able to expand and show share, import, delete and view actions. Two lists back it:
 * fullSettingsFileList holds every loaded file, and searchSettingsFileList is the list that rows
 * bind from and that every click handler indexes by adapter position. fileListChanged rebuilds
 * both lists from the view model and redraws the rows, while delete removes a single entry from
 * both lists directly. Import reads preferences from a file, writes them into the shared
 * preferences and passes those back through the view model. If a sensor entry is rejected, it asks
 * the user before retrying without the failing sensors.
 */
package org.zenvonor.ui.recyclerAdapters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.zenvonor.R;
import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;
import org.zenvonor.ui.SharedKrakenViewModel;
import org.zenvonor.ui.dialogs.LogDialog;
import org.zenvonor.ui.dialogs.YesNoDialog;
import org.zenvonor.ui.settings.GeneralPreferenceItem;
import org.zenvonor.ui.settings.PreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

public class SavedSettingsRecyclerAdapter extends RecyclerView.Adapter<SavedSettingsRecyclerAdapter.SavedSettingsViewHolder> {

    private static final String LOG_TAG = "SAVED_SETTINGS_ADAPTER";
    /**
     * Snapshot copy of the view model's file list, replaced on every rebuild.
     */
    private List<File> savedFiles;
    private List<SettingsFile> fullSettingsFileList;
    /**
     * getItemCount, onBindViewHolder and all click handlers index this list, so adapter positions
     * refer to it and not to fullSettingsFileList.
     */
    private List<SettingsFile> searchSettingsFileList;
    /**
     * Set in onCreateViewHolder. Export and import use its context to build sensors and to start
     * the chooser.
     */
    private View rootView;
    private SharedKrakenViewModel viewModel;
    /**
     * Read once in the constructor. Import writes into this same object and then hands it back to
     * the view model.
     */
    private SharedPreferences sharedPrefs;

    /**
     * Builds both lists from the view model's current saved files. A null entry stops loading at
     * that point, and the files read before it become the full list; the preferences are still
     * read. If there are no files at all, fullSettingsFileList stays null until
     * updateSettingsFileList creates it.
     */
    public SavedSettingsRecyclerAdapter(SharedKrakenViewModel viewModel) {
        this.viewModel = viewModel;
        searchSettingsFileList = new LinkedList<>();

        // The view model must already hold a non-null list here, because copying a null value
        // throws NullPointerException; updateSettingsFileList checks for null instead.
        savedFiles = new ArrayList<>(this.viewModel.getSavedSensorSettings().getValue());
        for(File file: savedFiles) {
            try
            {
                if (file == null) {
                    this.fullSettingsFileList = new ArrayList<>(searchSettingsFileList);
                    break;
                }
                SettingsFile mSettingsFile = new SettingsFile(file);
                if (!searchSettingsFileList.contains(mSettingsFile)) {
                    searchSettingsFileList.add(mSettingsFile);
                }
            } catch (SecurityException e) {
                Log.e(LOG_TAG, e.getLocalizedMessage());
            }
            // Recopied after every file, so the full list matches the search list at the end of
            // the loop even when the last file threw SecurityException.
            fullSettingsFileList = new ArrayList<>(searchSettingsFileList);
        }
        sharedPrefs = this.viewModel.getSharedPreferences().getValue();
    }

    /**
     * Clears fullSettingsFileList in place, or creates it, then refills it from the view model and
     * replaces searchSettingsFileList with a copy. Every SettingsFile is new, so expanded rows
     * return to isCollapsed false. A null view-model value leaves both lists untouched.
     */
    private void updateSettingsFileList() {
        if(viewModel.getSavedSensorSettings().getValue() == null) {
            return;
        }
        if(fullSettingsFileList != null) {
            fullSettingsFileList.clear();
        } else {
            fullSettingsFileList = new LinkedList<>();
        }

        savedFiles = new ArrayList<>(viewModel.getSavedSensorSettings().getValue());
        for(File file: savedFiles) {

                try {
                    // A SecurityException skips only this file and the loop continues.
                    SettingsFile tmpFile = new SettingsFile(file);
                        if (!fullSettingsFileList.contains(tmpFile))
                            fullSettingsFileList.add(tmpFile);
                    } catch (SecurityException e) {
                        Log.e(LOG_TAG, e.getLocalizedMessage());
                }
        }
        // Both lists hold the same SettingsFile objects, which lets delete remove one entry from
        // each list by reference.
        searchSettingsFileList = new ArrayList<>(fullSettingsFileList);
        System.out.println("Saving value in adapter");
    }

    /**
     * Call after the view model's file list changes. The whole list is rebuilt and old positions
     * don't carry over, so the full data set is redrawn.
     */
    public void fileListChanged() {
        updateSettingsFileList();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SavedSettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_settings_item, parent, false);
        rootView = parent.getRootView();
        return new SavedSettingsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedSettingsViewHolder holder, int position) {
        // The position indexes the search list, matching getItemCount.
        SettingsFile settingsFileItem = searchSettingsFileList.get(position);
        holder.fileTitle.setText(settingsFileItem.name);
        // The extra layout is shown when isCollapsed is true. Tapping the title flips the flag and
        // rebinds the row.
        holder.collLayout.setVisibility(searchSettingsFileList.get(position).isCollapsed ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return searchSettingsFileList.size();
    }

    /**
     * Pairs one file with its display name and its row-expansion flag. A null file keeps the name
     * as the empty string.
     */
    static class SettingsFile {
        private final File file;

        private String name = "";
        private boolean isCollapsed = false;

        public SettingsFile(File file) {
            this.file = file;
            if(file != null)
                this.name = file.getName();
        }

        /**
         * Toggles rather than sets: calls go false to true to false.
         */
        public void setCollapsed() {
            isCollapsed = !isCollapsed;
        }

        public File getFile() {
            return this.file;
        }
    }

    /**
     * An inner class, so its listeners reach the adapter's lists, rootView, viewModel and
     * sharedPrefs. Listeners are attached once per holder and read getAdapterPosition at click
     * time, so each one acts on the item the holder is bound to at that moment.
     */
    class SavedSettingsViewHolder extends RecyclerView.ViewHolder {
        ImageView importSettings;
        ImageView exportSettings;
        ImageView deleteSettings;
        ImageView checkSettings;
        ConstraintLayout collLayout;
        TextView fileTitle;

        public SavedSettingsViewHolder(@NonNull View itemView) {
            super(itemView);

            fileTitle = itemView.findViewById(R.id.savedSettingFileName);
            exportSettings = itemView.findViewById(R.id.settingsExport);
            importSettings = itemView.findViewById(R.id.settingsImport);
            checkSettings = itemView.findViewById(R.id.settingsCheck);
            deleteSettings = itemView.findViewById(R.id.savedSettingsDelete);
            collLayout = itemView.findViewById(R.id.savedSettingCollLayout);

            fileTitle.setOnClickListener(v -> {
                // Rebinding makes onBindViewHolder apply the new flag to the extra layout's
                // visibility.
                searchSettingsFileList.get(getAdapterPosition()).setCollapsed();
                notifyItemChanged(getAdapterPosition());
            });

            exportSettings.setOnClickListener(v -> {
                // Builds a content URI through FileProvider for the given authority. getUriForFile
                // throws IllegalArgumentException if the file lies outside the provider's
                // configured paths.
                Uri fileUri = FileProvider.getUriForFile(rootView.getContext(), "com.bestappsbox.donttouch.myphone.alarmmyphone", searchSettingsFileList.get(getAdapterPosition()).getFile());
                Intent export = new Intent();

                export.setAction(Intent.ACTION_SEND);
                export.putExtra(Intent.EXTRA_TITLE, "Sending Recording Data");
                export.putExtra(Intent.EXTRA_STREAM, fileUri);
                export.setType("text/*");
                // The read grant lets the app chosen by the user open the content URI.
                export.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                export.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent shareIntent = Intent.createChooser(export, null);
                // Needed because startActivity is called on the root view's context, which need
                // not be an Activity.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rootView.getContext().startActivity(shareIntent);
            });

            importSettings.setOnClickListener(v -> {
                Toast.makeText(v.getContext(), "Importing...", Toast.LENGTH_LONG).show();
                List<PreferenceItem> preferences = PreferenceItem.PrefItemHandler.getPrefsFromFile(searchSettingsFileList.get(getAdapterPosition()).getFile().getPath());
                List<PreferenceItem> sensorPreferenceItems = new LinkedList<>();
                // Set only in the catch block. It decides whether the direct save at the end of
                // this handler runs.
                Boolean exception = false;
                try {
                    for (PreferenceItem pref : preferences) {
                        // Entries are dispatched on their type string. Only "Sensors" and
                        // "General" are kept; any other type is skipped.
                        if (pref.getPrefType().equals("Sensors")) {
                            SensorPreferenceItem mPref = (SensorPreferenceItem) pref;
                            // Building the sensor is where an unknown entry raises
                            // IllegalArgumentException, which ends this whole loop. The sensor's
                            // own preference item is stored, not the one read from the file.
                            KrakenSensor mSensor = new ZenvoNorSensor(new KrakenSensor.ZenvoNorBuilder(rootView.getContext(), mPref));
                            if (!sensorPreferenceItems.contains(mSensor.getSensorPreferenceItem()))
                                sensorPreferenceItems.add(mSensor.getSensorPreferenceItem());
                        } else if (pref.getPrefType().equals("General")) {
                            GeneralPreferenceItem mPref = (GeneralPreferenceItem) pref;
                            if (!sensorPreferenceItems.contains(mPref))
                                sensorPreferenceItems.add(mPref);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    exception = true;
                    //Warn about unknown SensorTypes in file and ask if they should be ignored
                    List<PreferenceItem> exceptionPrefs = new LinkedList<>();
                    Log.e(LOG_TAG, e.getMessage());
                    LogDialog mDialog = new LogDialog("Try again and ignore unknown sensors?", e.getMessage(),
                            "Error importing settings");
                    mDialog.show(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), null);
                    // The listener runs later, when the user answers, after this click handler has
                    // returned. Declining saves nothing, so the shared preferences stay as they
                    // were.
                    mDialog.setDialogListener(result -> {
                       if(result) {
                           // Cleared because the first pass may have added items before the
                           // exception stopped it.
                           sensorPreferenceItems.clear();
                           for (PreferenceItem mPref : preferences) {
                               KrakenSensor mSensor = null;
                               if (mPref.getPrefType().equals("Sensors")) {
                                   try {
                                       // Each sensor is tried on its own here, so a failure skips
                                       // only that entry and mSensor stays null.
                                       mSensor = new ZenvoNorSensor(new KrakenSensor.ZenvoNorBuilder(rootView.getContext(), (SensorPreferenceItem) mPref));
                                   } catch (IllegalArgumentException ex) {
                                       exceptionPrefs.add(mPref);
                                   }
                                   if (mSensor != null && !sensorPreferenceItems.contains(mSensor.getSensorPreferenceItem()))
                                       sensorPreferenceItems.add(mSensor.getSensorPreferenceItem());
                               } else if (mPref.getPrefType().equals("General")) {
                                   GeneralPreferenceItem mGenPref = (GeneralPreferenceItem) mPref;
                                   if (!sensorPreferenceItems.contains(mGenPref))
                                       sensorPreferenceItems.add(mGenPref);
                               }
                           }
                           for (PreferenceItem pref: sensorPreferenceItems) {
                               PreferenceItem.PrefItemHandler.savePrefToShared(pref, sharedPrefs);
                           }

                           // Shown after every confirmed retry and lists the skipped entries
                           // through the list's toString.
                           LogDialog logDialog = new LogDialog("Imported settings with failures",
                                   exceptionPrefs.toString(),
                                   "Could not load the following sensors");
                           logDialog.show(((AppCompatActivity)v.getContext()).getSupportFragmentManager(), null);

                           viewModel.setSharedPreferences(sharedPrefs);
                           Toast.makeText(v.getContext(), "Successfully imported settings", Toast.LENGTH_SHORT).show();
                       }
                    });
                }

                // Reached with nothing saved yet when the first pass threw. Otherwise every
                // collected item is written, then the preferences are published to the view model.
                if(!exception) {
                    for (PreferenceItem pref: sensorPreferenceItems) {
                        PreferenceItem.PrefItemHandler.savePrefToShared(pref, sharedPrefs);
                    }

                    viewModel.setSharedPreferences(sharedPrefs);
                    Toast.makeText(v.getContext(), "Successfully imported settings", Toast.LENGTH_SHORT).show();
                }
            });


            deleteSettings.setOnClickListener(p -> {
                YesNoDialog dialog = new YesNoDialog(
                        "Deleting Saved Settigns",
                        "Are you sure to delete: " + searchSettingsFileList.get(getAdapterPosition()).name);
                dialog.show(((AppCompatActivity) p.getContext()).getSupportFragmentManager(), null);
                // The position is read again inside the listener, when the user answers, not when
                // the dialog opened.
                dialog.setDialogListener(result -> {
                   if(result) {
                       File f = searchSettingsFileList.get(getAdapterPosition()).getFile();
                       // The view model and both lists change only if the file was actually
                       // deleted. On failure an error dialog appears and the rows stay as they
                       // are.
                       if(f.delete()) {
                           viewModel.removeSavedSensorSetting(f);
                           SettingsFile mSettingsFile = searchSettingsFileList.get(getAdapterPosition());
                           // Removed by reference from both lists, which works because they share
                           // the same SettingsFile objects.
                           searchSettingsFileList.remove(mSettingsFile);
                           fullSettingsFileList.remove(mSettingsFile);
                           // Called before RecyclerView learns of the removal, so the holder still
                           // reports the removed row's position.
                           notifyItemRemoved(getAdapterPosition());
                           Toast.makeText(p.getContext(), "Successfully deleted " + f.getName(), Toast.LENGTH_SHORT).show();
                       } else {
                           LogDialog logDialog2 = new LogDialog("Error Deleting File",
                                   "delete() call on file failed", null);
                           logDialog2.show(((AppCompatActivity) p.getContext()).getSupportFragmentManager(), null);
                       }
                   }
                });
            });

            checkSettings.setOnClickListener(q -> {
                File checkFile = searchSettingsFileList.get(getAdapterPosition()).getFile();
                StringBuilder stringBuilder = new StringBuilder();
                // try-with-resources closes the reader and the stream even when reading fails.
                try (FileInputStream in = new FileInputStream(checkFile.getPath());
                     BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings, so lines are joined with nothing between
                        // them: "a=1" and "b=2" become "a=1b=2".
                        stringBuilder.append(line);
                    }
                } catch (IOException e) {
                    // Execution continues after this dialog, so a second dialog follows with
                    // whatever text was read before the failure.
                    Log.e(LOG_TAG, "IO Error on file: " + checkFile.getPath());
                    LogDialog logDialog = new LogDialog("CheckSettings", e.getLocalizedMessage(), checkFile.getName());
                    logDialog.show(((AppCompatActivity)q.getContext()).getSupportFragmentManager(), null);
                }
                String content = stringBuilder.toString();
                LogDialog logDialog = new LogDialog("CheckSettings", content, checkFile.getName());
                logDialog.show(((AppCompatActivity)q.getContext()).getSupportFragmentManager(), null);
            });
        }
    }
}
