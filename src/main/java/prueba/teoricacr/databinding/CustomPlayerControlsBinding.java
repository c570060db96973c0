/*
 * Gives typed access to the views of the custom_player_controls layout, a play/pause button,
 * position and duration texts, a DefaultTimeBar, a fullscreen button and a bottom container.
 * inflate builds the layout and passes its root to bind. bind requires all six views and a
 * ConstraintLayout root, and fails on the first one missing.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

public final class CustomPlayerControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout controlsBottom;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoFullscreen;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  private CustomPlayerControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout controlsBottom, @NonNull TextView exoDuration,
      @NonNull ImageButton exoFullscreen, @NonNull ImageButton exoPlayPause,
      @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress) {
    this.rootView = rootView;
    this.controlsBottom = controlsBottom;
    this.exoDuration = exoDuration;
    this.exoFullscreen = exoFullscreen;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout's own root, which bind casts; a true value
    // would return the parent. Attachment is done separately, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPlayerControlsBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id still in "id".
    int id;
    // The id is set before each lookup so a break reports the view that failed; only the first
    // missing view in this order is named.
    missingId: {
      id = R.id.controlsBottom;
      LinearLayout controlsBottom = ViewBindings.findChildViewById(rootView, id);
      if (controlsBottom == null) {
        break missingId;
      }

      // Four ids here come from the media3 UI library's R class, not the app's: exo_duration,
      // exo_play_pause, exo_position and exo_progress. The layout must use those library ids for
      // these lookups to succeed, while controlsBottom and exo_fullscreen are app ids.
      id = androidx.media3.ui.R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_fullscreen;
      ImageButton exoFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (exoFullscreen == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_progress;
      // The generic lookup casts on assignment, so a view with this id that is not a
      // DefaultTimeBar throws ClassCastException here rather than being treated as missing.
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      // Requires the layout's root to be a ConstraintLayout, or the cast throws
      // ClassCastException.
      return new CustomPlayerControlsBinding((ConstraintLayout) rootView, controlsBottom,
          exoDuration, exoFullscreen, exoPlayPause, exoPosition, exoProgress);
    }
    // The message carries the full resource name of the first missing id, such as
    // package:id/exo_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
