/*
 * Binds the fragment_view_data_saved_data layout to a holder pairing its ConstraintLayout root
 * with one RecyclerView. inflate builds the tree and hands it to bind. bind throws a
 * NullPointerException naming the view when the list cannot be found, so callers never see a
 * partly filled binding.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class FragmentViewDataSavedDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewDataSavedData;

  private FragmentViewDataSavedDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewDataSavedData) {
    this.rootView = rootView;
    this.recyclerViewDataSavedData = recyclerViewDataSavedData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewDataSavedDataBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewDataSavedDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. With attachToParent true it must be non-null,
    // because addView is called on it afterwards.
    View root = inflater.inflate(R.layout.fragment_view_data_saved_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewDataSavedDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler_viewDataSavedData;
      // The lookup walks the root's children and their descendants but not the root view itself.
      RecyclerView recyclerViewDataSavedData = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDataSavedData == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new FragmentViewDataSavedDataBinding((ConstraintLayout) rootView,
          recyclerViewDataSavedData);
    }
    // Control arrives only via the break, so id is recycler_viewDataSavedData's id, named in the
    // message through getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
