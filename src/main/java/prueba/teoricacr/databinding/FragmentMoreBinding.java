/*
 * Wraps the fragment_more layout: inflate builds the view tree from R.layout.fragment_more and
 * hands its root to bind, which finds the three required children by ID and stores them, with the
 * ScrollView root, in final fields. Callers holding an already inflated tree can call bind
 * directly. A missing child stops binding with a NullPointerException naming the resource, so a
 * returned instance never holds a null view.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

/**
 * 📁 FILE: FragmentMoreBinding.java
 * Binding autogenerado para fragment_more.xml
 * Expone: containerMore, progressMore, tvEmptyMore
 */
public final class FragmentMoreBinding implements ViewBinding {

    /**
     * Kept private and reached through getRoot, which returns it with its ScrollView type.
     */
    @NonNull private final ScrollView rootView;
    @NonNull public final LinearLayout  containerMore;
    @NonNull public final ProgressBar   progressMore;
    @NonNull public final TextView      tvEmptyMore;

    private FragmentMoreBinding(
            @NonNull ScrollView rootView,
            @NonNull LinearLayout containerMore,
            @NonNull ProgressBar progressMore,
            @NonNull TextView tvEmptyMore) {
        this.rootView      = rootView;
        this.containerMore = containerMore;
        this.progressMore  = progressMore;
        this.tvEmptyMore   = tvEmptyMore;
    }

    @NonNull
    @Override
    public ScrollView getRoot() { return rootView; }

    @NonNull
    public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout attributes get no parent-derived layout params and
        // the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMoreBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params for the root without
        // adding it; attachToParent true needs a non-null parent, since addView is then called on
        // it.
        View root = inflater.inflate(R.layout.fragment_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoreBinding bind(@NonNull View rootView) {
        int id;

        LinearLayout containerMore = ViewBindings.findChildViewById(rootView, R.id.containerMore);
        // Checks run in field order and the first failure throws, so only the first missing ID is
        // reported.
        if (containerMore == null) { id = R.id.containerMore; throw missingId(rootView, id); }

        ProgressBar progressMore = ViewBindings.findChildViewById(rootView, R.id.progressMore);
        if (progressMore == null) { id = R.id.progressMore; throw missingId(rootView, id); }

        TextView tvEmptyMore = ViewBindings.findChildViewById(rootView, R.id.tvEmptyMore);
        if (tvEmptyMore == null) { id = R.id.tvEmptyMore; throw missingId(rootView, id); }

        // The cast runs after every child check, so a root that is not a ScrollView throws
        // ClassCastException here only once all three children were found.
        return new FragmentMoreBinding((ScrollView) rootView,
                containerMore, progressMore, tvEmptyMore);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        return new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
