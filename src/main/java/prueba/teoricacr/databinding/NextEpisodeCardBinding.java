/*
 * Binds the next-episode card layout by finding its two text buttons, the countdown progress bar,
 * the countdown text and the title text under a LinearLayout root. All five views are stored as
 * final fields. inflate creates the hierarchy and passes it to bind, which checks every view
 * before constructing the object, so an instance always holds all five. PlayerActivity reaches the
 * card through its own binding and updates the countdown, title and buttons through these fields.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

/**
 * Holds the views of the next_episode_card layout under a LinearLayout root. All five fields are
 * required and non-null once bound.
 */
public final class NextEpisodeCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancelNext;

  @NonNull
  public final TextView btnWatchNow;

  @NonNull
  public final ProgressBar pbCountdown;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvNextEpisodeTitle;

  private NextEpisodeCardBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancelNext,
      @NonNull TextView btnWatchNow, @NonNull ProgressBar pbCountdown,
      @NonNull TextView tvCountdown, @NonNull TextView tvNextEpisodeTitle) {
    this.rootView = rootView;
    this.btnCancelNext = btnCancelNext;
    this.btnWatchNow = btnWatchNow;
    this.pbCountdown = pbCountdown;
    this.tvCountdown = tvCountdown;
    this.tvNextEpisodeTitle = tvNextEpisodeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextEpisodeCardBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent, so the root gets no parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the root keeps layout params computed for the parent, then
   * attaches it only when asked. Passing attachToParent as true requires a non-null parent.
   */
  @NonNull
  public static NextEpisodeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false here; attaching happens in the next step, through
    // addView, only when it was requested.
    View root = inflater.inflate(R.layout.next_episode_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id in lookup order. A root that is not a
   * LinearLayout fails the cast with ClassCastException.
   */
  @NonNull
  public static NextEpisodeCardBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.btnCancelNext;
      TextView btnCancelNext = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelNext == null) {
        break missingId;
      }

      id = R.id.btnWatchNow;
      TextView btnWatchNow = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchNow == null) {
        break missingId;
      }

      id = R.id.pbCountdown;
      ProgressBar pbCountdown = ViewBindings.findChildViewById(rootView, id);
      if (pbCountdown == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvNextEpisodeTitle;
      TextView tvNextEpisodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNextEpisodeTitle == null) {
        break missingId;
      }

      // This line is only reached when all five lookups found their view; this is also the first
      // point where the root is cast.
      return new NextEpisodeCardBinding((LinearLayout) rootView, btnCancelNext, btnWatchNow,
          pbCountdown, tvCountdown, tvNextEpisodeTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, which is used
    // only to make the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
