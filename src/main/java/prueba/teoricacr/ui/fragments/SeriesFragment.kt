/*
 * A fragment that shows series from the repository in a grid, filtered by one chip per category,
 * with endless scrolling and a search mode. Once the view exists it builds the grid, then loads
 * the categories, builds the chips and loads the first category from a random page. Scrolling down
 * near the end fetches the following pages, wrapping from the last page to page 1 and stopping on
 * returning to the start page. A search swaps the adapter's list for its results, and clearing the
 * query restores the accumulated category list. The isLoadingPage flag keeps page loads from
 * overlapping, and every coroutine checks _binding after its background call, because the view may
 * have been destroyed meanwhile.
 */
package prueba.teoricacr.ui.fragments

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import prueba.teoricacr.R
import prueba.teoricacr.data.model.SeriesItem
import prueba.teoricacr.data.repository.SeriesRepository
import prueba.teoricacr.databinding.FragmentSeriesBinding
import prueba.teoricacr.ui.Searchable
import prueba.teoricacr.ui.adapter.SeriesItemAdapter
import prueba.teoricacr.ui.series.SeriesDetailActivity

class SeriesFragment : Fragment(), Searchable {

    /**
     * Set to null in onDestroyView, so binding throws if it is read after that; asynchronous code
     * reads _binding instead.
     */
    private var _binding: FragmentSeriesBinding? = null
    private val binding get() = _binding!!
    private lateinit var adapter: SeriesItemAdapter

    private val repo = SeriesRepository()
    /**
     * Both lists receive the same items; allSeries.size gives the id offset in loadNextPage, and
     * displayedSeries is what the adapter is given.
     */
    private var allSeries    = mutableListOf<SeriesItem>()
    private var displayedSeries = mutableListOf<SeriesItem>()
    private var currentFilter = ""
    private var currentCategoryUrl = ""
    private var currentQuery = ""
    private var currentPage  = 1
    private var totalPages   = 1
    /**
     * Shared by scrolling, chip clicks and category loads, so only one page request runs at a
     * time.
     */
    private var isLoadingPage = false
    private var isSearchMode  = false
    /**
     * The random page a category started from; paging stops when it wraps back around to this
     * page.
     */
    private var startPage     = 1
    /**
     * Used only for the prefetch threshold: a load starts once the view is within 12 items of the
     * end.
     */
    private val PAGE_SIZE     = 24

    private var categoryUrlMap: Map<String, String> = emptyMap()

    private val isLandscape get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    private val isTV get() = requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSeriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        loadCategories()
    }

    private fun setupRecyclerView() {
        // The column count is fixed when the view is created: 10 on a leanback (TV) device, 8 in
        // landscape and 4 otherwise.
        val cols = when { isTV -> 10; isLandscape -> 8; else -> 4 }
        val lm = GridLayoutManager(requireContext(), cols)
        adapter = SeriesItemAdapter { openSeries(it) }

        binding.rvSeries.layoutManager = lm
        binding.rvSeries.adapter = adapter
        binding.rvSeries.setHasFixedSize(true)
        binding.rvSeries.setItemViewCacheSize(20)

        val sidePad = when { isTV -> dp(40); isLandscape -> dp(24); else -> dp(6) }
        binding.rvSeries.setPadding(sidePad, dp(8), sidePad, dp(8))
        // Lets items scroll under the padding instead of being clipped at its edge.
        binding.rvSeries.clipToPadding = false

        binding.rvSeries.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Loads only on downward scrolls, when no load is running and no search is being
                // shown.
                if (dy <= 0 || isLoadingPage || isSearchMode) return
                val total   = lm.itemCount
                val visible = lm.childCount
                val first   = lm.findFirstVisibleItemPosition()
                // With total 48, visible 8 and first 28, the sum is 36, which reaches 48 - 12 =
                // 36, so the next page loads.
                if (visible + first >= total - PAGE_SIZE / 2) loadNextPage()
            }
        })
    }

    private fun loadCategories() {
        showLoading(true)
        lifecycleScope.launch {
            val categories = withContext(Dispatchers.IO) { repo.getCategories() }
            // The view may have been destroyed during the network call.
            if (_binding == null) return@launch
            if (categories.isEmpty()) {
                showError("No se pudieron cargar las categorías")
                return@launch
            }
            // Mapa nombre → URL para el lookup en onClick
            categoryUrlMap = categories.associate { it.name to it.url }
            setupFilters(categories.map { it.name })

            // Cargar la primera categoría automáticamente
            val first = categories[0]
            currentFilter      = first.name
            currentCategoryUrl = first.url
            // setupFilters left every chip inactive, so only this one needs restyling.
            updateChipByName(first.name, true)
            loadCategoryRandom(first.url, resetPage = true)
        }
    }

    private fun loadCategoryRandom(categoryUrl: String, resetPage: Boolean) {
        if (isLoadingPage) return
        isLoadingPage = true
        if (resetPage) showLoading(true)

        lifecycleScope.launch {
            // The floor keeps 1..tp non-empty; a count of 0 becomes 1 and the start page is 1.
            val tp    = withContext(Dispatchers.IO) { repo.getTotalPages(categoryUrl) }.coerceAtLeast(1)
            totalPages = tp
            startPage  = (1..tp).random()
            currentPage = startPage

            val results = withContext(Dispatchers.IO) {
                repo.getSeriesByCategory(categoryUrl, currentPage)
            }
            // The flag is reset before leaving, or later loads would be blocked for good.
            if (_binding == null) { isLoadingPage = false; return@launch }

            // Clearing waits until the new results arrive, so the old list stays until then.
            if (resetPage) { allSeries.clear(); displayedSeries.clear() }
            val shuffled = results.shuffled()
            // Ids take the form page_index, for example "3_0" to "3_23" for 24 items on page 3.
            val withIds  = shuffled.mapIndexed { i, s -> s.copy(id = "${currentPage}_$i") }
            allSeries.addAll(withIds)
            displayedSeries.addAll(withIds)
            // Hands over a copy, so later addAll calls on displayedSeries don't change the list
            // the adapter already holds. During a search the page waits for the search to close.
            if (!isSearchMode) adapter.submitList(displayedSeries.toList())

            if (resetPage) { binding.rvSeries.scrollToPosition(0); showLoading(false) }
            // Runs after showLoading(false), so the message replaces the now-visible grid.
            if (results.isEmpty() && resetPage) showError("No hay series disponibles")
            isLoadingPage = false
        }
    }

    private fun loadNextPage() {
        if (isLoadingPage || isSearchMode) return
        isLoadingPage = true
        // With totalPages 5 and startPage 3, pages go 3, 4, 5, 1, 2; the next step would be 3
        // again, so loading stops.
        val nextPage = if (currentPage < totalPages) currentPage + 1 else 1
        // No coroutine is launched on this path, so the flag is cleared here.
        if (nextPage == startPage) { isLoadingPage = false; return }
        currentPage = nextPage

        lifecycleScope.launch {
            val results = withContext(Dispatchers.IO) {
                repo.getSeriesByCategory(currentCategoryUrl, currentPage)
            }
            if (_binding == null) { isLoadingPage = false; return@launch }

            val shuffled = results.shuffled()
            val offset   = allSeries.size
            // The offset keeps ids unique across pages: after 24 items, page 4 yields "4_24"
            // onward.
            val withIds  = shuffled.mapIndexed { i, s -> s.copy(id = "${currentPage}_${offset + i}") }
            allSeries.addAll(withIds)
            displayedSeries.addAll(withIds)
            // During a search the page is kept for later; the search results stay on screen.
            if (!isSearchMode) adapter.submitList(displayedSeries.toList())
            isLoadingPage = false
        }
    }

    private fun setupFilters(categories: List<String>) {
        // Clears old chips so a second call doesn't duplicate them.
        binding.filterContainer.removeAllViews()
        categories.forEach { label ->
            val chip = TextView(requireContext()).apply {
                text = label
                // The tag holds the label, and updateAllChips and updateChipByName match chips on
                // it.
                tag  = label
                textSize = 11f
                setPadding(dp(10), dp(5), dp(10), dp(5))
                isClickable = true
                isFocusable = true
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = dp(6) }
                setOnClickListener {
                    // Clicking the active chip, or any chip during a load, does nothing.
                    if (currentFilter == label || isLoadingPage) return@setOnClickListener
                    val url = categoryUrlMap[label] ?: return@setOnClickListener
                    // Choosing a category leaves search mode, so the category list shows and
                    // scroll paging resumes.
                    isSearchMode       = false
                    currentFilter      = label
                    currentCategoryUrl = url
                    currentPage        = 1
                    updateAllChips()
                    loadCategoryRandom(url, resetPage = true)
                }
                setOnFocusChangeListener { v, hasFocus ->
                    v.scaleX = if (hasFocus) 1.08f else 1f
                    v.scaleY = if (hasFocus) 1.08f else 1f
                }
            }
            // Every chip starts inactive; the caller then styles the active one.
            updateChipStyle(chip, false)
            binding.filterContainer.addView(chip)
        }
    }

    private fun updateAllChips() {
        for (i in 0 until binding.filterContainer.childCount) {
            val chip = binding.filterContainer.getChildAt(i) as? TextView ?: continue
            // Only the chip whose tag equals currentFilter is styled active.
            updateChipStyle(chip, chip.tag == currentFilter)
        }
    }

    private fun updateChipByName(name: String, active: Boolean) {
        for (i in 0 until binding.filterContainer.childCount) {
            val chip = binding.filterContainer.getChildAt(i) as? TextView ?: continue
            // Stops at the first chip with a matching tag.
            if (chip.tag == name) { updateChipStyle(chip, active); break }
        }
    }

    private fun updateChipStyle(chip: TextView, active: Boolean) {
        chip.setTextColor(ContextCompat.getColor(requireContext(),
            if (active) R.color.white else R.color.text_secondary))
        chip.background = ContextCompat.getDrawable(requireContext(),
            if (active) R.drawable.chip_active_bg else R.drawable.chip_inactive_bg)
    }

    /**
     * Query text arrives from the host; each call records it, so older searches can tell they are
     * stale.
     */
    override fun onSearch(query: String) {
        currentQuery = query
        if (query.isEmpty()) {
            isSearchMode = false
            // Brings back the category list, including any page that finished loading during the
            // search.
            adapter.submitList(displayedSeries.toList())
            // Takes away a search's spinner or "no results" message, which would hide the list.
            showLoading(false)
            return
        }
        isSearchMode = true
        showLoading(true)
        lifecycleScope.launch {
            val results = withContext(Dispatchers.IO) { repo.searchSeries(query) }
            if (_binding == null) return@launch
            withContext(Dispatchers.Main) {
                // A newer query, or a cleared one, has replaced this search: its results are dropped.
                if (_binding == null || query != currentQuery) return@withContext
                // Search results go only to the adapter, not into displayedSeries, so clearing the
                // query restores the category list.
                adapter.submitList(results.shuffled())
                showLoading(false)
                if (results.isEmpty()) showError("No se encontraron series para \"$query\"")
            }
        }
    }

    private fun openSeries(series: SeriesItem) {
        // The detail screen gets the series URL, title and poster as extras.
        val intent = Intent(requireContext(), SeriesDetailActivity::class.java).apply {
            putExtra(SeriesDetailActivity.EXTRA_SERIES_URL,    series.seriesUrl)
            putExtra(SeriesDetailActivity.EXTRA_SERIES_TITLE,  series.title)
            putExtra(SeriesDetailActivity.EXTRA_SERIES_POSTER, series.poster)
        }
        startActivity(intent)
    }

    /**
     * Shows either the spinner or the grid, and always hides the empty-state text.
     */
    private fun showLoading(show: Boolean) {
        val b = _binding ?: return
        b.progressSeries.visibility = if (show) View.VISIBLE else View.GONE
        b.rvSeries.visibility       = if (show) View.GONE    else View.VISIBLE
        b.tvEmpty.visibility        = View.GONE
    }

    /**
     * Hides both the spinner and the grid so only the message is visible.
     */
    private fun showError(msg: String) {
        val b = _binding ?: return
        b.progressSeries.visibility = View.GONE
        b.rvSeries.visibility       = View.GONE
        b.tvEmpty.visibility        = View.VISIBLE
        b.tvEmpty.text              = msg
    }

    /**
     * Converts dp to pixels, truncating: at density 2.0, dp(6) is 12 px, and at 1.5, dp(5) is 7
     * px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    /**
     * Drops the binding with the view; pending coroutines then see _binding as null and stop.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
