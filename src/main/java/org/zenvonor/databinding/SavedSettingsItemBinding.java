/*
 * Gives typed references to the saved_settings_item layout: a LinearLayout root with a CardView, a
 * ConstraintLayout, a TextView and four ImageViews. Inflating hands the new root to bind, which
 * finds the seven children in a fixed order and builds the immutable holder only when every one
 * exists. The first absent child ends the search with a NullPointerException naming its resource
 * id.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class SavedSettingsItemBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, matching the cast bind applies.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView savedSettingCard;

  @NonNull
  public final ConstraintLayout savedSettingCollLayout;

  @NonNull
  public final TextView savedSettingFileName;

  @NonNull
  public final ImageView savedSettingsDelete;

  @NonNull
  public final ImageView settingsCheck;

  @NonNull
  public final ImageView settingsExport;

  @NonNull
  public final ImageView settingsImport;

  /**
   * Private so that instances come only from bind, after each of the seven views has been found.
   */
  private SavedSettingsItemBinding(@NonNull LinearLayout rootView,
      @NonNull CardView savedSettingCard, @NonNull ConstraintLayout savedSettingCollLayout,
      @NonNull TextView savedSettingFileName, @NonNull ImageView savedSettingsDelete,
      @NonNull ImageView settingsCheck, @NonNull ImageView settingsExport,
      @NonNull ImageView settingsImport) {
    this.rootView = rootView;
    this.savedSettingCard = savedSettingCard;
    this.savedSettingCollLayout = savedSettingCollLayout;
    this.savedSettingFileName = savedSettingFileName;
    this.savedSettingsDelete = savedSettingsDelete;
    this.settingsCheck = settingsCheck;
    this.settingsExport = settingsExport;
    this.settingsImport = settingsImport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavedSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for layout params and never attaches, because attaching would
   * make it return the parent instead of the new root bind needs. attachToParent true with a null
   * parent throws a NullPointerException at addView.
   */
  @NonNull
  public static SavedSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.saved_settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavedSettingsItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null result breaks to the throw with id still set. For instance, if the first four
    // children exist but settingsCheck does not, the message names settingsCheck, and
    // settingsExport and settingsImport are not searched.
    missingId: {
      id = R.id.savedSettingCard;
      CardView savedSettingCard = ViewBindings.findChildViewById(rootView, id);
      if (savedSettingCard == null) {
        break missingId;
      }

      id = R.id.savedSettingCollLayout;
      ConstraintLayout savedSettingCollLayout = ViewBindings.findChildViewById(rootView, id);
      if (savedSettingCollLayout == null) {
        break missingId;
      }

      id = R.id.savedSettingFileName;
      TextView savedSettingFileName = ViewBindings.findChildViewById(rootView, id);
      if (savedSettingFileName == null) {
        break missingId;
      }

      id = R.id.savedSettingsDelete;
      ImageView savedSettingsDelete = ViewBindings.findChildViewById(rootView, id);
      if (savedSettingsDelete == null) {
        break missingId;
      }

      id = R.id.settingsCheck;
      ImageView settingsCheck = ViewBindings.findChildViewById(rootView, id);
      if (settingsCheck == null) {
        break missingId;
      }

      id = R.id.settingsExport;
      ImageView settingsExport = ViewBindings.findChildViewById(rootView, id);
      if (settingsExport == null) {
        break missingId;
      }

      id = R.id.settingsImport;
      ImageView settingsImport = ViewBindings.findChildViewById(rootView, id);
      if (settingsImport == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails here with ClassCastException.
      return new SavedSettingsItemBinding((LinearLayout) rootView, savedSettingCard,
          savedSettingCollLayout, savedSettingFileName, savedSettingsDelete, settingsCheck,
          settingsExport, settingsImport);
    }
    // getResourceName converts the numeric id to package:type/name text, so the message reads as a
    // resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
