/*
 * Gives typed access to the views of the fragment_agenda layout, a header with a title, a refresh
 * control, a loading text and a RecyclerView. inflate builds the layout and passes its root to
 * bind. bind requires all five views and a LinearLayout root, and throws a NullPointerException
 * naming the first id it cannot find.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

public final class FragmentAgendaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the view with this id in the layout must be a TextView or a subclass of
   * it.
   */
  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final LinearLayout headerAgenda;

  @NonNull
  public final RecyclerView rvAgenda;

  @NonNull
  public final TextView tvAgendaTitle;

  @NonNull
  public final TextView tvLoading;

  private FragmentAgendaBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRefresh,
      @NonNull LinearLayout headerAgenda, @NonNull RecyclerView rvAgenda,
      @NonNull TextView tvAgendaTitle, @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.headerAgenda = headerAgenda;
    this.rvAgenda = rvAgenda;
    this.tvAgendaTitle = tvAgendaTitle;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgendaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given a container's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgendaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root that bind needs; with attachToParent true,
    // a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_agenda, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgendaBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id still in "id".
    int id;
    // Every view here is required. The id is stored before each lookup, so a break leaves the
    // first missing one in this order for the error message.
    missingId: {
      id = R.id.btnRefresh;
      TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.headerAgenda;
      LinearLayout headerAgenda = ViewBindings.findChildViewById(rootView, id);
      if (headerAgenda == null) {
        break missingId;
      }

      id = R.id.rvAgenda;
      RecyclerView rvAgenda = ViewBindings.findChildViewById(rootView, id);
      if (rvAgenda == null) {
        break missingId;
      }

      id = R.id.tvAgendaTitle;
      TextView tvAgendaTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAgendaTitle == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentAgendaBinding((LinearLayout) rootView, btnRefresh, headerAgenda, rvAgenda,
          tvAgendaTitle, tvLoading);
    }
    // getResourceName gives the full name, such as package:id/rvAgenda, for the id that stopped
    // the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
