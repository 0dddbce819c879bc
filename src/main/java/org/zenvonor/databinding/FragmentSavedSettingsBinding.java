/*
 * Binds the fragment_saved_settings layout, whose one required child is a RecyclerView, to a
 * holder that keeps it beside the ConstraintLayout root. inflate builds the tree and defers to
 * bind. bind throws rather than return a partial binding when the list is missing.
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

public final class FragmentSavedSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerSavedSettings;

  private FragmentSavedSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerSavedSettings) {
    this.rootView = rootView;
    this.recyclerSavedSettings = recyclerSavedSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSavedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSavedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets layout params come from it. When
    // attachToParent is true, the parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_saved_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSavedSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler_saved_settings;
      RecyclerView recyclerSavedSettings = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSavedSettings == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast with
      // ClassCastException.
      return new FragmentSavedSettingsBinding((ConstraintLayout) rootView, recyclerSavedSettings);
    }
    // Only the break leads here, so id is the list's id, rendered by getResourceName into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
