/*
 * Downloads an M3U playlist, turns it into Movie entries and shows them in a grid that grows one
 * page at a time as the user scrolls. loadMovies fetches the text on the IO dispatcher and parses
 * it on Default. It then shuffles the result into allMovies and, on Main, builds the group chips
 * and calls applyFilter. applyFilter combines the selected group (currentFilter) with the search
 * text (currentQuery, set by onSearch) into filteredMovies. It empties displayedMovies and calls
 * loadNextPage, which appends the next PAGE_SIZE slice and hands the adapter a copy. Views are
 * reached through _binding, which is null outside the view lifecycle, so coroutine code checks it
 * first.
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
import okhttp3.OkHttpClient
import okhttp3.Request
import prueba.teoricacr.R
import prueba.teoricacr.data.model.Movie
import prueba.teoricacr.databinding.FragmentMoviesBinding
import prueba.teoricacr.ui.Searchable
import prueba.teoricacr.ui.adapter.MovieAdapter
import prueba.teoricacr.ui.player.PlayerActivity
import java.util.concurrent.TimeUnit

class MoviesFragment : Fragment(), Searchable {

    private var _binding: FragmentMoviesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: MovieAdapter
    /**
     * The full shuffled list, which filteredMovies is always recomputed from.
     */
    private var allMovies = listOf<Movie>()
    private var filteredMovies = listOf<Movie>()
    /**
     * Always a prefix of filteredMovies: the items already given to the adapter.
     */
    private val displayedMovies = mutableListOf<Movie>()
    /**
     * An empty string means no group is selected.
     */
    private var currentFilter = ""
    private var currentQuery = ""
    private var isLoading = false
    private val PAGE_SIZE = 30
    private val http = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).followRedirects(true).build()
    private val M3U_URL = "https://m3u.example/lista.php"
    private fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    private fun isTV() = requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMoviesBinding.inflate(inflater, container, false); return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState); setupRecyclerView(); loadMovies()
    }

    private fun setupRecyclerView() {
        // The TV check comes first, so a TV in landscape still gets 10 columns rather than 8.
        val cols = when { isTV() -> 10; isLandscape() -> 8; else -> 4 }
        val lm = GridLayoutManager(requireContext(), cols)
        adapter = MovieAdapter { openMovie(it) }
        binding.rvMovies.apply { layoutManager = lm; adapter = this@MoviesFragment.adapter; setHasFixedSize(true) }
        val p = when { isTV() -> dp(40); isLandscape() -> dp(24); else -> dp(6) }
        binding.rvMovies.setPadding(p, dp(8), p, dp(8))
        binding.rvMovies.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging.
                if (dy <= 0 || isLoading) return
                val total = lm.itemCount; val visible = lm.childCount; val first = lm.findFirstVisibleItemPosition()
                // Loads more once the end of the visible items is within half a page of the end of
                // the list. Example: 30 items, 4 visible, first at 12: 16 >= 30 - 15, so the next
                // page loads.
                if (visible + first >= total - (PAGE_SIZE / 2)) loadNextPage()
            }
        })
    }

    private fun loadMovies() {
        showLoading(true)
        lifecycleScope.launch {
            try {
                val text = withContext(Dispatchers.IO) { fetchText(M3U_URL) }
                // A null result from fetchText covers both a thrown request and a missing body.
                if (text == null) { showError(); return@launch }
                val movies = withContext(Dispatchers.Default) { parseM3U(text) }
                allMovies = movies.shuffled()
                // Names are compared lowercased and trimmed, but the chips keep the original
                // label.
                val excludeGroups = setOf("peliculas", "películas", "pelicula", "película", "movies", "movie", "films", "all", "todos", "todo")
                // Chip labels are non-empty, distinct and sorted, and come only from groups
                // actually present.
                val groups = allMovies.mapNotNull { m -> m.group.ifEmpty { null } }.filter { g -> g.lowercase().trim() !in excludeGroups }.distinct().sorted()
                withContext(Dispatchers.Main) {
                    // The view may have been destroyed while the download ran.
                    if (_binding == null) return@withContext
                    setupFilters(groups); applyFilter(currentFilter, resetScroll = true); showLoading(false)
                }
            } catch (e: Exception) { e.printStackTrace(); withContext(Dispatchers.Main) { if (_binding != null) showError() } }
        }
    }

    private fun setupFilters(groups: List<String>) {
        binding.filterContainer.removeAllViews()
        groups.forEach { label ->
            val chip = TextView(requireContext()).apply {
                text = label; tag = label
                textSize = 11f; setPadding(dp(10), dp(5), dp(10), dp(5))
                setTypeface(null, android.graphics.Typeface.NORMAL)
                isClickable = true; isFocusable = true
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = dp(6) }
                // Tapping the active chip clears the group filter, and tapping another chip
                // switches to it.
                setOnClickListener { applyFilter(if (currentFilter == label) "" else label, resetScroll = true) }
                setOnFocusChangeListener { v, f -> v.scaleX = if (f) 1.08f else 1f; v.scaleY = if (f) 1.08f else 1f }
                updateChipStyle(this, currentFilter == label)
            }
            binding.filterContainer.addView(chip)
        }
    }

    private fun applyFilter(filter: String, resetScroll: Boolean = false) {
        currentFilter = filter
        // No chip is highlighted when the filter is empty.
        for (i in 0 until binding.filterContainer.childCount) { val chip = binding.filterContainer.getChildAt(i) as? TextView ?: continue; updateChipStyle(chip, chip.tag == filter && filter.isNotEmpty()) }
        // Group matching is exact and case-sensitive. Title matching is a case-insensitive
        // substring test.
        filteredMovies = when {
            filter.isEmpty() && currentQuery.isEmpty() -> allMovies
            filter.isEmpty() -> allMovies.filter { it.title.contains(currentQuery, ignoreCase = true) }
            currentQuery.isEmpty() -> allMovies.filter { it.group == filter }
            else -> allMovies.filter { it.group == filter && it.title.contains(currentQuery, ignoreCase = true) }
        }
        // Clearing this list makes loadNextPage start again at index 0, so the grid shows only the
        // first page of the new result.
        displayedMovies.clear()
        if (resetScroll) binding.rvMovies.scrollToPosition(0)   // ← sube al tope al cambiar filtro
        loadNextPage()
    }

    private fun updateChipStyle(chip: TextView, active: Boolean) {
        chip.setTextColor(ContextCompat.getColor(requireContext(), if (active) R.color.white else R.color.text_secondary))
        chip.background = ContextCompat.getDrawable(requireContext(), if (active) R.drawable.chip_active_bg else R.drawable.chip_inactive_bg)
    }

    private fun loadNextPage() {
        if (isLoading) return
        // Example: 70 filtered and 60 shown gives start 60 and end 70, so the last 10 are added.
        // The next call sees start 70 >= 70 and returns.
        val start = displayedMovies.size; val end = minOf(start + PAGE_SIZE, filteredMovies.size)
        if (start >= filteredMovies.size) return
        // A copy is submitted so that later appends to displayedMovies do not change the list the
        // adapter already holds.
        isLoading = true; displayedMovies.addAll(filteredMovies.subList(start, end)); adapter.submitList(displayedMovies.toList()); isLoading = false
    }

    private fun parseM3U(text: String): List<Movie> {
        val movies = mutableListOf<Movie>()
        var currentTitle = ""; var currentLogo = ""; var currentYear = ""; var currentGroup = ""
        text.lines().forEach { raw ->
            val line = raw.trim()
            // An #EXTINF line sets the metadata for the next URL line. Logo and group are reset on
            // every such line.
            if (line.startsWith("#EXTINF")) {
                currentLogo  = Regex("""tvg-logo="([^"]+)"""").find(line)?.groupValues?.get(1) ?: ""
                currentGroup = Regex("""group-title="([^"]+)"""").find(line)?.groupValues?.get(1) ?: ""
                // The title is the text after the last comma. "1999|Title" yields year 1999 and
                // title "Title". Otherwise the whole text is the title and the year is empty.
                val commaIdx = line.lastIndexOf(',')
                if (commaIdx != -1) {
                    val rawTitle = line.substring(commaIdx + 1).trim()
                    val m = Regex("""^(\d{4})\|(.+)$""").find(rawTitle)
                    currentYear  = m?.groupValues?.get(1) ?: ""
                    currentTitle = (m?.groupValues?.get(2) ?: rawTitle).trim()
                }
            } else if (!line.startsWith('#') && line.isNotEmpty() && currentTitle.isNotEmpty()) {
                // The id is the position in parse order, assigned before the shuffle in
                // loadMovies.
                movies.add(Movie(id = movies.size.toString(), title = currentTitle, posterUrl = currentLogo, year = currentYear, url = line, group = currentGroup))
                // The reset means each #EXTINF yields at most one movie.
                currentTitle = ""; currentLogo = ""; currentYear = ""; currentGroup = ""
            }
        }
        return movies
    }

    private fun openMovie(movie: Movie) {
        startActivity(Intent(requireContext(), PlayerActivity::class.java).apply {
            // The URL and title are passed to PlayerActivity under these extra keys.
            putExtra("player_url", movie.url); putExtra("player_title", movie.title)
        })
    }

    /**
     * execute() blocks, so this must run off the main thread, as loadMovies does through
     * Dispatchers.IO. Any exception becomes null.
     */
    private fun fetchText(url: String): String? = try {
        http.newCall(Request.Builder().url(url).header("User-Agent", "Mozilla/5.0 (Android; Mobile)").build()).execute().body?.string()
    } catch (_: Exception) { null }

    /**
     * The empty/error text is hidden in both states.
     */
    private fun showLoading(show: Boolean) {
        val b = _binding ?: return
        b.progressMovies.visibility = if (show) View.VISIBLE else View.GONE
        b.rvMovies.visibility = if (show) View.GONE else View.VISIBLE
        b.tvEmpty.visibility = View.GONE
    }

    private fun showError() {
        val b = _binding ?: return
        b.progressMovies.visibility = View.GONE; b.rvMovies.visibility = View.GONE
        b.tvEmpty.visibility = View.VISIBLE; b.tvEmpty.text = "No se pudo cargar el contenido"
    }

    /**
     * Converts dp to pixels, truncating. For example, at density 2.75, dp(6) gives 16.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    /**
     * A new query keeps the current group filter and restarts from the top.
     */
    override fun onSearch(query: String) { currentQuery = query; applyFilter(currentFilter, resetScroll = true) }
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
