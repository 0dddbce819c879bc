/*
 * Shows a title and a message from yes_no_dialog with Cancel and Yes buttons, and reports false or
 * true to a listener. The texts go through the arguments into onCreateDialog. The listener comes
 * from the attached context or from setDialogListener.
 */
package org.zenvonor.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import org.zenvonor.R;

/**
 * Asks a yes/no question and reports the choice to the listener. The texts are kept in the
 * arguments, so the fragment manager can recreate the dialog; a recreated dialog has no listener
 * and its buttons only close it.
 */
public class YesNoDialog extends AppCompatDialogFragment {

    private YesNoDialogListener yesNoDialogListener;
    /**
     * These fields are package-private and are reassigned from the arguments on every
     * onCreateDialog.
     */
    String title;
    String dialogMessage;
    TextView message;

    public YesNoDialog() {
    }

    public YesNoDialog (String title, String dialogMessage) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("dialogMessage", dialogMessage);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = requireArguments().getString("title");
        dialogMessage = requireArguments().getString("dialogMessage");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.yes_no_dialog, null);

        // Both buttons check for a listener at click time, so a listener set after the dialog was
        // shown is still used. The dialog closes after either button.
        builder.setView(view)
                .setTitle(title)
                .setNegativeButton("Cancel", (dialogInterface,i) -> {
                    if (yesNoDialogListener != null) yesNoDialogListener.answer(false);
                })
                .setPositiveButton("Yes", (dialogInterface,i) -> {
                    if (yesNoDialogListener != null) yesNoDialogListener.answer(true);
                });

        message = view.findViewById(R.id.yes_no_dialogText);
        message.setText(dialogMessage);

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast throws before the assignment, so an earlier listener from
        // setDialogListener stays.
        try {
            yesNoDialogListener = (YesNoDialogListener) context;
        } catch (ClassCastException cce) {
            Log.e("YesNoDialog","Cant cast to YesNoDialog\n" + cce.getLocalizedMessage());
        }
    }

    /**
     * Null leaves the current listener in place.
     */
    public void setDialogListener(YesNoDialogListener dialogFragmentParent) {
        if (dialogFragmentParent != null) {
            yesNoDialogListener = dialogFragmentParent;
        }
    }

    public interface YesNoDialogListener {
        /**
         * Called with true for Yes and false for Cancel; closing the dialog without a button calls
         * nothing.
         */
        void answer(Boolean yes);
    }

}
