/*
 * Binds the fragment_settings_general layout to nine typed child views plus its ConstraintLayout
 * root. bind looks them up in declaration order and stops at the first absent one, so a layout
 * missing several views reports only the earliest. inflate only builds the tree and forwards it.
 * The holder's fields are final and point into one view tree, so a rebuilt tree needs a new
 * binding.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class FragmentSettingsGeneralBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton applyGeneralBtn;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final TextView defaultInterval;

  /**
   * divider and divider2 are typed as plain View, so any widget with those ids is accepted without
   * a class check.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final Spinner fileFormatSpinner;

  @NonNull
  public final EditText generalIntervalEditText;

  @NonNull
  public final TextView textView2;

  private FragmentSettingsGeneralBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton applyGeneralBtn, @NonNull CardView cardView,
      @NonNull CardView cardView2, @NonNull TextView defaultInterval, @NonNull View divider,
      @NonNull View divider2, @NonNull Spinner fileFormatSpinner,
      @NonNull EditText generalIntervalEditText, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.applyGeneralBtn = applyGeneralBtn;
    this.cardView = cardView;
    this.cardView2 = cardView2;
    this.defaultInterval = defaultInterval;
    this.divider = divider;
    this.divider2 = divider2;
    this.fileFormatSpinner = fileFormatSpinner;
    this.generalIntervalEditText = generalIntervalEditText;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no container layout params
    // and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation. With attachToParent true it must
    // be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_settings_general, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsGeneralBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each step overwrites id before its lookup, so when a break fires, id names the view that
    // failed. For example, if applyGeneralBtn and cardView are found but cardView2 is not, the
    // message names cardView2 and the remaining six lookups never run.
    missingId: {
      id = R.id.applyGeneralBtn;
      AppCompatButton applyGeneralBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyGeneralBtn == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.defaultInterval;
      TextView defaultInterval = ViewBindings.findChildViewById(rootView, id);
      if (defaultInterval == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.fileFormatSpinner;
      // Typed lookups like this Spinner rely on an unchecked generic return. A view of another
      // class under this id therefore fails here with ClassCastException rather than with the
      // missing-view error.
      Spinner fileFormatSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fileFormatSpinner == null) {
        break missingId;
      }

      id = R.id.generalIntervalEditText;
      EditText generalIntervalEditText = ViewBindings.findChildViewById(rootView, id);
      if (generalIntervalEditText == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the inflated root is a ConstraintLayout.
      return new FragmentSettingsGeneralBinding((ConstraintLayout) rootView, applyGeneralBtn,
          cardView, cardView2, defaultInterval, divider, divider2, fileFormatSpinner,
          generalIntervalEditText, textView2);
    }
    // getResourceName converts the numeric id kept from the failed step into its
    // package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
