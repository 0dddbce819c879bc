/*
 * Binds the activity_more_apps layout: a LinearLayout root and thirteen descendants, ten of them
 * card views, plus a linear layout and two frame layouts. Both inflate overloads produce the tree
 * and defer to bind, which looks up the thirteen ids in order and builds the binding only when
 * none is missing; otherwise it throws, naming the first missing id. The public fields are final,
 * so a binding stays tied to the one tree it was built from.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class ActivityMoreAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout add1;

  @NonNull
  public final CardView bgrem;

  @NonNull
  public final CardView datarecovery;

  @NonNull
  public final CardView dogbreed;

  @NonNull
  public final FrameLayout flAdplaceholder2;

  @NonNull
  public final CardView golddetect;

  @NonNull
  public final CardView imgredu;

  @NonNull
  public final CardView oldface;

  @NonNull
  public final CardView phrec;

  @NonNull
  public final FrameLayout scanView2;

  @NonNull
  public final CardView sigmak;

  @NonNull
  public final CardView sounddetect;

  @NonNull
  public final CardView spycam;

  /**
   * Reachable only through bind, which has already checked every argument for null.
   */
  private ActivityMoreAppsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout add1,
      @NonNull CardView bgrem, @NonNull CardView datarecovery, @NonNull CardView dogbreed,
      @NonNull FrameLayout flAdplaceholder2, @NonNull CardView golddetect, @NonNull CardView imgredu,
      @NonNull CardView oldface, @NonNull CardView phrec, @NonNull FrameLayout scanView2,
      @NonNull CardView sigmak, @NonNull CardView sounddetect, @NonNull CardView spycam) {
    this.rootView = rootView;
    this.add1 = add1;
    this.bgrem = bgrem;
    this.datarecovery = datarecovery;
    this.dogbreed = dogbreed;
    this.flAdplaceholder2 = flAdplaceholder2;
    this.golddetect = golddetect;
    this.imgredu = imgredu;
    this.oldface = oldface;
    this.phrec = phrec;
    this.scanView2 = scanView2;
    this.sigmak = sigmak;
    this.sounddetect = sounddetect;
    this.spycam = spycam;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false: with true the inflater would return the parent, and
    // bind would then look for these ids under the wrong view.
    View root = inflater.inflate(R.layout.activity_more_apps, parent, false);
    // Here parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreAppsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Any null result leaves the block at once, skipping the remaining lookups and the
    // constructor.
    missingId: {
      id = R.id.add1;
      LinearLayout add1 = ViewBindings.findChildViewById(rootView, id);
      if (add1 == null) {
        break missingId;
      }

      id = R.id.bgrem;
      // Assigning the generic result to CardView casts it, so an id that names some other view
      // class throws ClassCastException here.
      CardView bgrem = ViewBindings.findChildViewById(rootView, id);
      if (bgrem == null) {
        break missingId;
      }

      id = R.id.datarecovery;
      CardView datarecovery = ViewBindings.findChildViewById(rootView, id);
      if (datarecovery == null) {
        break missingId;
      }

      id = R.id.dogbreed;
      CardView dogbreed = ViewBindings.findChildViewById(rootView, id);
      if (dogbreed == null) {
        break missingId;
      }

      id = R.id.fl_adplaceholder2;
      FrameLayout flAdplaceholder2 = ViewBindings.findChildViewById(rootView, id);
      if (flAdplaceholder2 == null) {
        break missingId;
      }

      id = R.id.golddetect;
      CardView golddetect = ViewBindings.findChildViewById(rootView, id);
      if (golddetect == null) {
        break missingId;
      }

      id = R.id.imgredu;
      CardView imgredu = ViewBindings.findChildViewById(rootView, id);
      if (imgredu == null) {
        break missingId;
      }

      id = R.id.oldface;
      CardView oldface = ViewBindings.findChildViewById(rootView, id);
      if (oldface == null) {
        break missingId;
      }

      id = R.id.phrec;
      CardView phrec = ViewBindings.findChildViewById(rootView, id);
      if (phrec == null) {
        break missingId;
      }

      // scanView2 comes late in the order, so it is reported only when the nine views before it
      // were all found.
      id = R.id.scanView2;
      FrameLayout scanView2 = ViewBindings.findChildViewById(rootView, id);
      if (scanView2 == null) {
        break missingId;
      }

      id = R.id.sigmak;
      CardView sigmak = ViewBindings.findChildViewById(rootView, id);
      if (sigmak == null) {
        break missingId;
      }

      id = R.id.sounddetect;
      CardView sounddetect = ViewBindings.findChildViewById(rootView, id);
      if (sounddetect == null) {
        break missingId;
      }

      id = R.id.spycam;
      CardView spycam = ViewBindings.findChildViewById(rootView, id);
      if (spycam == null) {
        break missingId;
      }

      // The cast holds only when the layout's root is a LinearLayout.
      return new ActivityMoreAppsBinding((LinearLayout) rootView, add1, bgrem, datarecovery, dogbreed,
          flAdplaceholder2, golddetect, imgredu, oldface, phrec, scanView2, sigmak, sounddetect,
          spycam);
    }
    // With, say, only spycam absent, all twelve earlier lookups succeed, id is R.id.spycam at the
    // break, and the message reads Missing required view with ID: followed by the resource name
    // ending in id/spycam.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
