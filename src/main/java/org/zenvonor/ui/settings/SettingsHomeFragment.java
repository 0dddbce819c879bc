/*
 * Settings home screen: three buttons lead to the general, sensor and saved-settings screens, and
 * an options menu acts on the SharedPreferences held in the activity-scoped SharedKrakenViewModel.
 * Reload posts the same preferences object again so observers refresh. Save asks for a name with
 * NameFileDialog, writes through KrakenFileHelper, and on an IllegalArgumentException asks to
 * replace the file before writing again with overwrite enabled. Validate shows every stored entry
 * in a LogDialog, import navigates to the saved-settings screen, and reset passes the preferences
 * and manager through MainActivity.initSettings. The view model is fetched in onCreate so it
 * exists before any menu callback runs, while the binding only exists between onCreateView and
 * onDestroyView.
 */
package org.zenvonor.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import java.io.FileNotFoundException;

import org.zenvonor.MainActivity;
import org.zenvonor.R;
import org.zenvonor.databinding.FragmentSettingsHomeBinding;
import org.zenvonor.helpers.KrakenFileHelper;
import org.zenvonor.sensor.ZenvoNorManager;
import org.zenvonor.ui.SharedKrakenViewModel;
import org.zenvonor.ui.dialogs.LogDialog;
import org.zenvonor.ui.dialogs.NameFileDialog;
import org.zenvonor.ui.dialogs.YesNoDialog;

/**
 * Fragment for {@code nav_settings}
 * Will offer buttons for serval options
 * Will also have a options menu to reload the settings or save currently loaded Settings to a file
 */

public class SettingsHomeFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; the save-name listener and the import item
     * read it, so they need the view to exist.
     */
    private FragmentSettingsHomeBinding binding;
    private SharedKrakenViewModel sharedKrakenViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this is the same instance other fragments of that activity
        // get, and a settings change posted here reaches them too.
        sharedKrakenViewModel = new ViewModelProvider(requireActivity()).get(SharedKrakenViewModel.class);
        // Without this flag the fragment's onCreateOptionsMenu is never called, and the settings
        // menu would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.settings_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // No branch returns true itself, so every item, handled or not, ends by returning the
        // result of super.
        if (item.getItemId() == R.id.settingsReloadSettings) {
            //Refresh values in the view by triggering the liveData in the ViewModel
            sharedKrakenViewModel.setSharedPreferences(sharedKrakenViewModel.getSharedPreferences().getValue());
        } else if (item.getItemId() == R.id.saveSettings) {

            //Get FileName from Dialog
            NameFileDialog fileDialog = new NameFileDialog("Config Name", false);
            // Each save opens a fresh dialog; the write happens only inside the listener, once a
            // name comes back.
            fileDialog.show(getParentFragmentManager(), "Name File");
            fileDialog.setDialogListener(fileName -> {
                // The name becomes a path under the app's private files directory, e.g. "road"
                // gives "<filesDir>/configs/road.kraken".
                String fileDestination = binding.getRoot().getContext().getFilesDir().getAbsolutePath() + "/configs/" + fileName + ".kraken";
                // The first attempt passes false for overwriting; a true result shows no toast
                // here, while only the replace path below reports success.
                try {
                    //Write data and show a toast if the operation was not successful
                    if (!KrakenFileHelper.writeToFile(fileDestination, false, sharedKrakenViewModel, sharedKrakenViewModel.getSharedPreferences().getValue())) {
                        Toast.makeText(getContext(), "Error creating File please try again", Toast.LENGTH_LONG).show();
                    }
                } catch (SecurityException e) {
                    // The exception's own message is shown to the user as the toast text.
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } catch (FileNotFoundException e) {
                    //This shouldn´t happen but it might
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } catch (IllegalArgumentException e) {
                    //The file already exists, show confirmation dialog to replace file (if confirmed replace file)
                    YesNoDialog replaceDialog = new YesNoDialog("Replace file?", "The file you are trying to create already exists.\nDo you wish do replace it?");
                    replaceDialog.show(getParentFragmentManager(), "Replace File");
                    // Only a true answer writes; declining leaves the existing file untouched and
                    // shows nothing.
                    replaceDialog.setDialogListener(result -> {
                        if (result) {
                            //Replace file when Confirmed
                            try {
                                // The preferences are read again at confirmation time, so any
                                // change made while the dialog was open is what gets written, this
                                // time with overwrite set to true.
                                if (!KrakenFileHelper.writeToFile(fileDestination, true, sharedKrakenViewModel, sharedKrakenViewModel.getSharedPreferences().getValue())) {
                                    Toast.makeText(getContext(), "Error creating File please try again", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getContext(), "Successfully saved file", Toast.LENGTH_SHORT).show();
                                }
                            } catch (FileNotFoundException fileNotFoundException) {
                                //This shouldn´t happen but it might
                                Toast.makeText(getContext(), fileNotFoundException.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
        } else if (item.getItemId() == R.id.validateSettings) {
            //Show all currently loaded preferences in the dialog
            LogDialog logDialog = new LogDialog("Log", sharedKrakenViewModel.getSharedPreferences().getValue().getAll().toString(), null);
            // The text is the Map toString of all entries, e.g. "{units=metric, interval=5}".
            logDialog.show(getParentFragmentManager(), null);
        } else if (item.getItemId() == R.id.importSettings) {
            NavController controller = Navigation.findNavController(binding.getRoot());
            // Uses the same navigation action as the saved-settings button in onCreateView.
            controller.navigate(R.id.action_navigation_settings_to_savedSettingsFragment);

        } else if (item.getItemId() == R.id.settingsResetToDefault) {
            // Reset only runs when both the preferences and the sensor manager have a value;
            // otherwise the item does nothing.
            if (sharedKrakenViewModel.getSharedPreferences().getValue() != null && sharedKrakenViewModel.getZenvoNorManager().getValue() != null) {
                // Posting the result of initSettings back into the LiveData makes every observer
                // pick up the reset values.
                sharedKrakenViewModel.setSharedPreferences(MainActivity.initSettings(sharedKrakenViewModel.getSharedPreferences().getValue(), sharedKrakenViewModel.getZenvoNorManager().getValue()));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentSettingsHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        //Setup Button so also can navigate to the General and SettingsSensors fragment
        View btt_Settings_General = root.findViewById(R.id.settingsButtonGeneral);
        // Each button looks up the nav controller from the clicked view and fires its own action
        // out of the settings destination.
        btt_Settings_General.setOnClickListener(view -> Navigation.findNavController(view).navigate(R.id.action_navigation_settings_to_generalSettingsFragment));

        View bt_Settings_Sensors = root.findViewById(R.id.settingsButtonSensors);
        bt_Settings_Sensors.setOnClickListener(view -> Navigation.findNavController(view).navigate(R.id.action_navigation_settings_to_settingsSensors));

        View bt_Settings_Saved = root.findViewById(R.id.savedSettings);
        bt_Settings_Saved.setOnClickListener(view -> Navigation.findNavController(view).navigate(R.id.action_navigation_settings_to_savedSettingsFragment));

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the view hierarchy be freed while the fragment instance itself
        // may stay alive on the back stack.
        binding = null;
    }
}
