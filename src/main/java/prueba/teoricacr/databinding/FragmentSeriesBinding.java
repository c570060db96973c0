/*
 * Wraps the fragment_series layout: a LinearLayout root with a filter container, a progress bar, a
 * RecyclerView and an empty-state text view. Both inflate forms end in bind, which resolves the
 * four children by ID in a fixed order and throws a NullPointerException naming the first one not
 * found. Only a fully resolved set reaches the private constructor, so each public field is
 * non-null for the life of the instance.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

/**
 * Binding autogenerado para fragment_series.xml
 * Expone: filterContainer, progressSeries, rvSeries, tvEmpty
 */
public final class FragmentSeriesBinding implements ViewBinding {

    /**
     * Returned by getRoot; not exposed as a field.
     */
    @NonNull private final LinearLayout  rootView;
    @NonNull public final LinearLayout   filterContainer;
    @NonNull public final ProgressBar    progressSeries;
    @NonNull public final RecyclerView   rvSeries;
    @NonNull public final TextView       tvEmpty;

    private FragmentSeriesBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout filterContainer,
            @NonNull ProgressBar  progressSeries,
            @NonNull RecyclerView rvSeries,
            @NonNull TextView     tvEmpty) {
        this.rootView        = rootView;
        this.filterContainer = filterContainer;
        this.progressSeries  = progressSeries;
        this.rvSeries        = rvSeries;
        this.tvEmpty         = tvEmpty;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSeriesBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only informs the root's layout params at this step; it is added to parent
        // below only when attachToParent is true, which then needs parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_series, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSeriesBinding bind(@NonNull View rootView) {
        // Holds the failing ID just long enough to pass it to missingId; it is never read on the
        // success path.
        int id;

        // The filterContainer and tvEmpty IDs are also used in the movies layout; each lookup only
        // searches below this rootView, so the other layout does not affect it.
        LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, R.id.filterContainer);
        if (filterContainer == null) { id = R.id.filterContainer; throw missingId(rootView, id); }

        ProgressBar progressSeries = ViewBindings.findChildViewById(rootView, R.id.progressSeries);
        if (progressSeries == null) { id = R.id.progressSeries; throw missingId(rootView, id); }

        RecyclerView rvSeries = ViewBindings.findChildViewById(rootView, R.id.rvSeries);
        if (rvSeries == null) { id = R.id.rvSeries; throw missingId(rootView, id); }

        TextView tvEmpty = ViewBindings.findChildViewById(rootView, R.id.tvEmpty);
        if (tvEmpty == null) { id = R.id.tvEmpty; throw missingId(rootView, id); }

        // A root that is not a LinearLayout throws ClassCastException at this cast, after all four
        // children were found.
        return new FragmentSeriesBinding((LinearLayout) rootView,
                filterContainer, progressSeries, rvSeries, tvEmpty);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        // Builds the message from the resource's full name, for example a package, type and entry
        // name, rather than the raw int.
        return new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
