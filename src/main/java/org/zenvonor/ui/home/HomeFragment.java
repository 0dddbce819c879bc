/*
 * Home screen with two actions: opening the recording screen and probing sensors. Probing runs
 * ZenvoNorManager.probeSensors on a new thread. It starts at once when MainActivity reports all
 * permissions granted, or after the user confirms in a LogDialog that lists the missing ones.
 * Declining leads to a YesNoDialog that can launch the system permission request, whose results
 * are only logged.
 */
package org.zenvonor.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import java.util.Arrays;

import org.zenvonor.MainActivity;
import org.zenvonor.R;
import org.zenvonor.databinding.FragmentHomeBinding;
import org.zenvonor.sensor.ZenvoNorManager;
import org.zenvonor.ui.dialogs.LogDialog;
import org.zenvonor.ui.dialogs.YesNoDialog;

public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        //permission request launcher; logs every permission that was not granted
        final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    for (String permission : result.keySet()) {
                        if (Boolean.FALSE.equals(result.get(permission))) {
                            Log.e("Probing", "Not granted: " + permission);
                        }
                    }
                });

        root.findViewById(R.id.recordDataHome).setOnClickListener(recordDataHome -> {
            Navigation.findNavController(recordDataHome).navigate(R.id.action_navigation_home_to_navigation_recorddata);
        });

        root.findViewById(R.id.probeSensors).setOnClickListener(view -> {
            // Each click creates its own manager and thread, so repeated clicks start separate
            // probes.
            ZenvoNorManager zenvoNorManager = new ZenvoNorManager(root.getContext());

            //probe sensors on a background thread
            Runnable probe = zenvoNorManager::probeSensors;
            Thread probing = new Thread(probe);

            if (! MainActivity.checkPermissions(root.getContext())) {
                // The missing-permission array prints as "[A, B]". Replacing commas with line
                // breaks and dropping the brackets gives "A\n B", one name per line, with every
                // line after the first keeping a leading space.
                LogDialog logDialog = new LogDialog.Builder()
                        .setTitle("Start Probing?")
                        .setLog("You are about to start a sensor probing.\nDepending on your SDK version, some " +
                                "permissions might appear not being granted, even though you do not " +
                                "need them. You can safely ignore this message and continue recording. " +
                                "If no data appears in your probing, please check the list of " +
                                "permissions below and verify the necessity manually.\n\n" +
                                "Do you want to continue?\n\n" +
                                Arrays.toString(MainActivity.getMissingPermissions(requireContext())).replace(",", "\n")
                                        .replace("[","")
                                        .replace("]","")
                        ).setNegBtnTxt("Cancel")
                                .setPosBtnTxt("Yes")
                        .build();

                // show commits its transaction without running it immediately. The listener set on
                // the next line is therefore in place before onCreateDialog decides which buttons
                // to add.
                logDialog.show(getParentFragmentManager(), null);
                logDialog.setDialogListener(letsGo -> {
                    if (letsGo) {
                        probing.start();
                    } else {
                        //Ask for permissions
                        YesNoDialog yesNoDialog = new YesNoDialog("Canceled probing", "You canceled the sensor probing. If you wish to grant eventually missing permissions, you can do this now and will be prompted with the permission dialog.\nDo you wish to grant permissions?");
                        yesNoDialog.show(getParentFragmentManager(), null);
                        // Only Yes starts the request. The missing permissions are read again at
                        // that moment rather than reused from the first dialog.
                        yesNoDialog.setDialogListener(yes -> {
                            if (yes) {
                                //start request for permissions
                                launcher.launch(MainActivity.getMissingPermissions(requireContext()));
                            }
                        });
                    }
                });
            } else {
                probing.start();
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view hierarchy is not held; binding is not read
        // anywhere else in this class.
        binding = null;
    }
}
