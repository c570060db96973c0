/*
 * Wraps the item_channel layout: a LinearLayout root with a channel logo and three text views for
 * name, number and subtitle. inflate creates the tree from R.layout.item_channel and passes the
 * root to bind, which exposes the root twice, privately through getRoot and publicly as
 * channelItemRoot, both the same object. The other four views are looked up below the root in a
 * fixed order, and the first one missing ends binding with a NullPointerException naming its
 * resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

/**
 * Binding autogenerado para item_channel.xml
 * Expone: channelItemRoot, ivChannelLogo,
 * tvChannelName, tvChannelNumber, tvChannelSubtitle
 */
public final class ItemChannelBinding implements ViewBinding {

    /**
     * Same object as channelItemRoot; getRoot returns it as a LinearLayout.
     */
    @NonNull private final LinearLayout rootView;
    /**
     * Not a child: bind assigns the root here, so changes through this field act on the whole
     * item.
     */
    @NonNull public final LinearLayout channelItemRoot;
    @NonNull public final ImageView ivChannelLogo;
    @NonNull public final TextView tvChannelName;
    @NonNull public final TextView tvChannelNumber;
    @NonNull public final TextView tvChannelSubtitle;

    /**
     * rootView and channelItemRoot receive the same reference from bind.
     */
    private ItemChannelBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout channelItemRoot,
            @NonNull ImageView ivChannelLogo,
            @NonNull TextView tvChannelName,
            @NonNull TextView tvChannelNumber,
            @NonNull TextView tvChannelSubtitle) {
        this.rootView = rootView;
        this.channelItemRoot = channelItemRoot;
        this.ivChannelLogo = ivChannelLogo;
        this.tvChannelName = tvChannelName;
        this.tvChannelNumber = tvChannelNumber;
        this.tvChannelSubtitle = tvChannelSubtitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the item is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChannelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false; the addView below attaches the item only when requested, which
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChannelBinding bind(@NonNull View rootView) {
        // Written only on a failure path, to pass the ID to missingId.
        int id;

        // The root view itself carries the channelItemRoot ID
        LinearLayout channelItemRoot = (LinearLayout) rootView;

        // findChildViewById searches only the descendants of rootView, which is why the root is
        // taken by cast above instead of looked up like the others.
        ImageView ivChannelLogo = ViewBindings.findChildViewById(rootView, R.id.ivChannelLogo);
        if (ivChannelLogo == null) {
            id = R.id.ivChannelLogo; throw missingId(rootView, id);
        }
        TextView tvChannelName = ViewBindings.findChildViewById(rootView, R.id.tvChannelName);
        if (tvChannelName == null) {
            id = R.id.tvChannelName; throw missingId(rootView, id);
        }
        TextView tvChannelNumber = ViewBindings.findChildViewById(rootView, R.id.tvChannelNumber);
        if (tvChannelNumber == null) {
            id = R.id.tvChannelNumber; throw missingId(rootView, id);
        }
        TextView tvChannelSubtitle = ViewBindings.findChildViewById(rootView, R.id.tvChannelSubtitle);
        if (tvChannelSubtitle == null) {
            id = R.id.tvChannelSubtitle; throw missingId(rootView, id);
        }

        // The cast repeats the one used for channelItemRoot; unlike the other bindings, a root
        // that is not a LinearLayout fails before any child lookup runs.
        return new ItemChannelBinding((LinearLayout) rootView,
                channelItemRoot, ivChannelLogo, tvChannelName, tvChannelNumber, tvChannelSubtitle);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        // getResourceName throws Resources.NotFoundException if the ID is not in rootView's
        // resources, replacing this exception.
        return new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
