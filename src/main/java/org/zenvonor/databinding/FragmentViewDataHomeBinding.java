/*
 * Binds the fragment_view_data_home layout to its LinearLayout root and two buttons. inflate
 * builds the tree and passes it to bind, which checks both buttons in order before constructing
 * the holder. Callers either get both references or an exception naming the first one that is
 * absent.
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

public final class FragmentViewDataHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton viewDataButtonLiveData;

  @NonNull
  public final AppCompatButton viewDataButtonSavedData;

  private FragmentViewDataHomeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton viewDataButtonLiveData,
      @NonNull AppCompatButton viewDataButtonSavedData) {
    this.rootView = rootView;
    this.viewDataButtonLiveData = viewDataButtonLiveData;
    this.viewDataButtonSavedData = viewDataButtonSavedData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewDataHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewDataHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach false so layout params come from it. Attaching is done by
    // the explicit addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_view_data_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewDataHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.viewDataButtonLiveData;
      // Only descendants of rootView are searched; an id on the root itself yields null and ends
      // in the exception.
      AppCompatButton viewDataButtonLiveData = ViewBindings.findChildViewById(rootView, id);
      if (viewDataButtonLiveData == null) {
        break missingId;
      }

      id = R.id.viewDataButtonSavedData;
      // Reached only after the live-data button was found, so a failure here always reports
      // viewDataButtonSavedData.
      AppCompatButton viewDataButtonSavedData = ViewBindings.findChildViewById(rootView, id);
      if (viewDataButtonSavedData == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new FragmentViewDataHomeBinding((LinearLayout) rootView, viewDataButtonLiveData,
          viewDataButtonSavedData);
    }
    // The break leaves id at the last lookup attempted, which getResourceName turns into the name
    // shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
