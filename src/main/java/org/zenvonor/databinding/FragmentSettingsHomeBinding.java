/*
 * Binds the fragment_settings_home layout to its LinearLayout root and three buttons. inflate
 * produces the view tree and hands it to bind, which resolves the buttons one by one and fails on
 * the first one not found. The resulting holder gives callers direct final references, so no
 * further id lookups are needed after bind succeeds.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class FragmentSettingsHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton savedSettings;

  @NonNull
  public final AppCompatButton settingsButtonGeneral;

  @NonNull
  public final AppCompatButton settingsButtonSensors;

  private FragmentSettingsHomeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton savedSettings, @NonNull AppCompatButton settingsButtonGeneral,
      @NonNull AppCompatButton settingsButtonSensors) {
    this.rootView = rootView;
    this.savedSettings = savedSettings;
    this.settingsButtonGeneral = settingsButtonGeneral;
    this.settingsButtonSensors = settingsButtonSensors;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root has no parent and no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying the parent while passing false lets the inflater size the root for that container
    // without adding it. The later addView requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_settings_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.savedSettings;
      // findChildViewById returns null both when the id is absent and when the root is not a
      // ViewGroup. Either case ends in the missing-view exception naming savedSettings.
      AppCompatButton savedSettings = ViewBindings.findChildViewById(rootView, id);
      if (savedSettings == null) {
        break missingId;
      }

      id = R.id.settingsButtonGeneral;
      AppCompatButton settingsButtonGeneral = ViewBindings.findChildViewById(rootView, id);
      if (settingsButtonGeneral == null) {
        break missingId;
      }

      id = R.id.settingsButtonSensors;
      AppCompatButton settingsButtonSensors = ViewBindings.findChildViewById(rootView, id);
      if (settingsButtonSensors == null) {
        break missingId;
      }

      // A non-LinearLayout root throws ClassCastException here, even though every button lookup
      // succeeded.
      return new FragmentSettingsHomeBinding((LinearLayout) rootView, savedSettings,
          settingsButtonGeneral, settingsButtonSensors);
    }
    // id still holds the value set just before the failing lookup; for example, a missing
    // settingsButtonSensors leaves id at its id, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
