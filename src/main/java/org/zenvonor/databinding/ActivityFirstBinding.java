/*
 * Holds the view tree of the activity_first layout: a LinearLayout root plus eleven descendants,
 * typed as text views, buttons, a frame and a nested linear layout. inflate builds the tree and
 * bind resolves the eleven ids one after another, so a caller gets either a binding with every
 * field set or an exception naming the first id that could not be found. Fields are final and set
 * once, so a binding keeps pointing at the views of the tree it was bound to.
 */
package org.zenvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zenvonor.R;

public final class ActivityFirstBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coinCountText;

  @NonNull
  public final FrameLayout flAdplaceholder5;

  @NonNull
  public final AppCompatButton games;

  @NonNull
  public final AppCompatButton moreapps;

  @NonNull
  public final LinearLayout one;

  @NonNull
  public final AppCompatButton rewardbtn;

  @NonNull
  public final TextView rewardtxt;

  @NonNull
  public final AppCompatButton sensorbtn;

  @NonNull
  public final TextView sensortxt;

  @NonNull
  public final AppCompatButton themesStart;

  @NonNull
  public final TextView timer;

  /**
   * Called only from bind, once every lookup has returned a non-null view.
   */
  private ActivityFirstBinding(@NonNull LinearLayout rootView, @NonNull TextView coinCountText,
      @NonNull FrameLayout flAdplaceholder5, @NonNull AppCompatButton games,
      @NonNull AppCompatButton moreapps, @NonNull LinearLayout one, @NonNull AppCompatButton rewardbtn,
      @NonNull TextView rewardtxt, @NonNull AppCompatButton sensorbtn, @NonNull TextView sensortxt,
      @NonNull AppCompatButton themesStart, @NonNull TextView timer) {
    this.rootView = rootView;
    this.coinCountText = coinCountText;
    this.flAdplaceholder5 = flAdplaceholder5;
    this.games = games;
    this.moreapps = moreapps;
    this.one = one;
    this.rewardbtn = rewardbtn;
    this.rewardtxt = rewardtxt;
    this.sensorbtn = sensorbtn;
    this.sensortxt = sensortxt;
    this.themesStart = themesStart;
    this.timer = timer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches inside the inflater, since that form would return the parent and not the
    // layout's own root; attaching, when asked, happens on the next line instead.
    View root = inflater.inflate(R.layout.activity_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirstBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in alphabetical order of the fields, and that order decides which id is reported
    // when more than one view is absent: with both games and timer missing, the message names
    // games.
    missingId: {
      id = R.id.coin_count_text;
      // The result is converted to TextView at the assignment, so a view with this id of another
      // class throws ClassCastException here rather than being reported as missing.
      TextView coinCountText = ViewBindings.findChildViewById(rootView, id);
      if (coinCountText == null) {
        break missingId;
      }

      id = R.id.fl_adplaceholder5;
      FrameLayout flAdplaceholder5 = ViewBindings.findChildViewById(rootView, id);
      if (flAdplaceholder5 == null) {
        break missingId;
      }

      id = R.id.games;
      AppCompatButton games = ViewBindings.findChildViewById(rootView, id);
      if (games == null) {
        break missingId;
      }

      id = R.id.moreapps;
      AppCompatButton moreapps = ViewBindings.findChildViewById(rootView, id);
      if (moreapps == null) {
        break missingId;
      }

      id = R.id.one;
      LinearLayout one = ViewBindings.findChildViewById(rootView, id);
      if (one == null) {
        break missingId;
      }

      id = R.id.rewardbtn;
      AppCompatButton rewardbtn = ViewBindings.findChildViewById(rootView, id);
      if (rewardbtn == null) {
        break missingId;
      }

      id = R.id.rewardtxt;
      TextView rewardtxt = ViewBindings.findChildViewById(rootView, id);
      if (rewardtxt == null) {
        break missingId;
      }

      id = R.id.sensorbtn;
      AppCompatButton sensorbtn = ViewBindings.findChildViewById(rootView, id);
      if (sensorbtn == null) {
        break missingId;
      }

      id = R.id.sensortxt;
      TextView sensortxt = ViewBindings.findChildViewById(rootView, id);
      if (sensortxt == null) {
        break missingId;
      }

      id = R.id.themes_start;
      AppCompatButton themesStart = ViewBindings.findChildViewById(rootView, id);
      if (themesStart == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout or this cast throws.
      return new ActivityFirstBinding((LinearLayout) rootView, coinCountText, flAdplaceholder5, games,
          moreapps, one, rewardbtn, rewardtxt, sensorbtn, sensortxt, themesStart, timer);
    }
    // Turns the int id into its full resource name for the message, for example one ending in
    // id/coin_count_text when that is the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
