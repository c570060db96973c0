/*
 * Holds typed references to the views of the activity_main layout, so callers can use them without
 * their own ID lookups. inflate inflates that layout and passes its root to bind. bind resolves
 * every child by ID, stops at the first required one that is missing, and otherwise builds the
 * binding through the private constructor. Of the eighteen public fields, navMore alone may be
 * null, and rootLayout is the root view itself rather than a looked-up child.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import prueba.teoricacr.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * This is the same object as rootLayout, because bind passes the cast root view into both
   * constructor parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Material BottomNavigationView. Like every typed field, it makes bind throw a
   * ClassCastException if the view under this ID is not of this type or a subclass.
   */
  @NonNull
  public final BottomNavigationView bottomNavBar;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivCloseSearch;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView navAgenda;

  @NonNull
  public final TextView navChannels;

  /**
   * The only nullable field; bind stores whatever the lookup returns, so any code using navMore
   * must check it for null first.
   */
  @Nullable
  public final TextView navMore;

  @NonNull
  public final TextView navMovies;

  @NonNull
  public final TextView navSeries;

  @NonNull
  public final ImageView navSettings;

  /**
   * Not a child lookup: bind sets this to rootView itself, so it equals getRoot() and can never
   * trigger the missing-view error.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout searchBarContainer;

  @NonNull
  public final LinearLayout topNavBar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTime;

  /**
   * Private and reached only from bind; navMore is the single parameter that may be null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavBar, @NonNull EditText etSearch,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView ivCloseSearch,
      @NonNull ImageView ivLogo, @NonNull ImageView ivSearch, @NonNull ImageView ivShare,
      @NonNull TextView navAgenda, @NonNull TextView navChannels, @Nullable TextView navMore,
      @NonNull TextView navMovies, @NonNull TextView navSeries, @NonNull ImageView navSettings,
      @NonNull ConstraintLayout rootLayout, @NonNull LinearLayout searchBarContainer,
      @NonNull LinearLayout topNavBar, @NonNull TextView tvDate, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.bottomNavBar = bottomNavBar;
    this.etSearch = etSearch;
    this.fragmentContainer = fragmentContainer;
    this.ivCloseSearch = ivCloseSearch;
    this.ivLogo = ivLogo;
    this.ivSearch = ivSearch;
    this.ivShare = ivShare;
    this.navAgenda = navAgenda;
    this.navChannels = navChannels;
    this.navMore = navMore;
    this.navMovies = navMovies;
    this.navSeries = navSeries;
    this.navSettings = navSettings;
    this.rootLayout = rootLayout;
    this.searchBarContainer = searchBarContainer;
    this.topNavBar = topNavBar;
    this.tvDate = tvDate;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the XML root layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach, so the returned View is the layout's own root, which bind
    // needs; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and its ID is reported.
    int id;
    // Every path in this block either breaks out with id set to the failing lookup or returns, so
    // the throw below is reached only when a required view is missing.
    missingId: {
      id = R.id.bottomNavBar;
      BottomNavigationView bottomNavBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavBar == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.ivCloseSearch;
      ImageView ivCloseSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSearch == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.navAgenda;
      TextView navAgenda = ViewBindings.findChildViewById(rootView, id);
      if (navAgenda == null) {
        break missingId;
      }

      id = R.id.navChannels;
      TextView navChannels = ViewBindings.findChildViewById(rootView, id);
      if (navChannels == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant.
      id = R.id.navMore;
      // There is no null check and no break here, so a missing navMore yields a null field instead
      // of an exception, and id simply moves on to the next lookup.
      TextView navMore = ViewBindings.findChildViewById(rootView, id);

      id = R.id.navMovies;
      TextView navMovies = ViewBindings.findChildViewById(rootView, id);
      if (navMovies == null) {
        break missingId;
      }

      id = R.id.navSeries;
      TextView navSeries = ViewBindings.findChildViewById(rootView, id);
      if (navSeries == null) {
        break missingId;
      }

      id = R.id.navSettings;
      ImageView navSettings = ViewBindings.findChildViewById(rootView, id);
      if (navSettings == null) {
        break missingId;
      }

      // The root itself is cast here and id is not reassigned. A root that is not a
      // ConstraintLayout throws a ClassCastException at this point, before the remaining lookups
      // run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.searchBarContainer;
      LinearLayout searchBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchBarContainer == null) {
        break missingId;
      }

      id = R.id.topNavBar;
      LinearLayout topNavBar = ViewBindings.findChildViewById(rootView, id);
      if (topNavBar == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // rootView is passed again as the root field, so rootLayout and getRoot() return the same
      // instance.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomNavBar, etSearch,
          fragmentContainer, ivCloseSearch, ivLogo, ivSearch, ivShare, navAgenda, navChannels,
          navMore, navMovies, navSeries, navSettings, rootLayout, searchBarContainer, topNavBar,
          tvDate, tvTime);
    }
    // id names the first required view missing in lookup order. For example, with navMovies and
    // tvTime both absent, navMovies is checked first and reported. navMore can never be the one
    // named, since its lookup has no break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
