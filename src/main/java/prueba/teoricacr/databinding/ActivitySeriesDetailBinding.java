/*
 * Holds typed references to the views of the activity_series_detail layout, so callers reach each
 * view through a field rather than their own lookups. inflate builds the layout from a
 * LayoutInflater and hands its root to bind. bind looks up every view by id, throws a
 * NullPointerException naming the first required id it cannot find, and otherwise passes all views
 * to the private constructor. The root must be a FrameLayout, because bind casts it.
 * layoutPortrait is the only view allowed to be absent and is then null; every other field is
 * non-null once a binding exists.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

public final class ActivitySeriesDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView ivDetailPoster;

  @NonNull
  public final ImageView ivDetailPosterBg;

  /**
   * Nullable because bind does not require this view: when the bound tree has no view with this
   * id, the field is null, so callers must check it before use.
   */
  @Nullable
  public final LinearLayout layoutPortrait;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final ProgressBar progressDetail;

  @NonNull
  public final RecyclerView rvEpisodes;

  @NonNull
  public final RecyclerView rvSeasons;

  @NonNull
  public final LinearLayout seasonsContainer;

  @NonNull
  public final TextView tvDetailEmpty;

  @NonNull
  public final TextView tvSeriesDesc;

  @NonNull
  public final TextView tvSeriesDetailTitle;

  @NonNull
  public final TextView tvSeriesGenre;

  @NonNull
  public final TextView tvSeriesYear2;

  private ActivitySeriesDetailBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull LinearLayout headerLayout, @NonNull ImageView ivDetailPoster,
      @NonNull ImageView ivDetailPosterBg, @Nullable LinearLayout layoutPortrait,
      @NonNull FrameLayout loadingOverlay, @NonNull ProgressBar progressDetail,
      @NonNull RecyclerView rvEpisodes, @NonNull RecyclerView rvSeasons,
      @NonNull LinearLayout seasonsContainer, @NonNull TextView tvDetailEmpty,
      @NonNull TextView tvSeriesDesc, @NonNull TextView tvSeriesDetailTitle,
      @NonNull TextView tvSeriesGenre, @NonNull TextView tvSeriesYear2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.headerLayout = headerLayout;
    this.ivDetailPoster = ivDetailPoster;
    this.ivDetailPosterBg = ivDetailPosterBg;
    this.layoutPortrait = layoutPortrait;
    this.loadingOverlay = loadingOverlay;
    this.progressDetail = progressDetail;
    this.rvEpisodes = rvEpisodes;
    this.rvSeasons = rvSeasons;
    this.seasonsContainer = seasonsContainer;
    this.tvDetailEmpty = tvDetailEmpty;
    this.tvSeriesDesc = tvSeriesDesc;
    this.tvSeriesDetailTitle = tvSeriesDetailTitle;
    this.tvSeriesGenre = tvSeriesGenre;
    this.tvSeriesYear2 = tvSeriesYear2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same view that bind was given, typed as the layout's root FrameLayout.
    return rootView;
  }

  @NonNull
  public static ActivitySeriesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeriesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when the caller wants attachment: with true, LayoutInflater would
    // return the parent instead of the inflated root, and bind needs the layout's own root.
    // Passing parent still lets the root take layout parameters from that parent.
    View root = inflater.inflate(R.layout.activity_series_detail, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException, so a parent
    // is required whenever attachment is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeriesDetailBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id still in "id".
    int id;
    // Each step stores the id before its lookup, so a break leaves exactly the id that failed.
    // Checks run in this order and stop at the first missing required view, so if both btnBack and
    // rvSeasons were absent, only btnBack is reported.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.ivDetailPoster;
      ImageView ivDetailPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailPoster == null) {
        break missingId;
      }

      id = R.id.ivDetailPosterBg;
      ImageView ivDetailPosterBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailPosterBg == null) {
        break missingId;
      }

      id = R.id.layoutPortrait;
      // No null check follows: layoutPortrait is optional, and a null result is passed on to the
      // constructor.
      LinearLayout layoutPortrait = ViewBindings.findChildViewById(rootView, id);

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.progressDetail;
      ProgressBar progressDetail = ViewBindings.findChildViewById(rootView, id);
      if (progressDetail == null) {
        break missingId;
      }

      id = R.id.rvEpisodes;
      RecyclerView rvEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodes == null) {
        break missingId;
      }

      id = R.id.rvSeasons;
      RecyclerView rvSeasons = ViewBindings.findChildViewById(rootView, id);
      if (rvSeasons == null) {
        break missingId;
      }

      id = R.id.seasonsContainer;
      LinearLayout seasonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (seasonsContainer == null) {
        break missingId;
      }

      id = R.id.tvDetailEmpty;
      TextView tvDetailEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailEmpty == null) {
        break missingId;
      }

      id = R.id.tvSeriesDesc;
      TextView tvSeriesDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesDesc == null) {
        break missingId;
      }

      id = R.id.tvSeriesDetailTitle;
      TextView tvSeriesDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesDetailTitle == null) {
        break missingId;
      }

      id = R.id.tvSeriesGenre;
      TextView tvSeriesGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesGenre == null) {
        break missingId;
      }

      id = R.id.tvSeriesYear2;
      TextView tvSeriesYear2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesYear2 == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ActivitySeriesDetailBinding((FrameLayout) rootView, btnBack, headerLayout,
          ivDetailPoster, ivDetailPosterBg, layoutPortrait, loadingOverlay, progressDetail,
          rvEpisodes, rvSeasons, seasonsContainer, tvDetailEmpty, tvSeriesDesc,
          tvSeriesDetailTitle, tvSeriesGenre, tvSeriesYear2);
    }
    // Reached only through a break. getResourceName returns the full package:type/entry name, so a
    // missing btnBack yields a message ending in id/btnBack, prefixed by its package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
