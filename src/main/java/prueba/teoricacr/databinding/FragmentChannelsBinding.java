/*
 * Gives typed access to the views of the fragment_channels layout: a player area with a
 * PlayerView, overlay, loading indicator and playback icons, a channel info bar, a scrollable
 * category row and a channel list. inflate builds the layout and passes its root to bind, which
 * looks up each view by id and builds the binding through the private constructor. btnCanalesText,
 * btnFavoritosText and ivFavoriteInfoBar are optional and may be null. Every other view is
 * required, and the first one missing ends bind with a NullPointerException naming its id. The
 * root must be a LinearLayout.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

public final class FragmentChannelsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nullable because bind accepts its absence; when the bound tree lacks this id, the field is
   * null and must be checked before use.
   */
  @Nullable
  public final TextView btnCanalesText;

  @Nullable
  public final TextView btnFavoritosText;

  @NonNull
  public final LinearLayout categoryContainer;

  @NonNull
  public final HorizontalScrollView categoryScrollView;

  @NonNull
  public final LinearLayout channelInfoBar;

  @NonNull
  public final ImageView ivCurrentChannelLogo;

  @NonNull
  public final ImageView ivFavorite;

  /**
   * Optional like the two text fields above, so it is null whenever the layout has no view with
   * this id.
   */
  @Nullable
  public final ImageView ivFavoriteInfoBar;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final ImageView ivLockScreen;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivNextChannel;

  @NonNull
  public final ImageView ivOverlayLogo;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivPrevChannel;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup; only its absence
   * fails.
   */
  @NonNull
  public final View liveBar;

  /**
   * Despite its name, this is looked up and stored as a TextView, so the view with this id must be
   * a TextView or a subclass of it.
   */
  @NonNull
  public final TextView noStreamLayout;

  @NonNull
  public final ProgressBar pbPlayerLoading;

  @NonNull
  public final FrameLayout playerOverlay;

  @NonNull
  public final ConstraintLayout playerSection;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RecyclerView rvChannels;

  @NonNull
  public final TextView tvCurrentChannelName;

  @NonNull
  public final TextView tvOverlayChannelName;

  private FragmentChannelsBinding(@NonNull LinearLayout rootView, @Nullable TextView btnCanalesText,
      @Nullable TextView btnFavoritosText, @NonNull LinearLayout categoryContainer,
      @NonNull HorizontalScrollView categoryScrollView, @NonNull LinearLayout channelInfoBar,
      @NonNull ImageView ivCurrentChannelLogo, @NonNull ImageView ivFavorite,
      @Nullable ImageView ivFavoriteInfoBar, @NonNull ImageView ivFullScreen,
      @NonNull ImageView ivLockScreen, @NonNull ImageView ivMute, @NonNull ImageView ivNextChannel,
      @NonNull ImageView ivOverlayLogo, @NonNull ImageView ivPlayPause,
      @NonNull ImageView ivPrevChannel, @NonNull View liveBar, @NonNull TextView noStreamLayout,
      @NonNull ProgressBar pbPlayerLoading, @NonNull FrameLayout playerOverlay,
      @NonNull ConstraintLayout playerSection, @NonNull PlayerView playerView,
      @NonNull RecyclerView rvChannels, @NonNull TextView tvCurrentChannelName,
      @NonNull TextView tvOverlayChannelName) {
    this.rootView = rootView;
    this.btnCanalesText = btnCanalesText;
    this.btnFavoritosText = btnFavoritosText;
    this.categoryContainer = categoryContainer;
    this.categoryScrollView = categoryScrollView;
    this.channelInfoBar = channelInfoBar;
    this.ivCurrentChannelLogo = ivCurrentChannelLogo;
    this.ivFavorite = ivFavorite;
    this.ivFavoriteInfoBar = ivFavoriteInfoBar;
    this.ivFullScreen = ivFullScreen;
    this.ivLockScreen = ivLockScreen;
    this.ivMute = ivMute;
    this.ivNextChannel = ivNextChannel;
    this.ivOverlayLogo = ivOverlayLogo;
    this.ivPlayPause = ivPlayPause;
    this.ivPrevChannel = ivPrevChannel;
    this.liveBar = liveBar;
    this.noStreamLayout = noStreamLayout;
    this.pbPlayerLoading = pbPlayerLoading;
    this.playerOverlay = playerOverlay;
    this.playerSection = playerSection;
    this.playerView = playerView;
    this.rvChannels = rvChannels;
    this.tvCurrentChannelName = tvCurrentChannelName;
    this.tvOverlayChannelName = tvOverlayChannelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout's own root, which bind casts; attachment is done
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_channels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelsBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id still in "id".
    int id;
    // Each lookup first stores its id, so a break leaves the failing id behind. Checks stop at the
    // first missing required view, so if both ivMute and rvChannels were absent, only ivMute would
    // be reported.
    missingId: {
      id = R.id.btnCanalesText;
      // The first two lookups have no null check, so a missing view leaves null here and the
      // lookup continues; the first required view is categoryContainer.
      TextView btnCanalesText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btnFavoritosText;
      TextView btnFavoritosText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.categoryContainer;
      LinearLayout categoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoryContainer == null) {
        break missingId;
      }

      id = R.id.categoryScrollView;
      HorizontalScrollView categoryScrollView = ViewBindings.findChildViewById(rootView, id);
      if (categoryScrollView == null) {
        break missingId;
      }

      id = R.id.channelInfoBar;
      LinearLayout channelInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoBar == null) {
        break missingId;
      }

      id = R.id.ivCurrentChannelLogo;
      ImageView ivCurrentChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrentChannelLogo == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.ivFavoriteInfoBar;
      // No null check: ivFavoriteInfoBar is optional and is passed to the constructor even when
      // null.
      ImageView ivFavoriteInfoBar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ivFullScreen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      id = R.id.ivLockScreen;
      ImageView ivLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivLockScreen == null) {
        break missingId;
      }

      id = R.id.ivMute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.ivNextChannel;
      ImageView ivNextChannel = ViewBindings.findChildViewById(rootView, id);
      if (ivNextChannel == null) {
        break missingId;
      }

      id = R.id.ivOverlayLogo;
      ImageView ivOverlayLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivOverlayLogo == null) {
        break missingId;
      }

      id = R.id.ivPlayPause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.ivPrevChannel;
      ImageView ivPrevChannel = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevChannel == null) {
        break missingId;
      }

      id = R.id.liveBar;
      View liveBar = ViewBindings.findChildViewById(rootView, id);
      if (liveBar == null) {
        break missingId;
      }

      id = R.id.noStreamLayout;
      TextView noStreamLayout = ViewBindings.findChildViewById(rootView, id);
      if (noStreamLayout == null) {
        break missingId;
      }

      id = R.id.pbPlayerLoading;
      ProgressBar pbPlayerLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbPlayerLoading == null) {
        break missingId;
      }

      id = R.id.playerOverlay;
      FrameLayout playerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerOverlay == null) {
        break missingId;
      }

      id = R.id.playerSection;
      ConstraintLayout playerSection = ViewBindings.findChildViewById(rootView, id);
      if (playerSection == null) {
        break missingId;
      }

      id = R.id.playerView;
      // The generic lookup casts on assignment, so a view with this id that is not a PlayerView
      // throws ClassCastException here instead of being reported as missing.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rvChannels;
      RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvChannels == null) {
        break missingId;
      }

      id = R.id.tvCurrentChannelName;
      TextView tvCurrentChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentChannelName == null) {
        break missingId;
      }

      id = R.id.tvOverlayChannelName;
      TextView tvOverlayChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayChannelName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentChannelsBinding((LinearLayout) rootView, btnCanalesText, btnFavoritosText,
          categoryContainer, categoryScrollView, channelInfoBar, ivCurrentChannelLogo, ivFavorite,
          ivFavoriteInfoBar, ivFullScreen, ivLockScreen, ivMute, ivNextChannel, ivOverlayLogo,
          ivPlayPause, ivPrevChannel, liveBar, noStreamLayout, pbPlayerLoading, playerOverlay,
          playerSection, playerView, rvChannels, tvCurrentChannelName, tvOverlayChannelName);
    }
    // Reached only by a break. The message gives the full resource name of the failing id, for
    // example package:id/playerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
