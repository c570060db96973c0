/*
 * Holds typed references to the twelve child views of the activity_fullscreen_player layout and to
 * its ConstraintLayout root, so callers reach them without their own ID lookups. Both inflate
 * overloads inflate that layout and hand the resulting root to bind. bind looks up each child by
 * ID and then calls the private constructor, and it can also be called directly on a view that is
 * already inflated. Every field is final and set once, so a binding keeps the views found at bind
 * time.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

public final class ActivityFullscreenPlayerBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns this same ConstraintLayout
   * instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fsChannelName;

  @NonNull
  public final ImageView fsExitFullscreen;

  @NonNull
  public final ImageView fsFavorite;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast, and bind
   * accepts any view type under this ID.
   */
  @NonNull
  public final View fsLiveBar;

  @NonNull
  public final ImageView fsLock;

  @NonNull
  public final ImageView fsMute;

  @NonNull
  public final ImageView fsNext;

  @NonNull
  public final FrameLayout fsOverlay;

  @NonNull
  public final ImageView fsOverlayLogo;

  @NonNull
  public final ImageView fsPlayPause;

  @NonNull
  public final ImageView fsPrev;

  /**
   * A media3 PlayerView; bind requires the view under this ID to be of that type, otherwise the
   * assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final PlayerView fullscreenPlayerView;

  /**
   * Private, so instances come only from bind, either directly or through inflate; it stores the
   * arguments as given and does no checks of its own.
   */
  private ActivityFullscreenPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fsChannelName, @NonNull ImageView fsExitFullscreen,
      @NonNull ImageView fsFavorite, @NonNull View fsLiveBar, @NonNull ImageView fsLock,
      @NonNull ImageView fsMute, @NonNull ImageView fsNext, @NonNull FrameLayout fsOverlay,
      @NonNull ImageView fsOverlayLogo, @NonNull ImageView fsPlayPause, @NonNull ImageView fsPrev,
      @NonNull PlayerView fullscreenPlayerView) {
    this.rootView = rootView;
    this.fsChannelName = fsChannelName;
    this.fsExitFullscreen = fsExitFullscreen;
    this.fsFavorite = fsFavorite;
    this.fsLiveBar = fsLiveBar;
    this.fsLock = fsLock;
    this.fsMute = fsMute;
    this.fsNext = fsNext;
    this.fsOverlay = fsOverlay;
    this.fsOverlayLogo = fsOverlayLogo;
    this.fsPlayPause = fsPlayPause;
    this.fsPrev = fsPrev;
    this.fullscreenPlayerView = fullscreenPlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout's root params are not resolved against any container and
    // the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root, which bind
    // needs, rather than the parent; a given parent only supplies fitting layout params.
    View root = inflater.inflate(R.layout.activity_fullscreen_player, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root passed in must be a ConstraintLayout, or the cast at the end throws even when every
   * child is found.
   */
  @NonNull
  public static ActivityFullscreenPlayerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and its ID is reported.
    int id;
    // The block ends in a return, so the code after it runs only when a break leaves the block
    // early.
    missingId: {
      id = R.id.fsChannelName;
      TextView fsChannelName = ViewBindings.findChildViewById(rootView, id);
      if (fsChannelName == null) {
        break missingId;
      }

      id = R.id.fsExitFullscreen;
      ImageView fsExitFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fsExitFullscreen == null) {
        break missingId;
      }

      id = R.id.fsFavorite;
      ImageView fsFavorite = ViewBindings.findChildViewById(rootView, id);
      if (fsFavorite == null) {
        break missingId;
      }

      id = R.id.fsLiveBar;
      View fsLiveBar = ViewBindings.findChildViewById(rootView, id);
      if (fsLiveBar == null) {
        break missingId;
      }

      id = R.id.fsLock;
      ImageView fsLock = ViewBindings.findChildViewById(rootView, id);
      if (fsLock == null) {
        break missingId;
      }

      id = R.id.fsMute;
      ImageView fsMute = ViewBindings.findChildViewById(rootView, id);
      if (fsMute == null) {
        break missingId;
      }

      id = R.id.fsNext;
      ImageView fsNext = ViewBindings.findChildViewById(rootView, id);
      if (fsNext == null) {
        break missingId;
      }

      id = R.id.fsOverlay;
      FrameLayout fsOverlay = ViewBindings.findChildViewById(rootView, id);
      if (fsOverlay == null) {
        break missingId;
      }

      id = R.id.fsOverlayLogo;
      ImageView fsOverlayLogo = ViewBindings.findChildViewById(rootView, id);
      if (fsOverlayLogo == null) {
        break missingId;
      }

      id = R.id.fsPlayPause;
      ImageView fsPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (fsPlayPause == null) {
        break missingId;
      }

      id = R.id.fsPrev;
      ImageView fsPrev = ViewBindings.findChildViewById(rootView, id);
      if (fsPrev == null) {
        break missingId;
      }

      id = R.id.fullscreenPlayerView;
      PlayerView fullscreenPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenPlayerView == null) {
        break missingId;
      }

      // rootView is cast here, so a root that is not a ConstraintLayout throws a
      // ClassCastException at this point.
      return new ActivityFullscreenPlayerBinding((ConstraintLayout) rootView, fsChannelName,
          fsExitFullscreen, fsFavorite, fsLiveBar, fsLock, fsMute, fsNext, fsOverlay, fsOverlayLogo,
          fsPlayPause, fsPrev, fullscreenPlayerView);
    }
    // id still holds the ID of the failed lookup, because each step assigns id before searching.
    // For example, if both fsMute and fsPrev are absent, fsMute is checked first and is the one
    // named. getResourceName gives the full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
