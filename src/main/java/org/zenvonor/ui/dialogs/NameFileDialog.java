/*
 * Shows a dialog with a single text field for a file name, inflated from name_file_dialog, and
 * hands the typed text to a listener on Save. The hint and the useHint flag travel through the
 * arguments into onCreateDialog.
 */
package org.zenvonor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import org.zenvonor.R;

/**
 * Asks for a file name and passes the entered text to the listener when Save is pressed. The hint
 * is kept in the arguments, so the fragment manager can recreate the dialog; a recreated dialog
 * has no listener and Save only closes it.
 */
public class NameFileDialog extends AppCompatDialogFragment {

    private EditText editFileName;
    private NameFileDialogListener dialogListener;
    private String hint;
    private Boolean useHint;


    /**
     * useHint is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public NameFileDialog (String hint, Boolean useHint) {
        Bundle arguments = new Bundle();
        arguments.putString("hint", hint);
        arguments.putBoolean("useHint", useHint);
        setArguments(arguments);
    }

    public NameFileDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        hint = requireArguments().getString("hint");
        useHint = requireArguments().getBoolean("useHint");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.name_file_dialog, null);

        editFileName = view.findViewById(R.id.editFileName);

        // With useHint set, the text is prefilled and editable, so an untouched field makes Save
        // return it unchanged. Otherwise it is only a hint, and an untouched field yields an empty
        // string.
        if (useHint) {
            editFileName.setText(hint);
        } else {
            editFileName.setHint(hint);
        }

        builder.setView(view)
                .setTitle("Name File")
                .setNegativeButton("Cancel", (dialogInterface,i) -> {})
                .setPositiveButton("Save", (dialogInterface,i) -> {
                    // The text is read when Save is clicked, not when the dialog is created, so it
                    // reflects the last edit. It may be empty; no check is made here.
                    String fileName = editFileName.getText().toString();
                    if (dialogListener != null) dialogListener.applyFileName(fileName);
                });

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast leaves the field unchanged, so a listener set earlier through
        // setDialogListener is kept.
        try {
            dialogListener = (NameFileDialogListener) context;
        } catch (ClassCastException cce) {
            Log.e("NameFileDialog", "Cant cast to NameFileListener" + cce.getLocalizedMessage());
        }
    }

    public void setDialogListener(NameFileDialogListener dialogFragmentParent) {
        if (dialogFragmentParent != null) {
            dialogListener = dialogFragmentParent;
        }
    }

    public interface NameFileDialogListener {
        void applyFileName(String fileName);
    }


}
