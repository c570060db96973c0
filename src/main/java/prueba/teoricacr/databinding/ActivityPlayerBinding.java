/*
 * Holds typed references to the views of the activity_player layout, plus a nested
 * NextEpisodeCardBinding built from the view under the nextEpisodeCard ID. inflate inflates the
 * layout and passes its root to bind. bind looks up each required child by ID in a fixed order,
 * wraps the nextEpisodeCard view with NextEpisodeCardBinding.bind, and then calls the private
 * constructor. A missing required view stops bind at the first gap and throws with that view's
 * resource name, so no partly filled binding is returned. All fields are final and are set once,
 * at bind time.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the root view it receives to
   * ConstraintLayout to fill this field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Typed as a LinearLayout, so bind requires the view under this ID to be a LinearLayout or a
   * subclass; only the view's type is checked, not its role.
   */
  @NonNull
  public final LinearLayout btnForward;

  @NonNull
  public final ImageView btnFullscreen;

  @NonNull
  public final ImageView btnMute;

  @NonNull
  public final LinearLayout btnOption2;

  @NonNull
  public final ImageView btnPlayPause;

  /**
   * Typed as a TextView; a view of another type under this ID makes the assignment in bind throw a
   * ClassCastException.
   */
  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final LinearLayout btnRewind;

  @NonNull
  public final TextView btnSpeed;

  @NonNull
  public final LinearLayout controlsBottom;

  /**
   * A second ConstraintLayout, found as a child of the root; bind treats it as required, just like
   * the plain widgets.
   */
  @NonNull
  public final ConstraintLayout controlsOverlay;

  @NonNull
  public final LinearLayout errorLayout;

  /**
   * Holds a binding object rather than a View; the nested layout's views are reached through it,
   * and it is built in bind after the nextEpisodeCard view passes its null check.
   */
  @NonNull
  public final NextEpisodeCardBinding nextEpisodeCard;

  /**
   * A media3 PlayerView; bind requires exactly this type or a subclass under the playerView ID.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBuffering;

  /**
   * A media3 DefaultTimeBar, looked up directly under the root like the other children; a
   * different view type under this ID fails the cast in bind.
   */
  @NonNull
  public final DefaultTimeBar timeBar;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvLiveIndicator;

  @NonNull
  public final TextView tvOption2Hint;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvSeparator;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only caller; it receives the nested NextEpisodeCardBinding rather than
   * the raw nextEpisodeCard view and stores every argument unchecked.
   */
  private ActivityPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull LinearLayout btnForward, @NonNull ImageView btnFullscreen,
      @NonNull ImageView btnMute, @NonNull LinearLayout btnOption2, @NonNull ImageView btnPlayPause,
      @NonNull TextView btnRetry, @NonNull LinearLayout btnRewind, @NonNull TextView btnSpeed,
      @NonNull LinearLayout controlsBottom, @NonNull ConstraintLayout controlsOverlay,
      @NonNull LinearLayout errorLayout, @NonNull NextEpisodeCardBinding nextEpisodeCard,
      @NonNull PlayerView playerView, @NonNull ProgressBar progressBuffering,
      @NonNull DefaultTimeBar timeBar, @NonNull TextView tvDuration, @NonNull TextView tvError,
      @NonNull TextView tvLiveIndicator, @NonNull TextView tvOption2Hint,
      @NonNull TextView tvPosition, @NonNull TextView tvSeparator, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnForward = btnForward;
    this.btnFullscreen = btnFullscreen;
    this.btnMute = btnMute;
    this.btnOption2 = btnOption2;
    this.btnPlayPause = btnPlayPause;
    this.btnRetry = btnRetry;
    this.btnRewind = btnRewind;
    this.btnSpeed = btnSpeed;
    this.controlsBottom = controlsBottom;
    this.controlsOverlay = controlsOverlay;
    this.errorLayout = errorLayout;
    this.nextEpisodeCard = nextEpisodeCard;
    this.playerView = playerView;
    this.progressBuffering = progressBuffering;
    this.timeBar = timeBar;
    this.tvDuration = tvDuration;
    this.tvError = tvError;
    this.tvLiveIndicator = tvLiveIndicator;
    this.tvOption2Hint = tvOption2Hint;
    this.tvPosition = tvPosition;
    this.tvSeparator = tvSeparator;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the inflated root's layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root, which bind
    // needs; a non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and its ID is reported.
    int id;
    // Each lookup assigns id before searching, and the block ends in a return, so the throw after
    // it sees exactly the ID whose lookup broke out.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnForward;
      LinearLayout btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btnFullscreen;
      ImageView btnFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullscreen == null) {
        break missingId;
      }

      id = R.id.btnMute;
      ImageView btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btnOption2;
      LinearLayout btnOption2 = ViewBindings.findChildViewById(rootView, id);
      if (btnOption2 == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      ImageView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btnRewind;
      LinearLayout btnRewind = ViewBindings.findChildViewById(rootView, id);
      if (btnRewind == null) {
        break missingId;
      }

      id = R.id.btnSpeed;
      TextView btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.controlsBottom;
      LinearLayout controlsBottom = ViewBindings.findChildViewById(rootView, id);
      if (controlsBottom == null) {
        break missingId;
      }

      id = R.id.controlsOverlay;
      ConstraintLayout controlsOverlay = ViewBindings.findChildViewById(rootView, id);
      if (controlsOverlay == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.nextEpisodeCard;
      // Looked up as a plain View, so this method accepts any view type under this ID; typing is
      // left to NextEpisodeCardBinding.bind.
      View nextEpisodeCard = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeCard == null) {
        break missingId;
      }
      // Runs only after the null check, so NextEpisodeCardBinding.bind never gets null from this
      // method. Anything it throws propagates out of this bind unchanged, without the missing-view
      // message below.
      NextEpisodeCardBinding binding_nextEpisodeCard = NextEpisodeCardBinding.bind(nextEpisodeCard);

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBuffering;
      ProgressBar progressBuffering = ViewBindings.findChildViewById(rootView, id);
      if (progressBuffering == null) {
        break missingId;
      }

      id = R.id.timeBar;
      DefaultTimeBar timeBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBar == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvLiveIndicator;
      TextView tvLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveIndicator == null) {
        break missingId;
      }

      id = R.id.tvOption2Hint;
      TextView tvOption2Hint = ViewBindings.findChildViewById(rootView, id);
      if (tvOption2Hint == null) {
        break missingId;
      }

      id = R.id.tvPosition;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.tvSeparator;
      TextView tvSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tvSeparator == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a ConstraintLayout throws a
      // ClassCastException even when every child, nested card included, was found.
      return new ActivityPlayerBinding((ConstraintLayout) rootView, btnClose, btnForward,
          btnFullscreen, btnMute, btnOption2, btnPlayPause, btnRetry, btnRewind, btnSpeed,
          controlsBottom, controlsOverlay, errorLayout, binding_nextEpisodeCard, playerView,
          progressBuffering, timeBar, tvDuration, tvError, tvLiveIndicator, tvOption2Hint,
          tvPosition, tvSeparator, tvTitle);
    }
    // For example, if btnSpeed and tvTitle are both missing, btnSpeed is checked first and is the
    // one named. getResourceName gives the full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
