/*
 * Gives typed, final access to the seven required child views of the surface_popup layout, whose
 * root must be a RelativeLayout. inflate inflates the layout, optionally adds it to a parent and
 * calls bind. bind looks up the ids in field order and either builds the object or throws a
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

public final class SurfacePopupBinding implements ViewBinding {
  /**
   * The inflated root, exposed only through getRoot and cast to RelativeLayout by bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final RadioGroup radioGroup3;

  @NonNull
  public final LinearLayout secondLayoutSurface;

  @NonNull
  public final LinearLayout topLinearSurface;

  @NonNull
  public final View v1;

  @NonNull
  public final RadioButton vv5;

  @NonNull
  public final RadioButton vv6;

  private SurfacePopupBinding(@NonNull RelativeLayout rootView, @NonNull TextView heading,
      @NonNull RadioGroup radioGroup3, @NonNull LinearLayout secondLayoutSurface,
      @NonNull LinearLayout topLinearSurface, @NonNull View v1, @NonNull RadioButton vv5,
      @NonNull RadioButton vv6) {
    this.rootView = rootView;
    this.heading = heading;
    this.radioGroup3 = radioGroup3;
    this.secondLayoutSurface = secondLayoutSurface;
    this.topLinearSurface = topLinearSurface;
    this.v1 = v1;
    this.vv5 = vv5;
    this.vv6 = vv6;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurfacePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the view is added to it directly; inflating
   * with attachToRoot false keeps root as the popup's own RelativeLayout for bind.
   */
  @NonNull
  public static SurfacePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.surface_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurfacePopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id holds the id of the current lookup, so a break leaves it naming the view that was not
    // found.
    missingId: {
      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      // Example: a root that has heading but no radio_group3 breaks here with id equal to
      // R.id.radio_group3, and the five later ids are not looked up.
      id = R.id.radio_group3;
      RadioGroup radioGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup3 == null) {
        break missingId;
      }

      id = R.id.second_layout_surface;
      LinearLayout secondLayoutSurface = ViewBindings.findChildViewById(rootView, id);
      if (secondLayoutSurface == null) {
        break missingId;
      }

      id = R.id.top_linear_surface;
      LinearLayout topLinearSurface = ViewBindings.findChildViewById(rootView, id);
      if (topLinearSurface == null) {
        break missingId;
      }

      // This id is fetched as a plain View, so a view of any class carrying it passes.
      id = R.id.v1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.vv5;
      RadioButton vv5 = ViewBindings.findChildViewById(rootView, id);
      if (vv5 == null) {
        break missingId;
      }

      id = R.id.vv6;
      RadioButton vv6 = ViewBindings.findChildViewById(rootView, id);
      if (vv6 == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws ClassCastException after
      // every lookup has passed.
      return new SurfacePopupBinding((RelativeLayout) rootView, heading, radioGroup3,
          secondLayoutSurface, topLinearSurface, v1, vv5, vv6);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
