/*
 * Builds the More screen from the API list of the "more" section. A spinner shows until the first
 * list arrives. Each API then becomes a card showing the first letter of its name, the name and
 * the host of its URL. Every new list clears and rebuilds all cards, and tapping a card opens that
 * URL inside MainActivity's web view. The binding only exists between onCreateView and
 * onDestroyView.
 */
package prueba.teoricacr.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import prueba.teoricacr.R
import prueba.teoricacr.data.model.ApiConfig
import prueba.teoricacr.data.repository.FirebaseRepository
import prueba.teoricacr.databinding.FragmentMoreBinding
import prueba.teoricacr.ui.MainActivity

class MoreFragment : Fragment() {

    private var _binding: FragmentMoreBinding? = null
    /**
     * This getter may only be used while the view exists; outside that window it throws.
     */
    private val binding get() = _binding!!
    private val repository = FirebaseRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.progressMore.visibility = View.VISIBLE
        binding.tvEmptyMore.visibility = View.GONE
        // Collected in the view's scope, so it stops with onDestroyView; each emission rebuilds
        // the cards.
        viewLifecycleOwner.lifecycleScope.launch {
            repository.getApisForSection("more").collect { showApis(it) }
        }
    }

    private fun showApis(apis: List<ApiConfig>) {
        // If the view has already been destroyed, the function returns without drawing.
        val b = _binding ?: return
        b.progressMore.visibility = View.GONE
        b.tvEmptyMore.visibility = if (apis.isEmpty()) View.VISIBLE else View.GONE
        b.containerMore.removeAllViews()
        apis.forEach { api ->
            val card = layoutInflater.inflate(R.layout.item_more_card, b.containerMore, false)
            // take(1) on an empty name gives an empty string, so the icon is left blank instead of
            // failing.
            card.findViewById<TextView>(R.id.tvMoreIcon).text = api.name.take(1).uppercase()
            card.findViewById<TextView>(R.id.tvMoreName).text = api.name
            // For a URL without a host this value is null, which leaves the description empty.
            card.findViewById<TextView>(R.id.tvMoreDesc).text = Uri.parse(api.url).host
            // The cast assumes that the host activity is MainActivity.
            card.setOnClickListener { (activity as MainActivity).openInternalWebView(api.url, api.name) }
            b.containerMore.addView(card)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
