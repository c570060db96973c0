/*
 * Wraps the fragment_movies layout, whose LinearLayout root holds a refresh control, a filter
 * container, a progress bar, a RecyclerView and two text views. inflate creates the tree without
 * attaching it, optionally adds it to parent, then passes the root to bind. bind looks up each of
 * the six children under the root and fails on the first one absent, so callers either get a
 * binding with every view set or an exception. The private constructor only copies the found views
 * into public final fields.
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
 * Binding autogenerado para fragment_movies.xml
 * Expone: btnRefresh, filterContainer, progressMovies,
 * rvMovies, tvCount, tvEmpty
 */
public final class FragmentMoviesBinding implements ViewBinding {

    /**
     * Private so callers use getRoot, which keeps the LinearLayout type.
     */
    @NonNull private final LinearLayout rootView;
    /**
     * Typed as TextView, so the view with this ID must be a TextView or a subclass, or binding
     * fails.
     */
    @NonNull public final TextView btnRefresh;
    @NonNull public final LinearLayout filterContainer;
    @NonNull public final ProgressBar progressMovies;
    @NonNull public final RecyclerView rvMovies;
    @NonNull public final TextView tvCount;
    @NonNull public final TextView tvEmpty;

    private FragmentMoviesBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView btnRefresh,
            @NonNull LinearLayout filterContainer,
            @NonNull ProgressBar progressMovies,
            @NonNull RecyclerView rvMovies,
            @NonNull TextView tvCount,
            @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.btnRefresh = btnRefresh;
        this.filterContainer = filterContainer;
        this.progressMovies = progressMovies;
        this.rvMovies = rvMovies;
        this.tvCount = tvCount;
        this.tvEmpty = tvEmpty;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form: no parent, nothing attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMoviesBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, and the addView step below does the attaching, so the
        // tree is the same either way; a true attachToParent with a null parent fails on addView.
        View root = inflater.inflate(R.layout.fragment_movies, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoviesBinding bind(@NonNull View rootView) {
        int id;

        // findChildViewById searches below rootView and yields null when no view has the ID; the
        // generic result is cast at this assignment, so a view of another type throws
        // ClassCastException instead.
        TextView btnRefresh = ViewBindings.findChildViewById(rootView, R.id.btnRefresh);
        if (btnRefresh == null) {
            id = R.id.btnRefresh; throw missingId(rootView, id);
        }
        LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, R.id.filterContainer);
        if (filterContainer == null) {
            id = R.id.filterContainer; throw missingId(rootView, id);
        }
        ProgressBar progressMovies = ViewBindings.findChildViewById(rootView, R.id.progressMovies);
        if (progressMovies == null) {
            id = R.id.progressMovies; throw missingId(rootView, id);
        }
        RecyclerView rvMovies = ViewBindings.findChildViewById(rootView, R.id.rvMovies);
        if (rvMovies == null) {
            id = R.id.rvMovies; throw missingId(rootView, id);
        }
        TextView tvCount = ViewBindings.findChildViewById(rootView, R.id.tvCount);
        if (tvCount == null) {
            id = R.id.tvCount; throw missingId(rootView, id);
        }
        TextView tvEmpty = ViewBindings.findChildViewById(rootView, R.id.tvEmpty);
        if (tvEmpty == null) {
            id = R.id.tvEmpty; throw missingId(rootView, id);
        }

        // Argument order must match the constructor's parameter order; several share the TextView
        // type, so a swap would still compile.
        return new FragmentMoviesBinding((LinearLayout) rootView, btnRefresh,
                filterContainer, progressMovies, rvMovies, tvCount, tvEmpty);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        // getResourceName can itself throw Resources.NotFoundException for an ID unknown to the
        // resources; returning the exception rather than throwing lets callers write throw so the
        // branch visibly ends.
        return new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
