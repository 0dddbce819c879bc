/*
 * Binds the activity_game_apply layout, whose root is a RelativeLayout, and exposes fifteen
 * descendants: linear layouts, image views, text views and two frame layouts. The two inflate
 * methods only create the tree; bind does the work, resolving the ids in a fixed order and either
 * constructing the binding with all fifteen views or throwing for the first id it cannot find.
 * Callers reach the views through the public fields and the whole tree through getRoot.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class ActivityGameApplyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout add1;

  @NonNull
  public final LinearLayout add2;

  @NonNull
  public final LinearLayout comso2;

  @NonNull
  public final ImageView comson2;

  @NonNull
  public final LinearLayout dot;

  @NonNull
  public final ImageView dotflow;

  @NonNull
  public final FrameLayout flAdplaceholder2;

  @NonNull
  public final ImageView flypanda;

  @NonNull
  public final TextView midtext;

  @NonNull
  public final LinearLayout ridd;

  @NonNull
  public final ImageView riddleme;

  @NonNull
  public final FrameLayout scanView3;

  @NonNull
  public final TextView uptext;

  @NonNull
  public final ImageView zomb;

  @NonNull
  public final LinearLayout zombie;

  /**
   * Takes the root and the fifteen views in the same order bind finds them, and keeps the
   * references without further checks.
   */
  private ActivityGameApplyBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout add1,
      @NonNull LinearLayout add2, @NonNull LinearLayout comso2, @NonNull ImageView comson2,
      @NonNull LinearLayout dot, @NonNull ImageView dotflow,
      @NonNull FrameLayout flAdplaceholder2, @NonNull ImageView flypanda, @NonNull TextView midtext,
      @NonNull LinearLayout ridd, @NonNull ImageView riddleme, @NonNull FrameLayout scanView3,
      @NonNull TextView uptext, @NonNull ImageView zomb, @NonNull LinearLayout zombie) {
    this.rootView = rootView;
    this.add1 = add1;
    this.add2 = add2;
    this.comso2 = comso2;
    this.comson2 = comson2;
    this.dot = dot;
    this.dotflow = dotflow;
    this.flAdplaceholder2 = flAdplaceholder2;
    this.flypanda = flypanda;
    this.midtext = midtext;
    this.ridd = ridd;
    this.riddleme = riddleme;
    this.scanView3 = scanView3;
    this.uptext = uptext;
    this.zomb = zomb;
    this.zombie = zombie;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameApplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the call returns the inflated root; parent, when given, is
    // used only to build the root's layout parameters at this step.
    View root = inflater.inflate(R.layout.activity_game_apply, parent, false);
    // Requires a non-null parent; attaching with null throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameApplyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Nothing is constructed until all fifteen lookups succeed, so a partial binding is never
    // returned; lookups after a failure are skipped.
    missingId: {
      id = R.id.add1;
      LinearLayout add1 = ViewBindings.findChildViewById(rootView, id);
      if (add1 == null) {
        break missingId;
      }

      id = R.id.add2;
      LinearLayout add2 = ViewBindings.findChildViewById(rootView, id);
      if (add2 == null) {
        break missingId;
      }

      id = R.id.comso2;
      LinearLayout comso2 = ViewBindings.findChildViewById(rootView, id);
      if (comso2 == null) {
        break missingId;
      }

      id = R.id.comson2;
      ImageView comson2 = ViewBindings.findChildViewById(rootView, id);
      if (comson2 == null) {
        break missingId;
      }

      id = R.id.dot;
      LinearLayout dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.dotflow;
      ImageView dotflow = ViewBindings.findChildViewById(rootView, id);
      if (dotflow == null) {
        break missingId;
      }

      // The field is flAdplaceholder2 while the id is fl_adplaceholder2; ids written in camel
      // case, such as scanView3 below, keep their spelling as field names.
      id = R.id.fl_adplaceholder2;
      FrameLayout flAdplaceholder2 = ViewBindings.findChildViewById(rootView, id);
      if (flAdplaceholder2 == null) {
        break missingId;
      }

      id = R.id.flypanda;
      ImageView flypanda = ViewBindings.findChildViewById(rootView, id);
      if (flypanda == null) {
        break missingId;
      }

      id = R.id.midtext;
      TextView midtext = ViewBindings.findChildViewById(rootView, id);
      if (midtext == null) {
        break missingId;
      }

      id = R.id.ridd;
      LinearLayout ridd = ViewBindings.findChildViewById(rootView, id);
      if (ridd == null) {
        break missingId;
      }

      id = R.id.riddleme;
      ImageView riddleme = ViewBindings.findChildViewById(rootView, id);
      if (riddleme == null) {
        break missingId;
      }

      // A view with this id that is not a FrameLayout fails with ClassCastException at this
      // assignment, not with the missing-view message.
      id = R.id.scanView3;
      FrameLayout scanView3 = ViewBindings.findChildViewById(rootView, id);
      if (scanView3 == null) {
        break missingId;
      }

      id = R.id.uptext;
      TextView uptext = ViewBindings.findChildViewById(rootView, id);
      if (uptext == null) {
        break missingId;
      }

      id = R.id.zomb;
      ImageView zomb = ViewBindings.findChildViewById(rootView, id);
      if (zomb == null) {
        break missingId;
      }

      id = R.id.zombie;
      LinearLayout zombie = ViewBindings.findChildViewById(rootView, id);
      if (zombie == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout.
      return new ActivityGameApplyBinding((RelativeLayout) rootView, add1, add2, comso2, comson2, dot,
          dotflow, flAdplaceholder2, flypanda, midtext, ridd, riddleme, scanView3, uptext, zomb,
          zombie);
    }
    // Example: if add1 and add2 exist but comso2 does not, id is R.id.comso2 when the block is
    // left, and the message names comso2 even if later views are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
