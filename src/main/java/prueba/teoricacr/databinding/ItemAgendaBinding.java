/*
 * Wraps the item_agenda layout, whose root is a CardView holding a divider, a category icon, a
 * submenu container and four event text views. inflate creates the tree from R.layout.item_agenda
 * and passes the root to bind; bind finds the seven children by ID in field order and throws a
 * NullPointerException naming the first one absent. The private constructor then stores the views
 * in public final fields, so each binding keeps direct references to one card's views. Callers can
 * run bind on a card inflated elsewhere, as long as its root is a CardView.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

/**
 * 📁 FILE: ItemAgendaBinding.java
 * ─────────────────────────────────────────────────────────────────────────────
 * Binding autogenerado para item_agenda.xml
 * Expone: dividerSubmenu, ivCategoryIcon, submenuContainer,
 *         tvEventDate, tvEventName, tvEventSubtitle, tvEventTime
 * ─────────────────────────────────────────────────────────────────────────────
 */
public final class ItemAgendaBinding implements ViewBinding {

    /**
     * Private; getRoot returns it typed as CardView.
     */
    @NonNull private final CardView rootView;
    /**
     * Plain View, so any widget with this ID satisfies the lookup.
     */
    @NonNull public final View      dividerSubmenu;
    @NonNull public final ImageView ivCategoryIcon;
    /**
     * Typed as LinearLayout, so the view with this ID must be a LinearLayout or a subclass.
     */
    @NonNull public final LinearLayout submenuContainer;
    /**
     * The four event text views must each be TextView or a subclass; another type throws
     * ClassCastException in bind rather than the missing-view exception.
     */
    @NonNull public final TextView  tvEventDate;
    @NonNull public final TextView  tvEventName;
    @NonNull public final TextView  tvEventSubtitle;
    @NonNull public final TextView  tvEventTime;

    /**
     * Parameter order matches the return statement in bind; four adjacent TextView parameters mean
     * a reordering would compile but swap which field holds which view.
     */
    private ItemAgendaBinding(
            @NonNull CardView rootView,
            @NonNull View dividerSubmenu,
            @NonNull ImageView ivCategoryIcon,
            @NonNull LinearLayout submenuContainer,
            @NonNull TextView tvEventDate,
            @NonNull TextView tvEventName,
            @NonNull TextView tvEventSubtitle,
            @NonNull TextView tvEventTime) {
        this.rootView         = rootView;
        this.dividerSubmenu   = dividerSubmenu;
        this.ivCategoryIcon   = ivCategoryIcon;
        this.submenuContainer = submenuContainer;
        this.tvEventDate      = tvEventDate;
        this.tvEventName      = tvEventName;
        this.tvEventSubtitle  = tvEventSubtitle;
        this.tvEventTime      = tvEventTime;
    }

    @NonNull
    @Override
    public CardView getRoot() { return rootView; }

    @NonNull
    public static ItemAgendaBinding inflate(@NonNull LayoutInflater inflater) {
        // Short form with no parent; the resulting card is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAgendaBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, shapes the root's layout params without adding it;
        // attachToParent true requires parent to be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.item_agenda, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAgendaBinding bind(@NonNull View rootView) {
        // Carries the failing ID into missingId; only written on a failure path.
        int id;

        // findChildViewById looks only below rootView, so the root's own ID, if any, is never
        // matched here.
        View dividerSubmenu = ViewBindings.findChildViewById(rootView, R.id.dividerSubmenu);
        if (dividerSubmenu == null) { id = R.id.dividerSubmenu; throw missingId(rootView, id); }

        ImageView ivCategoryIcon = ViewBindings.findChildViewById(rootView, R.id.ivCategoryIcon);
        if (ivCategoryIcon == null) { id = R.id.ivCategoryIcon; throw missingId(rootView, id); }

        // A layout missing both this and a later ID reports this one, since checks stop at the
        // first failure.
        LinearLayout submenuContainer = ViewBindings.findChildViewById(rootView, R.id.submenuContainer);
        if (submenuContainer == null) { id = R.id.submenuContainer; throw missingId(rootView, id); }

        TextView tvEventDate = ViewBindings.findChildViewById(rootView, R.id.tvEventDate);
        if (tvEventDate == null) { id = R.id.tvEventDate; throw missingId(rootView, id); }

        TextView tvEventName = ViewBindings.findChildViewById(rootView, R.id.tvEventName);
        if (tvEventName == null) { id = R.id.tvEventName; throw missingId(rootView, id); }

        TextView tvEventSubtitle = ViewBindings.findChildViewById(rootView, R.id.tvEventSubtitle);
        if (tvEventSubtitle == null) { id = R.id.tvEventSubtitle; throw missingId(rootView, id); }

        TextView tvEventTime = ViewBindings.findChildViewById(rootView, R.id.tvEventTime);
        if (tvEventTime == null) { id = R.id.tvEventTime; throw missingId(rootView, id); }

        // The CardView cast runs after all seven lookups, so a root of another type throws
        // ClassCastException here.
        return new ItemAgendaBinding((CardView) rootView,
                dividerSubmenu, ivCategoryIcon, submenuContainer,
                tvEventDate, tvEventName, tvEventSubtitle, tvEventTime);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        // The message uses the resource's full name; getResourceName throws
        // Resources.NotFoundException if the ID is unknown to these resources.
        return new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
