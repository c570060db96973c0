/*
 * Wraps the fragment_settings layout, a ScrollView holding nineteen required views: buttons and
 * rows, a promo code field, three SwitchCompat toggles and several text views. inflate creates the
 * tree from R.layout.fragment_settings and passes the root to bind, which resolves each child by
 * ID in the same order as the fields and throws on the first one missing. The resolved views go to
 * the private constructor, which stores them in public final fields, so a returned binding holds
 * every view non-null. No listeners or state are set here; callers use the fields after binding.
 */
package prueba.teoricacr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prueba.teoricacr.R;

/**
 * 📁 FILE: FragmentSettingsBinding.java
 * Binding autogenerado para fragment_settings.xml
 */
public final class FragmentSettingsBinding implements ViewBinding {

    /**
     * Private; getRoot exposes it as a ScrollView.
     */
    @NonNull private final ScrollView rootView;
    /**
     * btnActivateCode is a TextView while btnBuyCode, btnClearCache and btnQuality are
     * LinearLayouts; each lookup's target type must match the layout's view type or the assignment
     * in bind throws ClassCastException.
     */
    @NonNull public final TextView    btnActivateCode;
    @NonNull public final LinearLayout btnBuyCode;
    @NonNull public final LinearLayout btnClearCache;
    /**
     * Declared as plain View, so any view kind with this ID binds without a type failure.
     */
    @NonNull public final View        btnLanguage;
    /**
     * Also plain View, unlike the other buttons, which have concrete widget types.
     */
    @NonNull public final View        btnManageApis;
    @NonNull public final LinearLayout btnQuality;
    @NonNull public final LinearLayout cardPremium;
    /**
     * The only editable input in the binding.
     */
    @NonNull public final EditText    etPromoCode;
    @NonNull public final LinearLayout layoutCodeInput;
    @NonNull public final LinearLayout rowAutoplay;
    @NonNull public final LinearLayout rowDataSaver;
    @NonNull public final LinearLayout rowNotif;
    /**
     * SwitchCompat is named in full because it is not imported; the three switches pair with
     * rowAutoplay, rowDataSaver and rowNotif by name only, not by any link in this code.
     */
    @NonNull public final androidx.appcompat.widget.SwitchCompat switchAutoplay;
    @NonNull public final androidx.appcompat.widget.SwitchCompat switchDataSaver;
    @NonNull public final androidx.appcompat.widget.SwitchCompat switchNotif;
    @NonNull public final TextView    tvLanguage;
    @NonNull public final TextView    tvPremiumBadge;
    @NonNull public final TextView    tvPremiumStatus;
    @NonNull public final TextView    tvQuality;

    /**
     * Nineteen view parameters plus the root; the call in bind passes them positionally, so their
     * order here and there must stay the same.
     */
    private FragmentSettingsBinding(
            @NonNull ScrollView rootView,
            @NonNull TextView btnActivateCode,
            @NonNull LinearLayout btnBuyCode,
            @NonNull LinearLayout btnClearCache,
            @NonNull View btnLanguage,
            @NonNull View btnManageApis,
            @NonNull LinearLayout btnQuality,
            @NonNull LinearLayout cardPremium,
            @NonNull EditText etPromoCode,
            @NonNull LinearLayout layoutCodeInput,
            @NonNull LinearLayout rowAutoplay,
            @NonNull LinearLayout rowDataSaver,
            @NonNull LinearLayout rowNotif,
            @NonNull androidx.appcompat.widget.SwitchCompat switchAutoplay,
            @NonNull androidx.appcompat.widget.SwitchCompat switchDataSaver,
            @NonNull androidx.appcompat.widget.SwitchCompat switchNotif,
            @NonNull TextView tvLanguage,
            @NonNull TextView tvPremiumBadge,
            @NonNull TextView tvPremiumStatus,
            @NonNull TextView tvQuality) {
        this.rootView         = rootView;
        this.btnActivateCode  = btnActivateCode;
        this.btnBuyCode       = btnBuyCode;
        this.btnClearCache    = btnClearCache;
        this.btnLanguage      = btnLanguage;
        this.btnManageApis    = btnManageApis;
        this.btnQuality       = btnQuality;
        this.cardPremium      = cardPremium;
        this.etPromoCode      = etPromoCode;
        this.layoutCodeInput  = layoutCodeInput;
        this.rowAutoplay      = rowAutoplay;
        this.rowDataSaver     = rowDataSaver;
        this.rowNotif         = rowNotif;
        this.switchAutoplay   = switchAutoplay;
        this.switchDataSaver  = switchDataSaver;
        this.switchNotif      = switchNotif;
        this.tvLanguage       = tvLanguage;
        this.tvPremiumBadge   = tvPremiumBadge;
        this.tvPremiumStatus  = tvPremiumStatus;
        this.tvQuality        = tvQuality;
    }

    @NonNull
    @Override
    public ScrollView getRoot() { return rootView; }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the tree detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the parent is used only for the root's layout params until the
        // addView below.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        // Only reached with attachToParent true, which then requires a non-null parent.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View rootView) {
        // Set only right before a throw so missingId can name the failing resource.
        int id;

        // Each lookup searches the descendants of rootView and returns null when the ID is absent;
        // the null checks below turn that into a NullPointerException naming the ID.
        TextView btnActivateCode = ViewBindings.findChildViewById(rootView, R.id.btnActivateCode);
        if (btnActivateCode == null) { id = R.id.btnActivateCode; throw missingId(rootView, id); }

        LinearLayout btnBuyCode = ViewBindings.findChildViewById(rootView, R.id.btnBuyCode);
        if (btnBuyCode == null) { id = R.id.btnBuyCode; throw missingId(rootView, id); }

        LinearLayout btnClearCache = ViewBindings.findChildViewById(rootView, R.id.btnClearCache);
        if (btnClearCache == null) { id = R.id.btnClearCache; throw missingId(rootView, id); }

        // Assigned to View, so no cast can fail here, only the null check.
        View btnLanguage = ViewBindings.findChildViewById(rootView, R.id.btnLanguage);
        if (btnLanguage == null) { id = R.id.btnLanguage; throw missingId(rootView, id); }

        View btnManageApis = ViewBindings.findChildViewById(rootView, R.id.btnManageApis);
        if (btnManageApis == null) { id = R.id.btnManageApis; throw missingId(rootView, id); }

        LinearLayout btnQuality = ViewBindings.findChildViewById(rootView, R.id.btnQuality);
        if (btnQuality == null) { id = R.id.btnQuality; throw missingId(rootView, id); }

        LinearLayout cardPremium = ViewBindings.findChildViewById(rootView, R.id.cardPremium);
        if (cardPremium == null) { id = R.id.cardPremium; throw missingId(rootView, id); }

        // With nineteen checks in sequence, a layout lacking several IDs reports only the first
        // missing one in this order, here after the eight before it passed.
        EditText etPromoCode = ViewBindings.findChildViewById(rootView, R.id.etPromoCode);
        if (etPromoCode == null) { id = R.id.etPromoCode; throw missingId(rootView, id); }

        LinearLayout layoutCodeInput = ViewBindings.findChildViewById(rootView, R.id.layoutCodeInput);
        if (layoutCodeInput == null) { id = R.id.layoutCodeInput; throw missingId(rootView, id); }

        LinearLayout rowAutoplay = ViewBindings.findChildViewById(rootView, R.id.rowAutoplay);
        if (rowAutoplay == null) { id = R.id.rowAutoplay; throw missingId(rootView, id); }

        LinearLayout rowDataSaver = ViewBindings.findChildViewById(rootView, R.id.rowDataSaver);
        if (rowDataSaver == null) { id = R.id.rowDataSaver; throw missingId(rootView, id); }

        LinearLayout rowNotif = ViewBindings.findChildViewById(rootView, R.id.rowNotif);
        if (rowNotif == null) { id = R.id.rowNotif; throw missingId(rootView, id); }

        // The generic lookup result is cast to SwitchCompat at this assignment; a plain Switch or
        // other widget with this ID would throw ClassCastException, not the missing-view
        // exception.
        androidx.appcompat.widget.SwitchCompat switchAutoplay = ViewBindings.findChildViewById(rootView, R.id.switchAutoplay);
        if (switchAutoplay == null) { id = R.id.switchAutoplay; throw missingId(rootView, id); }

        androidx.appcompat.widget.SwitchCompat switchDataSaver = ViewBindings.findChildViewById(rootView, R.id.switchDataSaver);
        if (switchDataSaver == null) { id = R.id.switchDataSaver; throw missingId(rootView, id); }

        androidx.appcompat.widget.SwitchCompat switchNotif = ViewBindings.findChildViewById(rootView, R.id.switchNotif);
        if (switchNotif == null) { id = R.id.switchNotif; throw missingId(rootView, id); }

        TextView tvLanguage = ViewBindings.findChildViewById(rootView, R.id.tvLanguage);
        if (tvLanguage == null) { id = R.id.tvLanguage; throw missingId(rootView, id); }

        TextView tvPremiumBadge = ViewBindings.findChildViewById(rootView, R.id.tvPremiumBadge);
        if (tvPremiumBadge == null) { id = R.id.tvPremiumBadge; throw missingId(rootView, id); }

        TextView tvPremiumStatus = ViewBindings.findChildViewById(rootView, R.id.tvPremiumStatus);
        if (tvPremiumStatus == null) { id = R.id.tvPremiumStatus; throw missingId(rootView, id); }

        TextView tvQuality = ViewBindings.findChildViewById(rootView, R.id.tvQuality);
        if (tvQuality == null) { id = R.id.tvQuality; throw missingId(rootView, id); }

        // Casting rootView to ScrollView happens only after all nineteen lookups succeed, so a
        // wrong root type shows up as ClassCastException at this point.
        return new FragmentSettingsBinding(
                (ScrollView) rootView,
                btnActivateCode, btnBuyCode, btnClearCache, btnLanguage, btnManageApis, btnQuality, cardPremium,
                etPromoCode, layoutCodeInput, rowAutoplay, rowDataSaver, rowNotif,
                switchAutoplay, switchDataSaver, switchNotif,
                tvLanguage, tvPremiumBadge, tvPremiumStatus, tvQuality);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        // getResourceName can throw Resources.NotFoundException if the ID is not in rootView's
        // resources, which would replace this NullPointerException.
        return new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
