/*
 * Plays one stream URL with an ExoPlayer that this activity owns, using custom controls drawn over
 * a PlayerView whose built-in controller is turned off. onCreate reads the intent extras, wires
 * the controls and the player, and then startPlayback builds the media source, seeks to any
 * position saved under contentKey and starts. For series, parallel arrays hold the current
 * season's episodes and, optionally, the next season's. Near or at the end, offerNextEpisode shows
 * a countdown card, and playNext resolves the next episode's first server off the main thread,
 * swaps URL, title and key in place, and restarts playback. A main-thread handler drives both the
 * progress refresh and the countdown, and both stop in onStop.
 */
package prueba.teoricacr.ui.player

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.ui.TimeBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prueba.teoricacr.R
import prueba.teoricacr.data.model.EpisodeItem
import prueba.teoricacr.data.repository.SeriesRepository
import prueba.teoricacr.databinding.ActivityPlayerBinding
import java.net.URLEncoder
import java.util.Locale

/**
 * Reproductor de películas, episodios y streams con su propio ExoPlayer (no el de PlayerManager).
 * Para series recibe la lista de episodios de la temporada y ofrece el siguiente al final.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private var player: ExoPlayer? = null

    /** Usado por loadEpisodeDetail y resolveRawUrl. */
    internal val repo = SeriesRepository()

    private var url = ""
    private var title = ""
    private var referer = ""
    private var embedUrl = ""
    private var fromAgenda = false
    private var forceVod = false
    private var isHls = false
    /**
     * The position is saved under "pos_" plus this key. An empty key turns off both saving and
     * resuming.
     */
    private var contentKey = ""

    // Serie: temporada actual y siguiente
    private var seriesTitle = ""
    /**
     * epIndex is the position of the playing episode in the parallel arrays below. At -1, the
     * first episode of the list would be the next one offered.
     */
    private var epIndex = -1
    private var epHrefs: Array<String> = emptyArray()
    private var epTitles: Array<String> = emptyArray()
    private var epNums = IntArray(0)
    private var epSeasons = IntArray(0)
    /**
     * These are only used once the current arrays run out, and they are moved into the current
     * arrays when playback enters that season.
     */
    private var nextHrefs: Array<String>? = null
    private var nextTitles: Array<String>? = null
    private var nextNums: IntArray? = null
    private var nextSeasonNum = -1

    private var isLive = false
    private var speedIndex = 0
    private var isFullscreen = false
    /**
     * onStop records whether playback was running, so onStart resumes only what the user had not
     * paused.
     */
    private var resumeOnStart = false

    // Siguiente episodio: ofrecido (o cancelado) para el episodio actual, y el pendiente
    private var nextOffered = false
    private var pendingNext: NextEpisode? = null
    private var countdown = 0

    /**
     * index is the episode's position in the arrays that will be current when it plays;
     * intoNextSeason says that those arrays must first be replaced by the next season's.
     */
    private class NextEpisode(val item: EpisodeItem, val index: Int, val intoNextSeason: Boolean)

    private val handler = Handler(Looper.getMainLooper())
    private val prefs by lazy { getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE) }

    /**
     * This reposts itself every 500 ms while the activity is started. onStart posts it and onStop
     * removes it.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            handler.postDelayed(this, 500L)
        }
    }

    /**
     * The card first shows 10, and each tick one second later shows one less. The tick that would
     * show 0 plays the next episode instead, about ten seconds after the offer.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            countdown--
            if (countdown <= 0) playNext() else {
                showCountdown()
                handler.postDelayed(this, 1000L)
            }
        }
    }

    companion object {
        /**
         * The speed button walks this array in order and wraps around, so after 0.5x it returns to
         * 1x.
         */
        private val SPEEDS = floatArrayOf(1.0f, 1.25f, 1.5f, 2.0f, 0.5f)
        private const val SEEK_STEP_MS = 10_000L
        private const val NEXT_THRESHOLD_MS = 15_000L
        private const val NEXT_COUNTDOWN_S = 10
        private const val USER_AGENT = "Mozilla/5.0 (Linux; Android 11; TV) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        url = intent.getStringExtra("player_url") ?: ""
        // Finishing before readExtras and before the player exists leaves onDestroy nothing to
        // release.
        if (url.isEmpty()) { finish(); return }
        readExtras()

        binding.tvTitle.text = title
        // The second-option button and its hint only appear when an embed page URL was passed.
        binding.btnOption2.isVisible = embedUrl.isNotEmpty()
        binding.tvOption2Hint.isVisible = embedUrl.isNotEmpty()
        // Hasta conocer el timeline, lo que viene de la agenda se trata como en vivo
        isLive = fromAgenda && !forceVod
        showLiveUi(isLive)
        setupControls()

        // One player is built per activity, and later episodes reuse it through startPlayback.
        player = ExoPlayer.Builder(this).build().also {
            binding.playerView.player = it
            binding.playerView.useController = false
            it.addListener(playerListener)
        }
        startPlayback()
    }

    private fun readExtras() {
        title = intent.getStringExtra("player_title") ?: ""
        referer = intent.getStringExtra("extra_referer") ?: ""
        embedUrl = intent.getStringExtra("player_embed_url") ?: ""
        fromAgenda = intent.getBooleanExtra("player_from_agenda", false)
        forceVod = intent.getBooleanExtra("player_force_vod", false)
        isHls = intent.getBooleanExtra("player_is_hls", false)
        contentKey = intent.getStringExtra("player_content_key") ?: ""
        seriesTitle = intent.getStringExtra("player_series_title") ?: ""
        val seasonNum = intent.getIntExtra("player_season_num", -1)
        epIndex = intent.getIntExtra("player_current_ep_index", -1)
        epHrefs = intent.getStringArrayExtra("player_episode_list_hrefs") ?: emptyArray()
        epTitles = intent.getStringArrayExtra("player_episode_list_titles") ?: emptyArray()
        epNums = intent.getIntArrayExtra("player_episode_list_nums") ?: IntArray(0)
        // Without a per-episode season array, every episode gets the single season number, which
        // is -1 if that extra is missing as well.
        epSeasons = intent.getIntArrayExtra("player_episode_list_seasons")
            ?: IntArray(epHrefs.size) { seasonNum }
        nextHrefs = intent.getStringArrayExtra("player_next_season_hrefs")
        nextTitles = intent.getStringArrayExtra("player_next_season_titles")
        nextNums = intent.getIntArrayExtra("player_next_season_nums")
        nextSeasonNum = intent.getIntExtra("player_next_season_num", -1)
    }

    // ── Reproducción ──
    private fun buildMediaSource(streamUrl: String): MediaSource {
        val http = DefaultHttpDataSource.Factory()
            .setUserAgent(USER_AGENT)
            .setAllowCrossProtocolRedirects(true)
        // The referer becomes a default header, so it is sent with every request of the stream,
        // HLS playlists and segments included.
        if (referer.isNotEmpty()) http.setDefaultRequestProperties(mapOf("Referer" to referer))
        val dataSource = DefaultDataSource.Factory(this, http)
        val item = MediaItem.fromUri(streamUrl)
        // HLS is chosen by the flag or by ".m3u8" anywhere in the URL, in any case. Other URLs let
        // the default factory infer the format.
        return if (isHls || streamUrl.contains(".m3u8", ignoreCase = true)) {
            HlsMediaSource.Factory(dataSource).createMediaSource(item)
        } else {
            DefaultMediaSourceFactory(dataSource).createMediaSource(item)
        }
    }

    private fun startPlayback() {
        val p = player ?: return
        binding.errorLayout.visibility = View.GONE
        p.setMediaSource(buildMediaSource(url))
        // No saved position, or a saved 0, starts from the beginning. The seek comes before
        // prepare, so loading starts at the resumed point.
        val saved = if (contentKey.isNotEmpty()) prefs.getLong("pos_$contentKey", 0L) else 0L
        if (saved > 0) p.seekTo(saved)
        p.prepare()
        p.playWhenReady = true
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            binding.progressBuffering.isVisible = playbackState == Player.STATE_BUFFERING
            when (playbackState) {
                Player.STATE_READY -> {
                    // Live state is only settled once the timeline is ready. forceVod keeps the
                    // seek bar even for media the player reports as live.
                    isLive = !forceVod && player?.isCurrentMediaItemLive == true
                    showLiveUi(isLive)
                }
                Player.STATE_ENDED -> {
                    // The saved position is dropped at the end, so reopening the same content
                    // starts from zero.
                    clearPosition()
                    offerNextEpisode()
                }
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            binding.btnPlayPause.setImageResource(if (playWhenReady) R.drawable.ic_pause else R.drawable.ic_play)
        }

        override fun onPlayerError(error: PlaybackException) {
            binding.progressBuffering.visibility = View.GONE
            binding.tvError.text = "No se pudo reproducir el contenido"
            binding.errorLayout.visibility = View.VISIBLE
        }
    }

    // ── Controles ──
    private fun setupControls() {
        binding.playerView.setOnClickListener {
            binding.controlsOverlay.isVisible = !binding.controlsOverlay.isVisible
        }
        binding.btnPlayPause.setOnClickListener {
            val p = player ?: return@setOnClickListener
            if (p.playWhenReady) p.pause() else {
                // Pressing play after the end restarts from 0 instead of staying at the last
                // frame.
                if (p.playbackState == Player.STATE_ENDED) p.seekTo(0)
                p.play()
            }
        }
        binding.btnRewind.setOnClickListener {
            player?.let { it.seekTo((it.currentPosition - SEEK_STEP_MS).coerceAtLeast(0)) }
        }
        binding.btnForward.setOnClickListener {
            player?.let {
                val target = it.currentPosition + SEEK_STEP_MS
                // The forward seek is clamped to the duration only when the duration is known; the
                // rewind above is clamped at 0.
                it.seekTo(if (it.duration != C.TIME_UNSET) target.coerceAtMost(it.duration) else target)
            }
        }
        binding.btnMute.setOnClickListener {
            val p = player ?: return@setOnClickListener
            // muted here means "about to mute": any volume above zero drops to 0, and zero goes
            // back to full volume.
            val muted = p.volume > 0f
            p.volume = if (muted) 0f else 1f
            binding.btnMute.setImageResource(if (muted) R.drawable.ic_volume_off else R.drawable.ic_volume_on)
        }
        binding.btnSpeed.setOnClickListener {
            speedIndex = (speedIndex + 1) % SPEEDS.size
            val speed = SPEEDS[speedIndex]
            player?.setPlaybackSpeed(speed)
            // "1x", "1.25x", "1.5x", "2x", "0.5x", como el texto inicial del layout
            binding.btnSpeed.text = "${if (speed % 1f == 0f) speed.toInt() else speed}x"
        }
        binding.btnFullscreen.setOnClickListener {
            isFullscreen = !isFullscreen
            // Leaving fullscreen hands the orientation back to the system instead of forcing
            // portrait.
            requestedOrientation = if (isFullscreen) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            binding.btnFullscreen.setImageResource(
                if (isFullscreen) R.drawable.ic_fullscreen_exit else R.drawable.ic_fullscreen
            )
        }
        binding.btnClose.setOnClickListener { finish() }
        binding.btnRetry.setOnClickListener {
            binding.errorLayout.visibility = View.GONE
            // Retry prepares the same media source again without rebuilding it or seeking.
            player?.let { it.prepare(); it.play() }
        }
        binding.btnOption2.setOnClickListener {
            // Finishing here makes onPause save the position before the embed page takes over.
            EmbedActivity.start(this, embedUrl, title, fromAgenda)
            finish()
        }
        binding.timeBar.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) {}
            override fun onScrubMove(timeBar: TimeBar, position: Long) {
                binding.tvPosition.text = formatTime(position)
            }
            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                // Only a completed scrub seeks; while scrubbing, only the position text follows
                // the thumb.
                if (!canceled) player?.seekTo(position)
            }
        })

        val card = binding.nextEpisodeCard
        card.btnWatchNow.setOnClickListener { playNext() }
        // Cancel drops the pending episode but leaves nextOffered set, so no new offer appears for
        // this episode.
        card.btnCancelNext.setOnClickListener {
            handler.removeCallbacks(countdownRunnable)
            pendingNext = null
            card.root.visibility = View.GONE
        }
    }

    private fun showLiveUi(live: Boolean) {
        binding.tvLiveIndicator.isVisible = live
        binding.tvPosition.isVisible = !live
        binding.tvDuration.isVisible = !live
        binding.tvSeparator.isVisible = !live
        binding.timeBar.isVisible = !live
    }

    private fun updateProgress() {
        val p = player ?: return
        // Live streams skip both the seek bar update and the next-episode check.
        if (isLive) return
        val pos = p.currentPosition
        val dur = p.duration
        binding.tvPosition.text = formatTime(pos)
        binding.timeBar.setPosition(pos)
        binding.timeBar.setBufferedPosition(p.bufferedPosition)
        // The duration is unknown until the media is prepared. Until then, only the position and
        // the buffer are shown.
        if (dur == C.TIME_UNSET || dur <= 0) return
        binding.tvDuration.text = formatTime(dur)
        binding.timeBar.setDuration(dur)
        // For example, a duration of 1,500,000 ms at position 1,486,000 ms leaves 14,000 ms, which
        // is under the 15,000 ms threshold, so the card appears.
        if (dur - pos <= NEXT_THRESHOLD_MS) offerNextEpisode()
    }

    private fun formatTime(ms: Long): String {
        // For example, 3,725,000 ms is 3725 s and is shown as 1:02:05, while 65,000 ms is shown as
        // 1:05.
        val total = ms.coerceAtLeast(0) / 1000
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%d:%02d", m, s)
    }

    // ── Posición guardada ──
    private fun savePosition() {
        val p = player ?: return
        // Nothing is saved once playback has ended, so the position cleared at the end is not
        // written back; zero positions are never stored.
        if (contentKey.isEmpty() || p.playbackState == Player.STATE_ENDED) return
        val pos = p.currentPosition
        if (pos > 0) prefs.edit().putLong("pos_$contentKey", pos).apply()
    }

    private fun clearPosition() {
        if (contentKey.isNotEmpty()) prefs.edit().remove("pos_$contentKey").apply()
    }

    // ── Siguiente episodio ──
    private fun findNextEpisode(): NextEpisode? {
        // Only series playback passes an episode list, so movies and streams never get an offer.
        if (epHrefs.isEmpty()) return null
        val i = epIndex + 1
        if (i in epHrefs.indices) {
            // A missing title becomes empty, a missing season falls back to the last known one and
            // then to 0, and a missing number falls back to the 1-based position, so index 3
            // becomes episode 4.
            val item = EpisodeItem(
                epTitles.getOrElse(i) { "" }, epHrefs[i], "",
                epSeasons.getOrElse(i) { epSeasons.lastOrNull() ?: 0 }, epNums.getOrElse(i) { i + 1 }
            )
            return NextEpisode(item, i, false)
        }
        // Past the last episode, the first episode of the next season is used when one was given.
        // Index 0 is its place once that season becomes current.
        val href = nextHrefs?.firstOrNull() ?: return null
        val item = EpisodeItem(
            nextTitles?.firstOrNull() ?: "", href, "", nextSeasonNum, nextNums?.firstOrNull() ?: 1
        )
        return NextEpisode(item, 0, true)
    }

    private fun offerNextEpisode() {
        if (nextOffered) return
        val next = findNextEpisode() ?: return
        nextOffered = true
        pendingNext = next
        val card = binding.nextEpisodeCard
        // For example, season 2, episode 5, titled X, is shown as "T2E5 · X".
        card.tvNextEpisodeTitle.text =
            "T${next.item.seasonNumber}E${next.item.episodeNumber} · ${next.item.title}"
        countdown = NEXT_COUNTDOWN_S
        showCountdown()
        card.root.visibility = View.VISIBLE
        // Any queued tick is removed first, so only one countdown ever runs.
        handler.removeCallbacks(countdownRunnable)
        handler.postDelayed(countdownRunnable, 1000L)
    }

    private fun showCountdown() {
        val card = binding.nextEpisodeCard
        card.tvCountdown.text = countdown.toString()
        // This is the percentage of the countdown left: 7 of 10 seconds gives 70.
        card.pbCountdown.progress = countdown * 100 / NEXT_COUNTDOWN_S
    }

    private fun playNext() {
        handler.removeCallbacks(countdownRunnable)
        binding.nextEpisodeCard.root.visibility = View.GONE
        // pendingNext is cleared before the asynchronous load, so a second tap or tick returns
        // here and cannot start another load.
        val next = pendingNext ?: return
        pendingNext = null
        lifecycleScope.launch {
            val raw = withContext(Dispatchers.IO) {
                // Only the first server of the next episode is tried, and both lookups run on the
                // IO dispatcher. Any null along the chain leads to the failure toast.
                loadEpisodeDetail(next.item)?.servers?.firstOrNull()?.let { resolveRawUrl(it) }
            }
            // On failure the card is already hidden and nextOffered stays set, so the current
            // episode simply continues without a new offer.
            if (raw.isNullOrEmpty()) {
                Toast.makeText(this@PlayerActivity, "No se pudo cargar el siguiente episodio", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The finished episode's saved position is cleared before contentKey moves on to the
            // new one.
            clearPosition()
            isHls = raw.contains(".m3u8", ignoreCase = true)
            // HLS streams go through the repository's HLS proxy, with the raw URL form-encoded
            // after the proxy prefix.
            url = if (isHls) SeriesRepository.HLS_PROXY + URLEncoder.encode(raw, "UTF-8") else raw
            if (next.intoNextSeason) {
                // La siguiente temporada pasa a ser la actual y ya no hay otra después
                epHrefs = nextHrefs ?: emptyArray()
                epTitles = nextTitles ?: emptyArray()
                epNums = nextNums ?: IntArray(0)
                epSeasons = IntArray(epHrefs.size) { nextSeasonNum }
                nextHrefs = null
                nextTitles = null
                nextNums = null
                nextSeasonNum = -1
            }
            // After a season swap, index 0 points at the new season's first episode.
            epIndex = next.index
            contentKey = nextContentKey(next.item.seasonNumber, next.item.episodeNumber)
            title = if (next.item.title.isNotEmpty()) "$seriesTitle — ${next.item.title}" else seriesTitle
            binding.tvTitle.text = title
            // This reset lets the new episode offer its own next episode.
            nextOffered = false
            startPlayback()
        }
    }

    // La clave de SeriesDetailActivity.buildContentKey, "slug|T{temporada}E{episodio}", con el nuevo episodio
    private fun nextContentKey(season: Int, episode: Int): String =
        "${contentKey.substringBeforeLast("|T")}|T${season}E$episode"

    // ── Ciclo de vida ──
    override fun onStart() {
        super.onStart()
        handler.post(progressRunnable)
        // Playback resumes only if it was running when the activity stopped, and the flag is
        // cleared afterwards.
        if (resumeOnStart) player?.play()
        resumeOnStart = false
        // A countdown that onStop paused continues from the value it had reached.
        if (pendingNext != null) handler.postDelayed(countdownRunnable, 1000L)
    }

    override fun onPause() {
        super.onPause()
        // The position is saved on every pause, including the pause that precedes finish.
        savePosition()
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(progressRunnable)
        handler.removeCallbacks(countdownRunnable)
        player?.let {
            resumeOnStart = it.playWhenReady
            it.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every pending callback, including any countdown tick, is removed before the player is
        // released.
        handler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
    }
}
