/*
 * Binds the fragment_record_data layout to typed references: inflate builds the view tree and
 * passes it to bind, which finds the image and the two buttons by id and stores them with the
 * LinearLayout root in one immutable holder. Callers can inflate a fresh tree or pass an already
 * inflated root straight to bind. Either way, every public field is set or construction throws.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class FragmentRecordDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView krakenLogo;

  @NonNull
  public final AppCompatButton startDataRecording;

  @NonNull
  public final AppCompatButton stopDataRecording;

  private FragmentRecordDataBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView krakenLogo, @NonNull AppCompatButton startDataRecording,
      @NonNull AppCompatButton stopDataRecording) {
    this.rootView = rootView;
    this.krakenLogo = krakenLogo;
    this.startDataRecording = startDataRecording;
    this.stopDataRecording = stopDataRecording;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater with attach set to false, so the inflater can build
    // layout params from it without adding the view. Attaching happens separately below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_record_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.krakenLogo;
      // findChildViewById searches only the descendants of rootView, so a matching id on the root
      // itself would not be found.
      ImageView krakenLogo = ViewBindings.findChildViewById(rootView, id);
      if (krakenLogo == null) {
        break missingId;
      }

      id = R.id.startDataRecording;
      AppCompatButton startDataRecording = ViewBindings.findChildViewById(rootView, id);
      if (startDataRecording == null) {
        break missingId;
      }

      id = R.id.stopDataRecording;
      AppCompatButton stopDataRecording = ViewBindings.findChildViewById(rootView, id);
      if (stopDataRecording == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all three
      // children were found.
      return new FragmentRecordDataBinding((LinearLayout) rootView, krakenLogo, startDataRecording,
          stopDataRecording);
    }
    // This is reached only through a break, so id holds the first missing view's id. If
    // startDataRecording is absent, getResourceName turns its id into a package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
