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

/**
 * Binds the two buttons of the fragment_home layout, checked together in bind.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton probeSensors;

  @NonNull
  public final AppCompatButton recordDataHome;

  /**
   * Only bind calls this, and only after both buttons were found, so neither field is ever null.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton probeSensors,
      @NonNull AppCompatButton recordDataHome) {
    this.rootView = rootView;
    this.probeSensors = probeSensors;
    this.recordDataHome = recordDataHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is a separate step below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    // Throws NullPointerException when either button is missing from the inflated layout.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The first missing button ends the block with its id kept for the error message; later
    // lookups are then skipped.
    missingId: {
      id = R.id.probeSensors;
      // A null result means there is no view with this id under rootView.
      AppCompatButton probeSensors = ViewBindings.findChildViewById(rootView, id);
      if (probeSensors == null) {
        break missingId;
      }

      id = R.id.recordDataHome;
      AppCompatButton recordDataHome = ViewBindings.findChildViewById(rootView, id);
      if (recordDataHome == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; another root type throws ClassCastException.
      return new FragmentHomeBinding((LinearLayout) rootView, probeSensors,
          recordDataHome);
    }
    // Turns the kept id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
