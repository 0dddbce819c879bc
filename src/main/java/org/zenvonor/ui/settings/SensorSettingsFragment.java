package org.zenvonor.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;

import org.zenvonor.MainActivity;
import org.zenvonor.R;
import org.zenvonor.databinding.FragmentSettingsBinding;
import org.zenvonor.helpers.KrakenFileHelper;
import org.zenvonor.sensor.ZenvoNorManager;
import org.zenvonor.ui.SharedKrakenViewModel;
import org.zenvonor.ui.dialogs.LogDialog;
import org.zenvonor.ui.dialogs.NameFileDialog;
import org.zenvonor.ui.dialogs.YesNoDialog;
import org.zenvonor.ui.recyclerAdapters.SensorSettingsRecyclerAdapter;

/**
 * A fragment for listing all {@link Sensor} and their respective settings.
 * Reloads the {@link RecyclerView} on changes on the {@link SharedKrakenViewModel#getSharedPreferences()}
 * and {@link SharedKrakenViewModel#getZenvoNorList()}.
 */
public class SensorSettingsFragment extends Fragment {

    /**
     * The {@link SharedKrakenViewModel} representing the shared view model for the {@link ZenvoNorManager}
     */
    private SharedKrakenViewModel krakenViewModel;

    /**
     * The associated {@link FragmentSettingsBinding}
     */
    private FragmentSettingsBinding binding;

    /**
     * The associated instance of {@link SensorSettingsRecyclerAdapter}
     */
    private SensorSettingsRecyclerAdapter settingsAdapter;

    /**
     * The associated instance of {@link SharedPreferences}
     */
    private SharedPreferences preferences;

    /**
     * The {@code onCreateView} method.
     * Calls the created {@code root} from the inflated {@link FragmentSettingsBinding}.
     * Also loads the {@link RecyclerView} and apply the {@link SensorSettingsRecyclerAdapter}
     * @param inflater the {@link LayoutInflater}
     * @param container the {@link ViewGroup} to attach the {@link View} to
     * @param savedInstanceState the {@link Bundle} from the previous {@link Fragment} with the state
     * @return the created {@code root}
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // The model is taken from the activity, so preferences are shared with other fragments of
        // the same activity.
        krakenViewModel = new ViewModelProvider(requireActivity()).get(SharedKrakenViewModel.class);
        preferences = krakenViewModel.getSharedPreferences().getValue();
        // These observers are registered before settingsAdapter is assigned, and they reference
        // it. If the early return below is taken, a later change calls reload() on null.
        krakenViewModel.getSharedPreferences().observe(getViewLifecycleOwner(), settings -> settingsAdapter.reload());
        krakenViewModel.getZenvoNorList().observe(getViewLifecycleOwner(), krakenList -> settingsAdapter.reload());
        // This may be null, in which case default settings are not created.
        ZenvoNorManager zenvoNor = krakenViewModel.getZenvoNorManager().getValue();

        if (preferences == null) {
            // Falls back to reading the file directly when the view model holds no value yet.
            preferences = root.getContext().getSharedPreferences("Zenvonor", Context.MODE_PRIVATE);
            if (preferences == null) {
                Log.e("SensorSettingsFragment", "Can't get shared Preferences");
                return root;
            }
        }

        // Default settings are only created the first time, when the store is completely empty.
        if (preferences.getAll().isEmpty() && zenvoNor != null)
            krakenViewModel.setSharedPreferences(MainActivity.initSettings(preferences, zenvoNor));

        // Set here, not in onCreate, so it is skipped when preferences cannot be obtained.
        setHasOptionsMenu(true);
        RecyclerView settings = root.findViewById(R.id.recycler_settings);

        settingsAdapter = new SensorSettingsRecyclerAdapter(krakenViewModel);

        settings.setAdapter(settingsAdapter);
        return root;
    }

    /**
     * The {@code onViewCreated} method.
     * Listens for changes on the {@link SharedPreferences} of the {@link SharedKrakenViewModel}
     * @param view the {@link Fragment}s assoziated {@link View}
     * @param savedInstanceState the {@link Bundle} from the previous {@link Fragment} with the state
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observes for the view's lifetime, so the observer goes with the view.
        krakenViewModel.getSharedPreferences().observe(getViewLifecycleOwner(), sharedPreferences -> preferences = sharedPreferences);
    }

    /**
     * The menu creator method
     * @param menu The {@link Menu} for the toolbar or option button
     * @param menuInflater the {@link MenuInflater}
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.sensor_settings_menu, menu);
        MenuItem menuSearch = menu.findItem(R.id.settingsSearch);
        // Throws if the menu item has no action view.
        SearchView searchView = (SearchView) menuSearch.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the default handling; filtering already
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The filter updates on every keystroke, and an empty string shows everything
                // again.
                settingsAdapter.getFilter().filter(s);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The menu item click handler.
     * Reloads, saves, shows, imports or resets the settings depending on the clicked item.
     * @param item the clicked {@link MenuItem}
     * @return the result of the superclass handler
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.settingsReloadSettings) {
            // Posting the same value again makes the observers fire, which reloads the list.
            krakenViewModel.setSharedPreferences(krakenViewModel.getSharedPreferences().getValue());
        }
        else if (item.getItemId() == R.id.saveSettings) {

            NameFileDialog nameFileDialog = new NameFileDialog("Config Name", false);
            nameFileDialog.show(getParentFragmentManager(), "Name File");
            nameFileDialog.setDialogListener (value -> {
                // value goes straight into the path; a null from a dismissed dialog gives a file
                // named "null.kraken".
                String filepath = binding.getRoot().getContext().getFilesDir().getAbsolutePath() + "/configs/" + value + ".kraken";
                try {
                    // With overwrite set to false, an existing file comes back as
                    // IllegalArgumentException and not as false.
                    if(!KrakenFileHelper.writeToFile(filepath, false, krakenViewModel, krakenViewModel.getSharedPreferences().getValue()))
                        Toast.makeText(getContext(), "Error creating File please try again", Toast.LENGTH_LONG).show();
                } catch (FileNotFoundException e) {
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } catch (IllegalArgumentException e)
                {
                    // Asks before retrying with overwrite set to true; answering no drops the
                    // save.
                    YesNoDialog yesNoDialog = new YesNoDialog("Replace file?", "The file you are trying to create already exists.\nDo you wish do replace it?");
                    yesNoDialog.show(getParentFragmentManager(), "Replace File");
                    yesNoDialog.setDialogListener(yesNo -> {
                        if (yesNo)
                        {
                            try {
                                if(!KrakenFileHelper.writeToFile(filepath, true, krakenViewModel, krakenViewModel.getSharedPreferences().getValue()))
                                    Toast.makeText(getContext(), "Error creating File please try again", Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(getContext(), "Successfully saved file", Toast.LENGTH_SHORT).show();
                            } catch (FileNotFoundException ex) {
                                Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (SecurityException e) {
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

            });

        }
        else if (item.getItemId() == R.id.validateSettings) {
            // Prints the current key and value map; it uses the field kept in sync in
            // onViewCreated.
            LogDialog logDialog = new LogDialog("Log", "" + preferences.getAll().toString(), null);
            logDialog.show(getParentFragmentManager(), null);
        }
        else if (item.getItemId() == R.id.importSettings) {
            NavController navController = Navigation.findNavController(binding.getRoot());
            navController.navigate(R.id.action_settingsSensors_to_savedSettingsFragment);
        }
        else if (item.getItemId() == R.id.settingsResetToDefault)
        {
            if (krakenViewModel.getZenvoNorManager().getValue() != null) {
                // Overwrites the current settings with the defaults; nothing happens without a
                // manager.
                krakenViewModel.setSharedPreferences(MainActivity.initSettings(preferences, krakenViewModel.getZenvoNorManager().getValue()));
            }
        }
        // Every branch, including the handled ones, falls through to super.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Destroys the view and sets {@link FragmentSettingsBinding} to {@code null}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This is why callbacks reaching binding after the view is destroyed would fail.
        binding = null;
    }

}
