/*
 * Gives typed, final access to the twelve required child views of the tone_popup layout, whose
 * root must be a RelativeLayout. inflate inflates the layout, optionally adds it to a parent and
 * passes the root to bind. bind looks up the ids in field order and either builds the object or
 * throws a NullPointerException naming the first absent id. ViberatePopupBinding also looks up
 * several of these ids, such as heading, top_linear and second_layout, but each lookup searches
 * only under the root it is given.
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

public final class TonePopupBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot and cast to RelativeLayout by bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton a1;

  @NonNull
  public final RadioButton a2;

  @NonNull
  public final RadioButton a3;

  @NonNull
  public final RadioButton a4;

  @NonNull
  public final RadioButton a5;

  @NonNull
  public final RadioButton a6;

  @NonNull
  public final RadioButton a7;

  @NonNull
  public final TextView heading;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout topLinear;

  @NonNull
  public final View v1;

  /**
   * Private, so bind is the only caller, and every argument has already been checked for null.
   */
  private TonePopupBinding(@NonNull RelativeLayout rootView, @NonNull RadioButton a1,
      @NonNull RadioButton a2, @NonNull RadioButton a3, @NonNull RadioButton a4,
      @NonNull RadioButton a5, @NonNull RadioButton a6, @NonNull RadioButton a7,
      @NonNull TextView heading, @NonNull RadioGroup radioGroup, @NonNull LinearLayout secondLayout,
      @NonNull LinearLayout topLinear, @NonNull View v1) {
    this.rootView = rootView;
    this.a1 = a1;
    this.a2 = a2;
    this.a3 = a3;
    this.a4 = a4;
    this.a5 = a5;
    this.a6 = a6;
    this.a7 = a7;
    this.heading = heading;
    this.radioGroup = radioGroup;
    this.secondLayout = secondLayout;
    this.topLinear = topLinear;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TonePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the view is added to it directly.
   */
  @NonNull
  public static TonePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tone_popup, parent, false);
    if (attachToParent) {
      // Added here instead of through the inflater so root stays the popup's own RelativeLayout;
      // with attachToRoot true the inflater would return the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TonePopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break from this block leaves it naming the view that was
    // not found.
    missingId: {
      id = R.id.a1;
      RadioButton a1 = ViewBindings.findChildViewById(rootView, id);
      if (a1 == null) {
        break missingId;
      }

      id = R.id.a2;
      RadioButton a2 = ViewBindings.findChildViewById(rootView, id);
      if (a2 == null) {
        break missingId;
      }

      id = R.id.a3;
      RadioButton a3 = ViewBindings.findChildViewById(rootView, id);
      if (a3 == null) {
        break missingId;
      }

      // Example: with R.id.a1 to R.id.a3 found and R.id.a4 absent, the break leaves id equal to
      // R.id.a4, and the eight later ids, heading included, are never looked up.
      id = R.id.a4;
      RadioButton a4 = ViewBindings.findChildViewById(rootView, id);
      if (a4 == null) {
        break missingId;
      }

      id = R.id.a5;
      RadioButton a5 = ViewBindings.findChildViewById(rootView, id);
      if (a5 == null) {
        break missingId;
      }

      id = R.id.a6;
      RadioButton a6 = ViewBindings.findChildViewById(rootView, id);
      if (a6 == null) {
        break missingId;
      }

      id = R.id.a7;
      RadioButton a7 = ViewBindings.findChildViewById(rootView, id);
      if (a7 == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      // radio_group is looked up on its own, so bind checks only that the id exists under the
      // root, not which views the group contains.
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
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

      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout; any other type makes this cast throw
      // ClassCastException after every lookup passed.
      return new TonePopupBinding((RelativeLayout) rootView, a1, a2, a3, a4, a5, a6, a7, heading,
          radioGroup, secondLayout, topLinear, v1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
