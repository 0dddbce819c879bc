/*
 * Shows the general settings screen and writes its changes back to the SharedPreferences held by
 * the shared view model. It loads the stored general preference once, fills the interval field and
 * the format spinner from it, and both listeners then change that same captured
 * GeneralPreferenceItem. The interval is saved only when the apply button is pressed, while a
 * format is saved as soon as the spinner reports a selection. Saving goes through
 * PrefItemHandler.savePrefToShared, which writes nothing unless a "General" entry already exists.
 */
package org.zenvonor.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.zenvonor.R;
import org.zenvonor.databinding.FragmentSettingsGeneralBinding;
import org.zenvonor.ui.SharedKrakenViewModel;

/**
 * This fragment is here to display all the general settings for the entire app, that is
 * not available for the current device sensor.
 *
 */
public class GeneralSettingsFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is valid only while the view exists.
     */
    private FragmentSettingsGeneralBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentSettingsGeneralBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // Scoped to the activity, so this fragment gets the same view model instance as other
        // fragments of that activity.
        SharedKrakenViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedKrakenViewModel.class);

        // get the view models general prefs and save a reference to it for later usage
        SharedPreferences sharedPreferences = sharedViewModel.getSharedPreferences().getValue();
        // With no stored entry this parses "{}", and Gson leaves the builder defaults unused, so
        // the field shows 0 and the format is null.
        GeneralPreferenceItem generalSettings = PreferenceItem.PrefItemHandler.getGeneralPref(sharedPreferences);

        EditText durationEt = root.findViewById(R.id.generalIntervalEditText);
        Button apply = root.findViewById(R.id.applyGeneralBtn);

        Spinner spinner = root.findViewById(R.id.fileFormatSpinner);

        durationEt.setText(String.valueOf(generalSettings.getDefaultInterval()));

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(root.getContext(),
                R.array.data_formats, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        // The positions returned must follow the order of entries in R.array.data_formats.
        int pos = getFormatPos(generalSettings.getFormat());

        spinner.setSelection(pos);

        apply.setOnClickListener(view -> {

            try {
                // Empty, non-numeric or out-of-int-range text throws here, so nothing is saved;
                // for example "abc" only logs.
                Integer newInterval = Integer.parseInt(durationEt.getText().toString());
                generalSettings.setInterval(newInterval);
                // save pref
                PreferenceItem.PrefItemHandler.savePrefToShared(generalSettings, sharedPreferences);

            } catch (NumberFormatException e) {
                Log.e("GeneralSettings", e.getLocalizedMessage());
            }

        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each format of R.array.data_formats is taken, then saved.
                String selected = adapterView.getSelectedItem().toString().toLowerCase();
                // Entries other than these three leave the format as it was, but the item is still
                // passed on to be saved.
                switch (selected) {
                    case "json":
                    case "csv":
                    case "custom":
                        generalSettings.setFormat(selected);
                        break;
                }
                // save pref
                PreferenceItem.PrefItemHandler.savePrefToShared(generalSettings, sharedPreferences);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return root;

    }

    private int getFormatPos(String format) {
        // A null format, which is what no stored general pref gives, reads as "null" and so
        // takes position 0.
        switch (String.valueOf(format)) {
            case "json":
            // Any unknown string, including "null", falls through to the json position.
            default:
                return 0;
            case "csv":
                return 1;
            case "custom":
                return 2;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
