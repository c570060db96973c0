/*
 * Builds a settings screen that keeps playback, notification, quality and premium flags in one
 * private SharedPreferences file. In onViewCreated, each row or button gets a click listener that
 * flips or picks a value, saves it with apply() and updates the matching widget, so the stored
 * value and the widget stay in step. The premium flag feeds a helper that sets the status text and
 * the badge text and color, and hides the code input once premium is active. Views are found by id
 * and treated as nullable, so if the layout lacks a view, only that part is skipped.
 */
package prueba.teoricacr.ui.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import prueba.teoricacr.R
import prueba.teoricacr.databinding.FragmentSettingsBinding
import prueba.teoricacr.ui.notifications.NotificationWorker

class SettingsFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; reading binding outside
     * that window throws because of the non-null assertion.
     */
    private var _binding: FragmentSettingsBinding? = null
    private val binding get() = _binding!!

    private lateinit var prefs: SharedPreferences

    /**
     * Typed codes are compared to this constant after trimming and uppercasing, so case and
     * surrounding spaces in the input make no difference.
     */
    private val VALID_CODE = "TOTALTV2024"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // prefs must be set here before any listener can run, because every handler below reads or
        // writes it.
        prefs = requireContext().getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)

        val switchAutoplay = view.findViewById<SwitchCompat>(R.id.switchAutoplay)
        val switchDataSaver = view.findViewById<SwitchCompat>(R.id.switchDataSaver)
        val switchNotif = view.findViewById<SwitchCompat>(R.id.switchNotif)
        val tvQuality = view.findViewById<TextView>(R.id.tvQuality)
        val rowAutoplay = view.findViewById<LinearLayout>(R.id.rowAutoplay)
        val rowDataSaver = view.findViewById<LinearLayout>(R.id.rowDataSaver)
        val rowNotif = view.findViewById<LinearLayout>(R.id.rowNotif)
        val btnQuality = view.findViewById<LinearLayout>(R.id.btnQuality)
        val btnClearCache = view.findViewById<LinearLayout>(R.id.btnClearCache)
        val cardPremium = view.findViewById<LinearLayout>(R.id.cardPremium)
        val layoutCodeInput = view.findViewById<LinearLayout>(R.id.layoutCodeInput)
        val etPromoCode = view.findViewById<EditText>(R.id.etPromoCode)
        val btnActivateCode = view.findViewById<TextView>(R.id.btnActivateCode)
        val btnBuyCode = view.findViewById<LinearLayout>(R.id.btnBuyCode)
        val tvPremiumStatus = view.findViewById<TextView>(R.id.tvPremiumStatus)
        val tvPremiumBadge = view.findViewById<TextView>(R.id.tvPremiumBadge)

        // Load saved states
        switchAutoplay?.isChecked = prefs.getBoolean("autoplay", true)
        // These defaults (autoplay and notifications on, data saver off, quality Auto) match the
        // fallbacks used in the handlers below, so a fresh install shows and toggles consistently.
        switchDataSaver?.isChecked = prefs.getBoolean("datasaver", false)
        switchNotif?.isChecked = prefs.getBoolean("notif", true)
        tvQuality?.text = prefs.getString("quality", "Auto")

        rowAutoplay?.setOnClickListener {
            // The new value comes from the switch state rather than from prefs; if the switch is
            // missing, the fallback equals the stored default, so the first tap writes false.
            val nuevo = !(switchAutoplay?.isChecked ?: true)
            switchAutoplay?.isChecked = nuevo
            prefs.edit().putBoolean("autoplay", nuevo).apply()
        }

        rowDataSaver?.setOnClickListener {
            val nuevo = !(switchDataSaver?.isChecked ?: false)
            switchDataSaver?.isChecked = nuevo
            prefs.edit().putBoolean("datasaver", nuevo).apply()
        }

        // Notificaciones — persistir y avisar al NotificationWorker
        rowNotif?.setOnClickListener {
            // Same toggle rule as autoplay, with the stored default of true as the fallback.
            val nuevo = !(switchNotif?.isChecked ?: true)
            switchNotif?.isChecked = nuevo
            prefs.edit().putBoolean("notif", nuevo).apply()
            // Runs after the preference is written, so the worker is told the same value that was
            // just saved.
            NotificationWorker.onPreferenceChanged(requireContext(), nuevo)
            Toast.makeText(
                requireContext(),
                if (nuevo) "Notificaciones activadas" else "Notificaciones desactivadas",
                Toast.LENGTH_SHORT
            ).show()
        }

        btnQuality?.setOnClickListener {
            val opts = arrayOf("Auto", "1080p", "720p", "480p", "360p")
            val current = prefs.getString("quality", "Auto")
            // A stored quality not found in opts makes indexOf return -1, which coerceAtLeast
            // turns into 0, so the dialog preselects "Auto".
            val idx = opts.indexOf(current).coerceAtLeast(0)
            AlertDialog.Builder(requireContext())
                .setTitle("Calidad de reproducción")
                .setSingleChoiceItems(opts, idx) { dialog, which ->
                    prefs.edit().putString("quality", opts[which]).apply()
                    // The label changes along with the saved value, and the dialog closes on the
                    // first pick instead of waiting for a confirm button.
                    tvQuality?.text = opts[which]
                    dialog.dismiss()
                }.show()
        }

        btnClearCache?.setOnClickListener {
            // Removes the app cache directory and everything under it, and the toast is shown
            // whatever the outcome.
            requireContext().cacheDir.deleteRecursively()
            Toast.makeText(requireContext(), "Caché eliminada", Toast.LENGTH_SHORT).show()
        }

        // Inicializar UI premium según estado guardado
        val isPremium = prefs.getBoolean("premium", false)
        // Applies the saved premium state once at setup; a successful activation calls the helper
        // again.
        updatePremiumUI(tvPremiumStatus, tvPremiumBadge, layoutCodeInput, isPremium)

        // Tocar la tarjeta → mostrar/ocultar input de código
        cardPremium?.setOnClickListener {
            // Reads the flag on each tap, so once premium is stored the card stops toggling the
            // code input.
            if (!prefs.getBoolean("premium", false)) {
                val yaVisible = layoutCodeInput?.visibility == View.VISIBLE
                layoutCodeInput?.visibility = if (yaVisible) View.GONE else View.VISIBLE
            }
        }

        // Activar con código
        btnActivateCode?.setOnClickListener {
            // Null text or a missing field gives "", which never matches; for example " abc "
            // becomes "ABC" before the comparison.
            val code = etPromoCode?.text?.toString()?.trim()?.uppercase() ?: ""
            if (code == VALID_CODE) {
                // Saving before the UI update means the card listener already sees premium on the
                // next tap.
                prefs.edit().putBoolean("premium", true).apply()
                layoutCodeInput?.visibility = View.GONE
                updatePremiumUI(tvPremiumStatus, tvPremiumBadge, layoutCodeInput, true)
                Toast.makeText(requireContext(), "¡Premium activado! Los anuncios han sido desactivados.", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(requireContext(), "Código incorrecto. Verificá e intentá de nuevo.", Toast.LENGTH_SHORT).show()
                // After a mismatch the field is emptied, so the code has to be typed again in
                // full.
                etPromoCode?.text?.clear()
            }
        }

        // Comprar → próximamente
        btnBuyCode?.setOnClickListener {
            Toast.makeText(requireContext(), "Próximamente disponible", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * In the non-premium branch the code input's visibility is left untouched, so an input the
     * user opened stays open.
     */
    private fun updatePremiumUI(
        tvPremiumStatus: TextView?,
        tvPremiumBadge: TextView?,
        layoutCodeInput: LinearLayout?,
        isPremium: Boolean
    ) {
        if (isPremium) {
            tvPremiumStatus?.text = "✓ Anuncios desactivados — Gracias por tu apoyo"
            tvPremiumBadge?.text = "ACTIVO"
            tvPremiumBadge?.setTextColor(Color.parseColor("#4CAF50"))
            layoutCodeInput?.visibility = View.GONE
        } else {
            tvPremiumStatus?.text = "Ingresa tu código de activación"
            tvPremiumBadge?.text = "ACTIVAR"
            tvPremiumBadge?.setTextColor(Color.parseColor("#FFB300"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding on to a destroyed view hierarchy
        // while the fragment itself lives on.
        _binding = null
    }
}
