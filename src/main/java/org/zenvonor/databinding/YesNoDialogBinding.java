/*
 * Binds the yes_no_dialog layout to typed fields. inflate builds the view tree and passes its root
 * to bind, which looks up the text view by ID and wraps both views in an instance. getRoot hands
 * back that root so it can serve as the dialog's content.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class YesNoDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView yesNoDialogText;

  private YesNoDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView yesNoDialogText) {
    this.rootView = rootView;
    this.yesNoDialogText = yesNoDialogText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YesNoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YesNoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the method keeps control of attaching. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.yes_no_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YesNoDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A missing child breaks out of this labeled block to the error path below. The root view must
    // be a ConstraintLayout or the cast throws.
    missingId: {
      id = R.id.yes_no_dialogText;
      TextView yesNoDialogText = ViewBindings.findChildViewById(rootView, id);
      if (yesNoDialogText == null) {
        break missingId;
      }

      return new YesNoDialogBinding((ConstraintLayout) rootView, yesNoDialogText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
