/*
 * Gives typed, final access to the views of the settings_sensor_item layout, so callers reach each
 * control without doing their own id lookups. An instance comes only from bind. Callers can call
 * bind on a root inflated elsewhere, or call inflate, which inflates the layout, optionally adds
 * it to a parent and then calls bind. bind looks up twenty-four required child ids in a fixed
 * order and builds the object only when all are found. The first absent id aborts with a
 * NullPointerException naming that id, and the root must itself be a LinearLayout because bind
 * casts it.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class SettingsSensorItemBinding implements ViewBinding {
  /**
   * The inflated root, exposed only through getRoot; it is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field below is final and set once in the constructor, and bind calls the
   * constructor only after every lookup returned non-null, so none of them is null on a built
   * instance.
   */
  @NonNull
  public final Button applyPref;

  @NonNull
  public final ConstraintLayout collapseableLayout;

  @NonNull
  public final TextView latencyText;

  @NonNull
  public final EditText maxLatencyEdit;

  @NonNull
  public final EditText samplingRateEdit;

  @NonNull
  public final TextView samplingRateText;

  @NonNull
  public final TextView sensorAdditionalSource;

  @NonNull
  public final CardView sensorCardView;

  @NonNull
  public final EditText sensorInterval;

  @NonNull
  public final TextView sensorIntervalText;

  @NonNull
  public final EditText sensorSearchInterval;

  @NonNull
  public final Spinner sensorSourcesSpinner;

  @NonNull
  public final ToggleButton sensorStatus;

  @NonNull
  public final TextView sensorTitle;

  @NonNull
  public final ImageView sensorValidate;

  @NonNull
  public final Button settingsAddSourceButtons;

  @NonNull
  public final SwitchCompat settingsAdditonalSourcesSwitch;

  @NonNull
  public final SwitchCompat settingsContReadSwitch;

  @NonNull
  public final TextView settingsContReadText;

  @NonNull
  public final TextView settingsCurrentMode;

  @NonNull
  public final Spinner settingsModeSpinner;

  @NonNull
  public final TextView settingsSearchIntervalText;

  @NonNull
  public final SwitchCompat settingsUseOwnFileSwitch;

  @NonNull
  public final TextView settingsUseOwnFileText;

  /**
   * Private, so bind is the only way to build an instance; the constructor stores its arguments
   * without checks and relies on bind having rejected any missing view first.
   */
  private SettingsSensorItemBinding(@NonNull LinearLayout rootView, @NonNull Button applyPref,
      @NonNull ConstraintLayout collapseableLayout, @NonNull TextView latencyText,
      @NonNull EditText maxLatencyEdit, @NonNull EditText samplingRateEdit,
      @NonNull TextView samplingRateText, @NonNull TextView sensorAdditionalSource,
      @NonNull CardView sensorCardView, @NonNull EditText sensorInterval,
      @NonNull TextView sensorIntervalText, @NonNull EditText sensorSearchInterval,
      @NonNull Spinner sensorSourcesSpinner, @NonNull ToggleButton sensorStatus,
      @NonNull TextView sensorTitle, @NonNull ImageView sensorValidate,
      @NonNull Button settingsAddSourceButtons,
      @NonNull SwitchCompat settingsAdditonalSourcesSwitch,
      @NonNull SwitchCompat settingsContReadSwitch, @NonNull TextView settingsContReadText,
      @NonNull TextView settingsCurrentMode, @NonNull Spinner settingsModeSpinner,
      @NonNull TextView settingsSearchIntervalText,
      @NonNull SwitchCompat settingsUseOwnFileSwitch, @NonNull TextView settingsUseOwnFileText) {
    this.rootView = rootView;
    this.applyPref = applyPref;
    this.collapseableLayout = collapseableLayout;
    this.latencyText = latencyText;
    this.maxLatencyEdit = maxLatencyEdit;
    this.samplingRateEdit = samplingRateEdit;
    this.samplingRateText = samplingRateText;
    this.sensorAdditionalSource = sensorAdditionalSource;
    this.sensorCardView = sensorCardView;
    this.sensorInterval = sensorInterval;
    this.sensorIntervalText = sensorIntervalText;
    this.sensorSearchInterval = sensorSearchInterval;
    this.sensorSourcesSpinner = sensorSourcesSpinner;
    this.sensorStatus = sensorStatus;
    this.sensorTitle = sensorTitle;
    this.sensorValidate = sensorValidate;
    this.settingsAddSourceButtons = settingsAddSourceButtons;
    this.settingsAdditonalSourcesSwitch = settingsAdditonalSourcesSwitch;
    this.settingsContReadSwitch = settingsContReadSwitch;
    this.settingsContReadText = settingsContReadText;
    this.settingsCurrentMode = settingsCurrentMode;
    this.settingsModeSpinner = settingsModeSpinner;
    this.settingsSearchIntervalText = settingsSearchIntervalText;
    this.settingsUseOwnFileSwitch = settingsUseOwnFileSwitch;
    this.settingsUseOwnFileText = settingsUseOwnFileText;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout; the root is attached to a
   * parent only if inflate was asked to do so.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout_ attributes are not turned into
   * LayoutParams and the view is left unattached; use the three-argument form when the parent is
   * known.
   */
  @NonNull
  public static SettingsSensorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates settings_sensor_item and binds it; attachToParent true requires a non-null parent,
   * because the view is added to it directly.
   */
  @NonNull
  public static SettingsSensorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent with attachToRoot false lets the inflater build LayoutParams for that
    // parent while still returning the layout's own root instead of the parent.
    View root = inflater.inflate(R.layout.settings_sensor_item, parent, false);
    if (attachToParent) {
      // Attaching here rather than through the inflater keeps root pointing at the inflated
      // LinearLayout that bind needs; with attachToRoot true the inflater would return the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each required id under rootView in field order and stops at the first absent one, so a
   * call reports only one missing view even when several are gone; both inflate overloads pass
   * this exception on.
   */
  @NonNull
  public static SettingsSensorItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before every lookup so that, when a break leaves this labeled block, it still
    // holds the id whose lookup failed, for the message built after the block.
    missingId: {
      id = R.id.apply_pref;
      // findChildViewById returns null when no view under rootView has the id; a view that has the
      // id but is of another class fails the assignment with a ClassCastException instead of
      // reaching the null check.
      Button applyPref = ViewBindings.findChildViewById(rootView, id);
      if (applyPref == null) {
        break missingId;
      }

      // Example: with apply_pref present and collapseableLayout absent, this check breaks with id
      // equal to R.id.collapseableLayout, so the message names that view and the remaining
      // twenty-two ids are never looked up.
      id = R.id.collapseableLayout;
      ConstraintLayout collapseableLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapseableLayout == null) {
        break missingId;
      }

      id = R.id.latencyText;
      TextView latencyText = ViewBindings.findChildViewById(rootView, id);
      if (latencyText == null) {
        break missingId;
      }

      id = R.id.maxLatencyEdit;
      EditText maxLatencyEdit = ViewBindings.findChildViewById(rootView, id);
      if (maxLatencyEdit == null) {
        break missingId;
      }

      id = R.id.samplingRateEdit;
      EditText samplingRateEdit = ViewBindings.findChildViewById(rootView, id);
      if (samplingRateEdit == null) {
        break missingId;
      }

      id = R.id.samplingRateText;
      TextView samplingRateText = ViewBindings.findChildViewById(rootView, id);
      if (samplingRateText == null) {
        break missingId;
      }

      id = R.id.sensorAdditionalSource;
      TextView sensorAdditionalSource = ViewBindings.findChildViewById(rootView, id);
      if (sensorAdditionalSource == null) {
        break missingId;
      }

      id = R.id.sensorCardView;
      CardView sensorCardView = ViewBindings.findChildViewById(rootView, id);
      if (sensorCardView == null) {
        break missingId;
      }

      id = R.id.sensorInterval;
      EditText sensorInterval = ViewBindings.findChildViewById(rootView, id);
      if (sensorInterval == null) {
        break missingId;
      }

      id = R.id.sensorIntervalText;
      TextView sensorIntervalText = ViewBindings.findChildViewById(rootView, id);
      if (sensorIntervalText == null) {
        break missingId;
      }

      id = R.id.sensorSearchInterval;
      EditText sensorSearchInterval = ViewBindings.findChildViewById(rootView, id);
      if (sensorSearchInterval == null) {
        break missingId;
      }

      id = R.id.sensorSourcesSpinner;
      Spinner sensorSourcesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sensorSourcesSpinner == null) {
        break missingId;
      }

      id = R.id.sensorStatus;
      ToggleButton sensorStatus = ViewBindings.findChildViewById(rootView, id);
      if (sensorStatus == null) {
        break missingId;
      }

      id = R.id.sensorTitle;
      TextView sensorTitle = ViewBindings.findChildViewById(rootView, id);
      if (sensorTitle == null) {
        break missingId;
      }

      id = R.id.sensorValidate;
      ImageView sensorValidate = ViewBindings.findChildViewById(rootView, id);
      if (sensorValidate == null) {
        break missingId;
      }

      id = R.id.settingsAddSourceButtons;
      Button settingsAddSourceButtons = ViewBindings.findChildViewById(rootView, id);
      if (settingsAddSourceButtons == null) {
        break missingId;
      }

      // The view with this id must be a SwitchCompat or a subclass; a framework Switch with the
      // same id would not pass the assignment.
      id = R.id.settingsAdditonalSourcesSwitch;
      SwitchCompat settingsAdditonalSourcesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsAdditonalSourcesSwitch == null) {
        break missingId;
      }

      id = R.id.settingsContReadSwitch;
      SwitchCompat settingsContReadSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsContReadSwitch == null) {
        break missingId;
      }

      id = R.id.settingsContReadText;
      TextView settingsContReadText = ViewBindings.findChildViewById(rootView, id);
      if (settingsContReadText == null) {
        break missingId;
      }

      id = R.id.settingsCurrentMode;
      TextView settingsCurrentMode = ViewBindings.findChildViewById(rootView, id);
      if (settingsCurrentMode == null) {
        break missingId;
      }

      id = R.id.settingsModeSpinner;
      Spinner settingsModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (settingsModeSpinner == null) {
        break missingId;
      }

      id = R.id.settingsSearchIntervalText;
      TextView settingsSearchIntervalText = ViewBindings.findChildViewById(rootView, id);
      if (settingsSearchIntervalText == null) {
        break missingId;
      }

      id = R.id.settingsUseOwnFileSwitch;
      SwitchCompat settingsUseOwnFileSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsUseOwnFileSwitch == null) {
        break missingId;
      }

      id = R.id.settingsUseOwnFileText;
      TextView settingsUseOwnFileText = ViewBindings.findChildViewById(rootView, id);
      if (settingsUseOwnFileText == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeed; the cast requires the root itself to
      // be a LinearLayout, and any other root type throws ClassCastException here.
      return new SettingsSensorItemBinding((LinearLayout) rootView, applyPref, collapseableLayout,
          latencyText, maxLatencyEdit, samplingRateEdit, samplingRateText, sensorAdditionalSource,
          sensorCardView, sensorInterval, sensorIntervalText, sensorSearchInterval,
          sensorSourcesSpinner, sensorStatus, sensorTitle, sensorValidate, settingsAddSourceButtons,
          settingsAdditonalSourcesSwitch, settingsContReadSwitch, settingsContReadText,
          settingsCurrentMode, settingsModeSpinner, settingsSearchIntervalText,
          settingsUseOwnFileSwitch, settingsUseOwnFileText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
