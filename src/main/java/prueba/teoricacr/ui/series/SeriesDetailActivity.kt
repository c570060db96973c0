/*
 * Shows one series: a poster header with a blurred copy behind it, season tabs and the episode
 * list, all loaded from SeriesRepository for the series URL passed in the intent. Control runs
 * from onCreate to loadSeasons, then setupSeasonTabs and selectSeason, which swaps in a new
 * episode adapter for each season. Tapping an episode runs openEpisode, which fetches its servers
 * and either shows a picker or calls playWithServer directly. playWithServer resolves the video
 * URL and starts PlayerActivity with parallel arrays for this season's episodes and the next
 * season's. Repository calls run on Dispatchers.IO inside lifecycleScope, and the results are
 * applied back on the main thread.
 */
package prueba.teoricacr.ui.series

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prueba.teoricacr.R
import prueba.teoricacr.data.model.EpisodeDetail
import prueba.teoricacr.data.model.EpisodeItem
import prueba.teoricacr.data.model.SeasonData
import prueba.teoricacr.data.repository.SeriesRepository
import prueba.teoricacr.ui.player.PlayerActivity

class SeriesDetailActivity : AppCompatActivity() {
    private lateinit var rvEpisodes:      RecyclerView
    private lateinit var rvSeasons:       RecyclerView
    private lateinit var progressBar:     ProgressBar
    private lateinit var tvTitle:         TextView
    private lateinit var tvEmpty:         TextView
    /**
     * Its visibility is decided in setupSeasonTabs.
     */
    private lateinit var seasonsContainer: LinearLayout   // ocultar si 1 sola temporada
    private val repo = SeriesRepository()

    /**
     * Filled once by loadSeasons, then read by selectSeason for its episodes and by playWithServer
     * to find the following season.
     */
    private var seasons:       List<SeasonData> = emptyList()
    /**
     * Position in seasons, not the season's own number.
     */
    private var currentSeason: Int              = 0
    private var seriesUrl:     String           = ""
    private var seriesTitle:   String           = ""

    // Episodios de la temporada actual
    private var currentEpisodes: List<EpisodeItem> = emptyList()

    // isTV     = dispositivo con la característica leanback (Android TV)
    // isLandscape = orientación horizontal actual
    private val isTV get() = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    private val isLandscape get() = resources.configuration.orientation ==
        android.content.res.Configuration.ORIENTATION_LANDSCAPE

    /**
     * Intent keys callers use to open this screen; only the URL is required, and a missing title
     * or poster becomes an empty string.
     */
    companion object {
        const val EXTRA_SERIES_URL    = "series_url"
        const val EXTRA_SERIES_TITLE  = "series_title"
        const val EXTRA_SERIES_POSTER = "series_poster"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_series_detail)

        // Without a URL the activity finishes and onCreate returns here, so no views are bound and
        // nothing is loaded.
        seriesUrl     = intent.getStringExtra(EXTRA_SERIES_URL)    ?: return finish()
        seriesTitle   = intent.getStringExtra(EXTRA_SERIES_TITLE)  ?: ""
        val poster    = intent.getStringExtra(EXTRA_SERIES_POSTER) ?: ""

        bindViews()
        setupHeader(poster)
        loadSeasons()
    }

    private fun bindViews() {
        rvEpisodes       = findViewById(R.id.rvEpisodes)
        rvSeasons        = findViewById(R.id.rvSeasons)
        progressBar      = findViewById(R.id.progressDetail)
        tvTitle          = findViewById(R.id.tvSeriesDetailTitle)
        tvEmpty          = findViewById(R.id.tvDetailEmpty)
        seasonsContainer = findViewById(R.id.seasonsContainer)

        tvTitle.text = seriesTitle
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        rvEpisodes.layoutManager = LinearLayoutManager(this)
        // The list's own size is treated as independent of its items, which lets item changes skip
        // a relayout of the RecyclerView itself.
        rvEpisodes.setHasFixedSize(true)
    }

    private fun setupHeader(poster: String) {
        // An empty poster skips both image loads and the blur, leaving the header images as the
        // layout defines them.
        if (poster.isEmpty()) return
        val ivPoster = findViewById<ImageView>(R.id.ivDetailPoster)
        val ivBg     = findViewById<ImageView>(R.id.ivDetailPosterBg)
        Glide.with(this).load(poster)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(ivPoster)
        // Fondo desenfocado usando el mismo poster
        Glide.with(this).load(poster)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(ivBg)
        // RenderEffect exists only from API 31, so older devices show the background poster sharp.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            ivBg.setRenderEffect(
                RenderEffect.createBlurEffect(40f, 40f, Shader.TileMode.CLAMP)
            )
        }
    }

    private fun loadSeasons() {
        showLoading(true)
        lifecycleScope.launch {
            // The network call runs on the IO dispatcher; the code after it resumes on the main
            // thread, and lifecycleScope cancels it if the activity is destroyed.
            val data = withContext(Dispatchers.IO) { repo.getSeriesSeasons(seriesUrl) }
            seasons = data
            // An empty result is the only failure signal here: the spinner is hidden and the
            // message is shown.
            if (data.isEmpty()) {
                showLoading(false)
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = "No se pudieron cargar los episodios"
                return@launch
            }
            // Tabs must exist before selectSeason, which casts rvSeasons.adapter to highlight the
            // active tab.
            setupSeasonTabs(data)
            selectSeason(0)
            showLoading(false)
        }
    }

    private fun setupSeasonTabs(data: List<SeasonData>) {
        rvSeasons.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )
        // Labels are "T" plus the season number, so a season numbered 2 shows "T2"; the click
        // gives back the list position, not the number.
        rvSeasons.adapter = SeasonTabAdapter(
            data.map { "T${it.number}" },
            { index -> selectSeason(index) }
        )
        // Ocultar el contenedor entero si solo hay 1 temporada
        seasonsContainer.visibility = if (data.size <= 1) View.GONE else View.VISIBLE
    }

    private fun selectSeason(index: Int) {
        currentSeason  = index
        // An out-of-range index returns here, leaving the previous adapter and episodes in place.
        val season     = seasons.getOrNull(index) ?: return
        currentEpisodes = season.episodes
        (rvSeasons.adapter as? SeasonTabAdapter)?.setActive(index)
        // Mostrar solo episodios de la temporada seleccionada
        rvEpisodes.adapter = EpisodeAdapter(season.episodes) { episode: EpisodeItem ->
            openEpisode(episode, season)
        }
        // A newly chosen season always starts at its first episode.
        rvEpisodes.scrollToPosition(0)
    }

    private fun openEpisode(episode: EpisodeItem, season: SeasonData) {
        // The overlay stays up across the detail fetch and is hidden on every branch below before
        // any toast, dialog or playback.
        showServerLoading(true)
        lifecycleScope.launch {
            val detail = withContext(Dispatchers.IO) {
                repo.getEpisodeDetail(episode.href)
            }
            if (detail == null || detail.servers.isEmpty()) {
                showServerLoading(false)
                Toast.makeText(this@SeriesDetailActivity, "No se encontraron servidores", Toast.LENGTH_SHORT).show()
                return@launch
            }
            showServerLoading(false)
            // With more than one server the user picks; with exactly one, index 0 plays at once.
            if (detail.servers.size > 1) {
                showServerSelector(detail, episode, season)
            } else {
                playWithServer(detail, 0, episode, season)
            }
        }
    }

    /**
     * Items keep the order of detail.servers, so the chosen position which indexes that list
     * directly; Cancel just closes the dialog.
     */
    private fun showServerSelector(detail: EpisodeDetail, episode: EpisodeItem, season: SeasonData) {
        AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog)
            .setTitle("Seleccionar servidor")
            .setItems(detail.servers.map { it.title }.toTypedArray()) { _, which ->
                playWithServer(detail, which, episode, season)
            }
            .setNegativeButton("Cancelar", null)
            .create()
            .show()
    }

    private fun playWithServer(detail: EpisodeDetail, serverIndex: Int, episode: EpisodeItem, season: SeasonData) {
        showServerLoading(true)
        lifecycleScope.launch {
            // serverIndex comes either from the dialog position or is 0.
            val server = detail.servers[serverIndex]
            val rawUrl = withContext(Dispatchers.IO) { repo.resolveVideoUrl(server.finalUrl) }
            if (rawUrl == null) {
                showServerLoading(false)
                Toast.makeText(this@SeriesDetailActivity, "No se pudo obtener el video", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Any URL containing ".m3u8", in any letter case, counts as HLS.
            val isHls = rawUrl.contains(".m3u8", ignoreCase = true)
            // HLS streams go through the proxy endpoint, with the raw URL UTF-8 URL-encoded into
            // its url parameter; other URLs are played as returned.
            val finalUrl = if (isHls) {
                "https://hls-proxy.example/apis/tioplus/proxys/dynamic_hls_proxy_v2.php" +
                "?url=${java.net.URLEncoder.encode(rawUrl, "UTF-8")}"
            } else rawUrl

            showServerLoading(false)

            // For example, series "Lost" and episode "Pilot" give "Lost — Pilot"; an untitled
            // episode shows the series title alone.
            val displayTitle = if (episode.title.isNotEmpty())
                "$seriesTitle — ${episode.title}"
            else
                seriesTitle

            // Built from the season's own number and the episode's number, not from list
            // positions.
            val contentKey = buildContentKey(seriesTitle, season.number, episode.episodeNumber)

            // Episodio actual en su temporada
            val currentEpIndex = season.episodes.indexOfFirst {
                // Episodes are matched by href; if none matches, indexOfFirst gives -1 and
                // coerceAtLeast turns it into 0.
                it.href == episode.href
            }.coerceAtLeast(0)

            // Pasar todos los episodios de la temporada actual como arrays
            val episodeHrefs   = season.episodes.map { it.href }.toTypedArray()
            // The four arrays are built from the same list in the same order, so index i in each
            // describes the same episode.
            val episodeTitles  = season.episodes.map { it.title }.toTypedArray()
            val episodeNums    = season.episodes.map { it.episodeNumber }.toIntArray()
            val episodeSeasons = season.episodes.map { it.seasonNumber }.toIntArray()

            // También pasar la siguiente temporada si existe
            val seasonIndex        = seasons.indexOfFirst { it.number == season.number }
            // The season is looked up by number, so with duplicate numbers the first match is
            // used; for the last season getOrNull runs past the end and gives null.
            val nextSeason         = seasons.getOrNull(seasonIndex + 1)
            val nextSeasonHrefs    = nextSeason?.episodes?.map { it.href }?.toTypedArray()
            val nextSeasonTitles   = nextSeason?.episodes?.map { it.title }?.toTypedArray()
            val nextSeasonNums     = nextSeason?.episodes?.map { it.episodeNumber }?.toIntArray()
            // -1 marks no next season, but it is only sent when a next season exists.
            val nextSeasonNum      = nextSeason?.number ?: -1

            val playerIntent = Intent(this@SeriesDetailActivity, PlayerActivity::class.java)
            // These extra names must match those PlayerActivity reads.
            playerIntent.apply {
                putExtra("player_url",           finalUrl)
                putExtra("player_title",         displayTitle)
                putExtra("player_force_vod",     true)
                putExtra("player_is_hls",        isHls)
                putExtra("player_content_key",   contentKey)
                putExtra("player_series_title",  seriesTitle)
                putExtra("player_season_num",    season.number)
                // Temporada actual completa
                putExtra("player_current_ep_index",  currentEpIndex)
                putExtra("player_episode_list_hrefs",   episodeHrefs)
                putExtra("player_episode_list_titles",  episodeTitles)
                putExtra("player_episode_list_nums",    episodeNums)
                putExtra("player_episode_list_seasons", episodeSeasons)
                // Siguiente temporada (si existe)
                if (nextSeasonHrefs != null) {
                    // For the last season none of the next-season extras are put, so the player
                    // finds them absent rather than empty.
                    putExtra("player_next_season_hrefs",   nextSeasonHrefs)
                    putExtra("player_next_season_titles",  nextSeasonTitles)
                    putExtra("player_next_season_nums",    nextSeasonNums)
                    putExtra("player_next_season_num",     nextSeasonNum)
                }
            }
            // This activity stays on the back stack, so leaving the player returns to the same
            // season list.
            startActivity(playerIntent)
        }
    }

    // Clave de contenido: título normalizado + temporada y episodio
    private fun buildContentKey(title: String, season: Int, episode: Int): String {
        // Trims, lowercases, drops everything but a to z, digits, the listed accented letters and
        // spaces, then turns each space into an underscore; two spaces in a row become two
        // underscores.
        val slug = title.trim().lowercase()
            .replace(Regex("[^a-z0-9áéíóúüñ ]"), "")
            .replace(" ", "_")
        // For example, " Breaking Bad: 2 " with season 1, episode 3 gives "breaking_bad_2|T1E3".
        return "$slug|T${season}E$episode"
    }

    private fun showLoading(show: Boolean) {
        // The spinner and the episode list are always shown opposite to each other.
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        rvEpisodes.visibility  = if (show) View.GONE    else View.VISIBLE    }

    fun showServerLoading(show: Boolean) {
        // The overlay is looked up on every call, and a layout without it makes this a no-op.
        findViewById<View>(R.id.loadingOverlay)?.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        return when (keyCode) {
            // Back always finishes this screen and returns true so the event is consumed; other
            // keys go to the default handling.
            android.view.KeyEvent.KEYCODE_BACK -> { finish(); true }
            else -> super.onKeyDown(keyCode, event)
        }
    }

}
