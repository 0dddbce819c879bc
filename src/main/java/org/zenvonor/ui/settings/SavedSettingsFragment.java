package org.zenvonor.ui.settings;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.zenvonor.R;
import org.zenvonor.ZenvoNorApp;
import org.zenvonor.databinding.FragmentSavedSettingsBinding;
import org.zenvonor.ui.SharedKrakenViewModel;
import org.zenvonor.ui.dialogs.LogDialog;
import org.zenvonor.ui.dialogs.NameFileDialog;
import org.zenvonor.ui.dialogs.YesNoDialog;
import org.zenvonor.ui.recyclerAdapters.SavedSettingsRecyclerAdapter;

/**
 * A fragment for listing all saved settings.
 * Uses an {@link ActivityResultLauncher} with {@link ActivityResultContracts} to select files for import.
 */
public class SavedSettingsFragment extends Fragment {

    /**
     * The {@link ActivityResultLauncher} used for starting the file selection dialog and receiving the selected File {@code Uri}
     */
    private final ActivityResultLauncher<String> getFileUri = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
        // Runs once the picker closes; uri is null when the user backs out without choosing a
        // file.
        @Override
        public void onActivityResult(Uri uri) {
            // Handle the returned Uri
            List<PreferenceItem> prefs = PreferenceItem.PrefItemHandler.getPrefsFromUri(uri, binding.getRoot().getContext().getContentResolver(), getParentFragmentManager());
            if (uri != null)
            {
                // Only the last path segment is used, as the name suggested in the dialog; the
                // file itself is read through the content resolver.
                File newlyImported = new File(uri.getPath());

                // An empty list shows an error and ends the import.
                if (prefs.size() == 0) {
                    new LogDialog("Error importing file", "File was empty", "No file contents").show(getParentFragmentManager(), null);
                    return;
                }
                // The second argument differs from the save flow in SensorSettingsFragment, which
                // passes false.
                NameFileDialog nameFileDialog = new NameFileDialog(newlyImported.getName(), true);
                nameFileDialog.show(getParentFragmentManager(), null);
                // The listener is attached after show(); it only takes effect once the user
                // confirms a name, which comes later.
                nameFileDialog.setDialogListener (fileName -> {
                    try {
                        // A null name means the dialog was dismissed and nothing is written. With
                        // overwrite set to false, an existing file is reported as
                        // IllegalArgumentException.
                        if (fileName != null && PreferenceItem.PrefItemHandler.savePrefsToFile(sharedKrakenViewModel, ZenvoNorApp.CONFIG_PATH + fileName, prefs, false))
                            savedSettingsAdapter.fileListChanged();
                    } catch (FileNotFoundException e) {
                        // The save callback runs after this launcher callback has returned, so
                        // errors are shown in dialogs here and not thrown.
                        new LogDialog("Error importing file", e.getLocalizedMessage(), "FileNotFoundException").show(getParentFragmentManager(), null);
                    } catch (IllegalArgumentException e)
                    {
                        // IllegalArgumentException from savePrefsToFile is read as "the target
                        // exists", and the user is offered an overwrite.
                        YesNoDialog yesNoDialog = new YesNoDialog("Error importing File", "File already exists, do you want to overwrite it?");
                        yesNoDialog.show(getParentFragmentManager(), null);
                        yesNoDialog.setDialogListener(yesNo -> {
                            if (yesNo)
                            {
                                try {
                                    // This is the same call with overwrite set to true, so the
                                    // exists check is skipped and the file is replaced.
                                    if (PreferenceItem.PrefItemHandler.savePrefsToFile(sharedKrakenViewModel, ZenvoNorApp.CONFIG_PATH + fileName, prefs, true))
                                        savedSettingsAdapter.fileListChanged();
                                } catch (FileNotFoundException ex) {
                                    new LogDialog("Error importing file", ex.getLocalizedMessage(), "FileNotFoundException").show(getParentFragmentManager(), null);
                                }
                            }
                        });
                    }
                });
            }
            else{
                // Reached when the picker is cancelled.
                new LogDialog("Error importing file", "File was null", "No File").show(getParentFragmentManager(), null);
            }
        }
    });

    /**
     * The instance of the {@link SharedKrakenViewModel}
     */
    private SharedKrakenViewModel sharedKrakenViewModel;

    /**
     * The associated {@link FragmentSavedSettingsBinding}
     */
    private FragmentSavedSettingsBinding binding;

    /**
     * Gets a new instance of {@code SavedSettingsFragment}
     * @return the new instance
     */
    public static SavedSettingsFragment newInstance() {
        return new SavedSettingsFragment();
    }

    /**
     * The associated instance of {@link SavedSettingsRecyclerAdapter}
     */
    private SavedSettingsRecyclerAdapter savedSettingsAdapter;

    /**
     * The {@code onCreate} method.
     * Initializes the {@link SharedKrakenViewModel} and calls the method for menu creation.
     * @param savedInstanceState the {@link Bundle} from the previous {@link Fragment} with the state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is scoped to the activity, so this fragment shares one view model with the other
        // settings fragments.
        sharedKrakenViewModel = new ViewModelProvider(requireActivity()).get(SharedKrakenViewModel.class);
        // Without this call, onCreateOptionsMenu is never called and the import entry does not
        // appear.
        setHasOptionsMenu(true);
    }

    /**
     * The menu creator method
     * @param menu The {@link Menu} for the toolbar or option button
     * @param inflater the {@link MenuInflater}
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Inflates before calling super so the import and export items come first in the toolbar.
        inflater.inflate(R.menu.import_export_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The {@code onCreateView} method.
     * Calls the created {@code root} from the inflated {@link FragmentSavedSettingsBinding}.
     * Also loads the {@link RecyclerView} and apply the {@link SavedSettingsRecyclerAdapter}
     * @param inflater the {@link LayoutInflater}
     * @param container the {@link ViewGroup} to attach the {@link View} to
     * @param savedInstanceState the {@link Bundle} from the previous {@link Fragment} with the state
     * @return the created {@code root}
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSavedSettingsBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        RecyclerView savedSettings = root.findViewById(R.id.recycler_saved_settings);

        // The adapter is recreated with each view, so it lives no longer than the binding.
        savedSettingsAdapter = new SavedSettingsRecyclerAdapter(sharedKrakenViewModel);

        savedSettings.setAdapter(savedSettingsAdapter);
        return root;
    }

    /**
     * The menu item click handler
     * @param item the clicked button
     * @return {@code boolean} if the event was handled
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only import is handled; every item, including this one, still falls through to super.
        if (item.getItemId() == R.id.importSettings)
        {
            getFile();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Destroys the view and sets {@link FragmentSavedSettingsBinding} to {@code null}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference. Callbacks that run after this and reach binding.getRoot()
        // would throw NullPointerException.
        binding = null;
    }

    /**
     * Starts the {@link ActivityResultLauncher} and loads the File
     */
    private void getFile()
    {
        // Any MIME type is accepted; parsing decides whether the content is usable.
        getFileUri.launch("*/*");
    }

}
