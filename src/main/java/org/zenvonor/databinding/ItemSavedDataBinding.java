/*
 * Gives typed, ready-found references to the sixteen child views of the item_saved_data layout
 * plus its LinearLayout root. Either inflate overload builds the tree and passes its root to bind.
 * bind looks the children up one by one in a fixed order and only then calls the private
 * constructor, so the holder is immutable once made. A missing child ends the search at that point
 * with a NullPointerException naming the first absent id, so a returned binding never has a null
 * field.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class ItemSavedDataBinding implements ViewBinding {
  /**
   * Private so that only getRoot exposes it; it is the view bind received, not any parent it was
   * later added to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fileItemCount;

  @NonNull
  public final TextView fileItemCountText;

  @NonNull
  public final ImageView saveToExternal;

  @NonNull
  public final TextView totalReadouts;

  @NonNull
  public final TextView totalReadoutsText;

  @NonNull
  public final ConstraintLayout viewDataCollaplseableLayout;

  @NonNull
  public final ImageView viewDataDeleteImage;

  @NonNull
  public final TextView viewDataEndTime;

  @NonNull
  public final TextView viewDataEndTimeText;

  @NonNull
  public final TextView viewDataFile;

  @NonNull
  public final CardView viewDataFileCardView;

  @NonNull
  public final TextView viewDataFilesize;

  @NonNull
  public final TextView viewDataSensors;

  @NonNull
  public final TextView viewDataSensorsText;

  @NonNull
  public final TextView viewDataStartTime;

  @NonNull
  public final TextView viewDataStartTimeText;

  /**
   * Private so that bind is the only way in; it stores views bind has already checked and does no
   * validation of its own.
   */
  private ItemSavedDataBinding(@NonNull LinearLayout rootView, @NonNull TextView fileItemCount,
      @NonNull TextView fileItemCountText, @NonNull ImageView saveToExternal,
      @NonNull TextView totalReadouts, @NonNull TextView totalReadoutsText,
      @NonNull ConstraintLayout viewDataCollaplseableLayout,
      @NonNull ImageView viewDataDeleteImage, @NonNull TextView viewDataEndTime,
      @NonNull TextView viewDataEndTimeText, @NonNull TextView viewDataFile,
      @NonNull CardView viewDataFileCardView, @NonNull TextView viewDataFilesize,
      @NonNull TextView viewDataSensors, @NonNull TextView viewDataSensorsText,
      @NonNull TextView viewDataStartTime, @NonNull TextView viewDataStartTimeText) {
    this.rootView = rootView;
    this.fileItemCount = fileItemCount;
    this.fileItemCountText = fileItemCountText;
    this.saveToExternal = saveToExternal;
    this.totalReadouts = totalReadouts;
    this.totalReadoutsText = totalReadoutsText;
    this.viewDataCollaplseableLayout = viewDataCollaplseableLayout;
    this.viewDataDeleteImage = viewDataDeleteImage;
    this.viewDataEndTime = viewDataEndTime;
    this.viewDataEndTimeText = viewDataEndTimeText;
    this.viewDataFile = viewDataFile;
    this.viewDataFileCardView = viewDataFileCardView;
    this.viewDataFilesize = viewDataFilesize;
    this.viewDataSensors = viewDataSensors;
    this.viewDataSensorsText = viewDataSensorsText;
    this.viewDataStartTime = viewDataStartTime;
    this.viewDataStartTimeText = viewDataStartTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflated root gets no layout params derived from a parent and is
   * not attached anywhere.
   */
  @NonNull
  public static ItemSavedDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavedDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, because LayoutInflater.inflate
    // returns the parent, not the new root, when it attaches, and bind needs the new root. The
    // parent is still passed so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.item_saved_data, parent, false);
    // attachToParent true needs a non-null parent, otherwise this addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but it must be a LinearLayout containing all sixteen ids, else a lookup or
   * the final cast fails.
   */
  @NonNull
  public static ItemSavedDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw with id still set to the id just tried. For example, if fileItemCount is found but
    // fileItemCountText is not, the message names fileItemCountText, and later missing ids go
    // unreported.
    missingId: {
      id = R.id.fileItemCount;
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself, and
      // returns null when nothing has this id.
      TextView fileItemCount = ViewBindings.findChildViewById(rootView, id);
      if (fileItemCount == null) {
        break missingId;
      }

      id = R.id.fileItemCountText;
      TextView fileItemCountText = ViewBindings.findChildViewById(rootView, id);
      if (fileItemCountText == null) {
        break missingId;
      }

      id = R.id.save_to_external;
      ImageView saveToExternal = ViewBindings.findChildViewById(rootView, id);
      if (saveToExternal == null) {
        break missingId;
      }

      id = R.id.totalReadouts;
      TextView totalReadouts = ViewBindings.findChildViewById(rootView, id);
      if (totalReadouts == null) {
        break missingId;
      }

      id = R.id.totalReadoutsText;
      TextView totalReadoutsText = ViewBindings.findChildViewById(rootView, id);
      if (totalReadoutsText == null) {
        break missingId;
      }

      id = R.id.viewDataCollaplseableLayout;
      ConstraintLayout viewDataCollaplseableLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewDataCollaplseableLayout == null) {
        break missingId;
      }

      id = R.id.viewDataDeleteImage;
      ImageView viewDataDeleteImage = ViewBindings.findChildViewById(rootView, id);
      if (viewDataDeleteImage == null) {
        break missingId;
      }

      id = R.id.viewDataEndTime;
      TextView viewDataEndTime = ViewBindings.findChildViewById(rootView, id);
      if (viewDataEndTime == null) {
        break missingId;
      }

      id = R.id.viewDataEndTimeText;
      TextView viewDataEndTimeText = ViewBindings.findChildViewById(rootView, id);
      if (viewDataEndTimeText == null) {
        break missingId;
      }

      id = R.id.viewDataFile;
      TextView viewDataFile = ViewBindings.findChildViewById(rootView, id);
      if (viewDataFile == null) {
        break missingId;
      }

      id = R.id.viewDataFileCardView;
      CardView viewDataFileCardView = ViewBindings.findChildViewById(rootView, id);
      if (viewDataFileCardView == null) {
        break missingId;
      }

      id = R.id.viewDataFilesize;
      TextView viewDataFilesize = ViewBindings.findChildViewById(rootView, id);
      if (viewDataFilesize == null) {
        break missingId;
      }

      id = R.id.viewDataSensors;
      TextView viewDataSensors = ViewBindings.findChildViewById(rootView, id);
      if (viewDataSensors == null) {
        break missingId;
      }

      id = R.id.viewDataSensorsText;
      TextView viewDataSensorsText = ViewBindings.findChildViewById(rootView, id);
      if (viewDataSensorsText == null) {
        break missingId;
      }

      id = R.id.viewDataStartTime;
      TextView viewDataStartTime = ViewBindings.findChildViewById(rootView, id);
      if (viewDataStartTime == null) {
        break missingId;
      }

      id = R.id.viewDataStartTimeText;
      TextView viewDataStartTimeText = ViewBindings.findChildViewById(rootView, id);
      if (viewDataStartTimeText == null) {
        break missingId;
      }

      // Runs only after all sixteen lookups succeed; a root of another type throws
      // ClassCastException here.
      return new ItemSavedDataBinding((LinearLayout) rootView, fileItemCount, fileItemCountText,
          saveToExternal, totalReadouts, totalReadoutsText, viewDataCollaplseableLayout,
          viewDataDeleteImage, viewDataEndTime, viewDataEndTimeText, viewDataFile,
          viewDataFileCardView, viewDataFilesize, viewDataSensors, viewDataSensorsText,
          viewDataStartTime, viewDataStartTimeText);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
