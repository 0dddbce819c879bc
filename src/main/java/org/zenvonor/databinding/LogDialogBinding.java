/*
 * Gives typed references to the three children of the log_dialog layout under a ConstraintLayout
 * root. The inflate overloads build the tree and hand its root to bind. bind finds the three
 * children in order and constructs the holder only when all exist, otherwise throwing a
 * NullPointerException that names the first missing id.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class LogDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView logMessage;

  @NonNull
  public final ScrollView logScrollView;

  @NonNull
  public final TextView logTitle;

  private LogDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView logMessage,
      @NonNull ScrollView logScrollView, @NonNull TextView logTitle) {
    this.rootView = rootView;
    this.logMessage = logMessage;
    this.logScrollView = logScrollView;
    this.logTitle = logTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root for bind; attaching is done by
    // addView afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.log_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out here and falls to the throw with id naming that view. For example,
    // a missing logScrollView is reported even when logTitle is also absent, since logTitle is
    // checked later.
    missingId: {
      id = R.id.logMessage;
      TextView logMessage = ViewBindings.findChildViewById(rootView, id);
      if (logMessage == null) {
        break missingId;
      }

      id = R.id.logScrollView;
      ScrollView logScrollView = ViewBindings.findChildViewById(rootView, id);
      if (logScrollView == null) {
        break missingId;
      }

      id = R.id.logTitle;
      TextView logTitle = ViewBindings.findChildViewById(rootView, id);
      if (logTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, else ClassCastException.
      return new LogDialogBinding((ConstraintLayout) rootView, logMessage, logScrollView, logTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
