/*
 * Builds an alert dialog with a title, a log heading and a log body inflated from log_dialog. The
 * texts travel from the Builder through the fragment arguments into onCreateDialog, where the
 * buttons are chosen by whether a listener is present at that moment. The listener comes either
 * from the attached context in onAttach or from setDialogListener. It must be in place before
 * onCreateDialog runs for the two-button form to appear.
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
 * Shows a titled log text; with a listener the buttons report save or discard, without one the
 * single button only dismisses. The texts are kept in the arguments, so the fragment manager can
 * recreate the dialog.
 */
public class LogDialog extends AppCompatDialogFragment {
    private TextView logContent;
    private TextView logtitle;

    private String title;
    private String log;
    private String logTitle;
    private String negBtnTxt;
    private String posBtnTxt;
    private LogDialogListener logDialogListener;

    /**
     * Shortcut through the Builder, so the buttons keep its default texts, Dismiss and Okay.
     */
    public LogDialog(String title, String log, String logTitle) {
        this(new Builder().setTitle(title).setLog(log).setLogTitle(logTitle));
    }

    /**
     * Copies every Builder field into the arguments; the Builder is not read again afterwards.
     */
    public LogDialog(Builder builder) {
        Bundle arguments = new Bundle();
        arguments.putString("title", builder.title);
        arguments.putString("log", builder.log);
        arguments.putString("logTitle", builder.logTitle);
        arguments.putString("posBtnTxt", builder.posBtnTxt);
        arguments.putString("negBtnTxt", builder.negBtnTxt);
        setArguments(arguments);
    }

    /**
     * Used when the fragment manager recreates the dialog; the restored arguments then supply the
     * texts.
     */
    public LogDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.title = requireArguments().getString("title");
        this.log = requireArguments().getString("log");
        this.logTitle = requireArguments().getString("logTitle");
        this.posBtnTxt = requireArguments().getString("posBtnTxt");
        this.negBtnTxt = requireArguments().getString("negBtnTxt");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.log_dialog, null);

        // Without a listener only the negative button is added, and it just dismisses. With a
        // listener, both buttons report the choice, and the dialog closes by itself after either
        // one.
        if (logDialogListener == null) {
            builder.setView(view)
                    .setTitle(this.title)
                    .setNegativeButton(negBtnTxt, (dialogInterface,i) -> {
                        dismiss();
                    });
        } else {
            builder.setView(view)
                    .setTitle(this.title)
                    .setNegativeButton(negBtnTxt, (dialogInterface,i) -> {
                        logDialogListener.saveLog(false);
                    })
                    .setPositiveButton(posBtnTxt, (dialogInterface,i) -> {
                        logDialogListener.saveLog(true);
                    });
        }
        logContent = view.findViewById(R.id.logMessage);
        logtitle = view.findViewById(R.id.logTitle);
        logtitle.setText(logTitle);
        logContent.setText(log);

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement LogDialogListener, the cast throws before the
        // assignment. A listener set earlier through setDialogListener is therefore kept.
        try {
            logDialogListener = (LogDialogListener) context;
        } catch (ClassCastException cce) {
            Log.e("LogDialog", "Can't cast to LogDialog" + cce.getLocalizedMessage());
        }
    }

    /**
     * Null is ignored and leaves the current listener unchanged.
     */
    public void setDialogListener(LogDialogListener dialogFragmentParent) {
        if (dialogFragmentParent != null) {
            logDialogListener = dialogFragmentParent;
        }
    }

    /**
     * Receives true from the positive button and false from the negative one.
     */
    public interface LogDialogListener {
        void saveLog(Boolean saveLog);
    }

    /**
     * Collects the texts; build() passes the Builder to the LogDialog constructor, which copies
     * them into the arguments.
     */
    public static class Builder {
        protected String title;
        protected String log;
        protected String logTitle;
        protected String negBtnTxt;
        protected String posBtnTxt;

        /**
         * These defaults let a dialog be built without setting every text. The empty strings show
         * an empty title, heading and log.
         */
        public Builder() {
            this.title = "";
            this.log = "";
            this.logTitle = "";
            this.negBtnTxt = "Dismiss";
            this.posBtnTxt = "Okay";
        }
        public LogDialog build() {
            return new LogDialog(this);
        }

        public Builder setLog(String log) {
            this.log = log;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLogTitle(String logTitle) {
            this.logTitle = logTitle;
            return this;
        }

        public Builder setNegBtnTxt(String negBtnTxt) {
            this.negBtnTxt = negBtnTxt;
            return this;
        }

        public Builder setPosBtnTxt(String posBtnTxt) {
            this.posBtnTxt = posBtnTxt;
            return this;
        }
    }
}
