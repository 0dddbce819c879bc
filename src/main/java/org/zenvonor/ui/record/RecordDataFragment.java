/*
 * Provides the screen that starts and stops the recording service RecordDataService. Tapping start
 * first asks MainActivity whether every required permission is granted. If they are, the service
 * starts at once. Otherwise a dialog lists the missing permissions and lets the user start anyway
 * or cancel, and cancelling leads to a second dialog that can ask the system for the required
 * permissions. Tapping stop stops the same service through an explicit intent.
 */
package org.zenvonor.ui.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

import org.zenvonor.MainActivity;
import org.zenvonor.R;
import org.zenvonor.databinding.FragmentRecordDataBinding;
import org.zenvonor.recording.RecordDataService;
import org.zenvonor.ui.dialogs.LogDialog;
import org.zenvonor.ui.dialogs.YesNoDialog;

public class RecordDataFragment extends Fragment
{
    @SuppressWarnings("unused")
    private FragmentRecordDataBinding binding;

    /**
     * Factory that takes no arguments, so no Bundle state is passed to the new fragment.
     */
    public static RecordDataFragment newInstance() {
        return new RecordDataFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("MissingPermission")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The buttons below are found by id on the root, so the binding is held
        // only until onDestroyView releases it.
        binding = FragmentRecordDataBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        root.findViewById(R.id.startDataRecording).setOnClickListener(view -> {
            // Only the yes/no answer is used here; the list of missing permissions is fetched
            // again below for the dialog text.
            boolean arePermissionsGranted = MainActivity.checkPermissions(root.getContext());

            // App does not have all permissions --> ask the user if he wants to continue recording
            if(!arePermissionsGranted)
            {
                LogDialog dialog = new LogDialog.Builder()
                        .setTitle("Start Recording?")
                        .setLog("You are about to start a recording.\n" +
                                "Depending on your SDK version, some permissions might appear not being granted, " +
                                "even though you do not need them. You can safely ignore this message and continue " +
                                "recording. If no data appears in your recording, please check the list of permissions" +
                                " below and verify the necessity manually.\n\nDo you want to continue?\n\n"
                                /* outputs all the permissions, that are missing and replaces the commas */
                                + Arrays.toString(MainActivity.getMissingPermissions(this.requireContext()))
                                .replace(",", "\n").replace("[", "").replace("]", ""))
                        .setNegBtnTxt("Cancel")
                        .setPosBtnTxt("Yes")
                        .build();

                dialog.show(getParentFragmentManager(), null);

                // A positive answer starts recording the same way as the branch where every
                // permission is granted. Any other answer offers the user a chance to grant
                // permissions.
                dialog.setDialogListener(shouldStartRecording -> {
                    if (shouldStartRecording)
                    {
                        Intent startRecordingIntent = new Intent(getContext(), RecordDataService.class);

                        // From API 26 (O) the service is started with startForegroundService so it
                        // can run as a foreground service; older versions use plain startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            root.getContext().startForegroundService(startRecordingIntent);
                        else
                            root.getContext().startService(startRecordingIntent);
                    } else
                    {
                        YesNoDialog permissionDialog = new YesNoDialog("Canceled recording", "You canceled the " +
                                "start of the recording. " +
                                "If you wish to grant" +
                                "eventually missing permissions, you can do this now and will be prompted with the " +
                                "permission dialog.\n" +
                                "Do you wish to grant permissions?");

                        permissionDialog.show(getParentFragmentManager(), null);

                        permissionDialog.setDialogListener(requestPermissions -> {
                            if (requestPermissions)
                            {
                                // Requests the full list of required permissions, not only the
                                // missing ones, with request code 0. The system delivers the
                                // outcome to the activity's permission callback.
                                ActivityCompat.requestPermissions(requireActivity(),
                                        MainActivity.getRequiredPermissions(root.getContext()), 0);
                            }
                        });
                    }
                });
            } else
            {
                // Same start sequence as in the dialog branch, used directly when nothing is
                // missing.
                Intent startRecordingIntent = new Intent(getContext(), RecordDataService.class);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    root.getContext().startForegroundService(startRecordingIntent);
                else
                    root.getContext().startService(startRecordingIntent);
            }
        });

        // Stopping uses an explicit intent for the same service class, so it targets only
        // RecordDataService; if the service is not running the call has no effect.
        root.findViewById(R.id.stopDataRecording).setOnClickListener(view -> {
            Intent stopRecordingIntent = new Intent(getContext(), RecordDataService.class);
            root.getContext().stopService(stopRecordingIntent);
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view's binding while the fragment stays on the back stack.
        binding = null;
    }
}
