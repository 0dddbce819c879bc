/*
 * Gives typed references to the popup_dialog layout: a RelativeLayout root holding a Button, a
 * CheckBox, an ImageView, a TextView and an EditText. bind resolves all five in order before the
 * private constructor runs, and a missing one raises a NullPointerException naming its id.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class PopupDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final CheckBox checkBox1;

  @NonNull
  public final ImageView imglogo;

  @NonNull
  public final TextView txt;

  @NonNull
  public final EditText txtEdit;

  /**
   * Private; bind is the only caller and supplies five views it has already checked for null.
   */
  private PopupDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button cancel,
      @NonNull CheckBox checkBox1, @NonNull ImageView imglogo, @NonNull TextView txt,
      @NonNull EditText txtEdit) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.checkBox1 = checkBox1;
    this.imglogo = imglogo;
    this.txt = txt;
    this.txtEdit = txtEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment; the root then has no parent-derived
   * layout params.
   */
  @NonNull
  public static PopupDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the returned view as the new root for bind; attaching is left to
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.popup_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out leaves id at the failed lookup, so a layout missing both checkBox1 and txt
    // reports checkBox1 only, as it is checked first.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.checkBox1;
      CheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = R.id.imglogo;
      ImageView imglogo = ViewBindings.findChildViewById(rootView, id);
      if (imglogo == null) {
        break missingId;
      }

      id = R.id.txt;
      TextView txt = ViewBindings.findChildViewById(rootView, id);
      if (txt == null) {
        break missingId;
      }

      id = R.id.txt_edit;
      EditText txtEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtEdit == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new PopupDialogBinding((RelativeLayout) rootView, cancel, checkBox1, imglogo, txt,
          txtEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
