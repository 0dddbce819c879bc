/*
 * Gives typed, final access to the seven required child views of the viberate_popup layout under a
 * RelativeLayout root. inflate inflates the layout, optionally adds it to a parent and calls bind.
 * bind looks up the ids in field order and either builds the object or throws a
 * NullPointerException naming the first absent id.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class ViberatePopupBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot and cast to RelativeLayout by bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout topLinear;

  @NonNull
  public final View v1;

  @NonNull
  public final RadioButton vv1;

  @NonNull
  public final RadioButton vv2;

  private ViberatePopupBinding(@NonNull RelativeLayout rootView, @NonNull TextView heading,
      @NonNull RadioGroup radioGroup1, @NonNull LinearLayout secondLayout,
      @NonNull LinearLayout topLinear, @NonNull View v1, @NonNull RadioButton vv1,
      @NonNull RadioButton vv2) {
    this.rootView = rootView;
    this.heading = heading;
    this.radioGroup1 = radioGroup1;
    this.secondLayout = secondLayout;
    this.topLinear = topLinear;
    this.v1 = v1;
    this.vv1 = vv1;
    this.vv2 = vv2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViberatePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViberatePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false builds LayoutParams for it while returning the
    // layout's own root; attachToParent true then needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.viberate_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViberatePopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      // Example: a root with heading but no radio_group1 breaks here with id equal to
      // R.id.radio_group1, and the five later ids are not looked up.
      id = R.id.radio_group1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.second_layout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.top_linear;
      LinearLayout topLinear = ViewBindings.findChildViewById(rootView, id);
      if (topLinear == null) {
        break missingId;
      }

      // Fetched as a plain View, so any view class carrying this id passes.
      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.vv1;
      RadioButton vv1 = ViewBindings.findChildViewById(rootView, id);
      if (vv1 == null) {
        break missingId;
      }

      id = R.id.vv2;
      RadioButton vv2 = ViewBindings.findChildViewById(rootView, id);
      if (vv2 == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws ClassCastException after all
      // lookups passed.
      return new ViberatePopupBinding((RelativeLayout) rootView, heading, radioGroup1,
          secondLayout, topLinear, v1, vv1, vv2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
