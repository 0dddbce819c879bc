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
 * Asks a yes/no question and reports the choice to the listener; both buttons need a listener or
 * they throw.
 */
public class YesNoDialog extends AppCompatDialogFragment {

    private YesNoDialogListener yesNoDialogListener;
    String title;
    String dialogMessage;
    TextView message;

    public YesNoDialog (String title, String dialogMessage) {
        this.title = title;
        this.dialogMessage = dialogMessage;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.yes_no_dialog, null);

        builder.setView(view)
                .setTitle(title)
                .setNegativeButton("Cancel", (dialogInterface,i) -> {
                    yesNoDialogListener.answer(false);
                })
                .setPositiveButton("Yes", (dialogInterface,i) -> {
                    yesNoDialogListener.answer(true);
                });

        message = view.findViewById(R.id.yes_no_dialogText);
        message.setText(dialogMessage);

        return builder.create();
    }

    /**
     * The activity is used as listener when it implements the interface; a later setDialogListener
     * call replaces it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        void answer(Boolean yes);
    }

}
