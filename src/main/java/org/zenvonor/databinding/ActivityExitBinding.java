/*
 * Wraps the view tree of the activity_exit layout, holding its RelativeLayout root and six
 * descendants as typed public fields. Both inflate overloads inflate the layout and pass the
 * result to bind, which finds each descendant by id and throws on the first one absent instead of
 * building anything. An instance therefore exists only when all six views were found, and getRoot
 * hands back the same root object that bind received.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class ActivityExitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backbtn1;

  @NonNull
  public final RelativeLayout btm1;

  @NonNull
  public final RelativeLayout exitbottom;

  @NonNull
  public final Button exitbtn;

  @NonNull
  public final FrameLayout flAdplaceholder16;

  @NonNull
  public final RelativeLayout top;

  /**
   * Private, so bind is the only way in; it stores the references as given, each already checked
   * for null.
   */
  private ActivityExitBinding(@NonNull RelativeLayout rootView, @NonNull Button backbtn1,
      @NonNull RelativeLayout btm1, @NonNull RelativeLayout exitbottom, @NonNull Button exitbtn,
      @NonNull FrameLayout flAdplaceholder16, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.backbtn1 = backbtn1;
    this.btm1 = btm1;
    this.exitbottom = exitbottom;
    this.exitbtn = exitbtn;
    this.flAdplaceholder16 = flAdplaceholder16;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attach set it returns the parent
    // rather than the new root and bind would search the wrong tree; parent is still passed so it
    // can supply layout parameters for the root.
    View root = inflater.inflate(R.layout.activity_exit, parent, false);
    // Passing true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExitBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backbtn1;
      Button backbtn1 = ViewBindings.findChildViewById(rootView, id);
      if (backbtn1 == null) {
        break missingId;
      }

      id = R.id.btm1;
      RelativeLayout btm1 = ViewBindings.findChildViewById(rootView, id);
      if (btm1 == null) {
        break missingId;
      }

      id = R.id.exitbottom;
      RelativeLayout exitbottom = ViewBindings.findChildViewById(rootView, id);
      if (exitbottom == null) {
        break missingId;
      }

      id = R.id.exitbtn;
      Button exitbtn = ViewBindings.findChildViewById(rootView, id);
      if (exitbtn == null) {
        break missingId;
      }

      id = R.id.fl_adplaceholder16;
      FrameLayout flAdplaceholder16 = ViewBindings.findChildViewById(rootView, id);
      if (flAdplaceholder16 == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityExitBinding((RelativeLayout) rootView, backbtn1, btm1, exitbottom, exitbtn,
          flAdplaceholder16, top);
    }
    // For example, if only exitbtn is absent, the first three checks pass, id is R.id.exitbtn at
    // the break, and the message ends with that id's full name in the form package:id/exitbtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
