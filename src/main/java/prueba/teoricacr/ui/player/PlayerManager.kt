/*
 * Keeps one ExoPlayer per process, built lazily by getPlayer and reused by init, play, pause,
 * resume and stop until release drops it; the next getPlayer then builds a new one. The remembered
 * application context is shared state: play and the last-channel preferences do nothing until
 * getPlayer or init has run at least once. The mute flag outlives the player, so a rebuilt player
 * starts at volume 0 or 1 to match it. The last channel is kept as four strings in private
 * SharedPreferences and reads back as empty text when it is missing or no context is known yet.
 */
package prueba.teoricacr.ui.player

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Un único ExoPlayer compartido por la sección de canales y la pantalla completa. Se crea con el
 * contexto de la aplicación, así que sobrevive a las actividades hasta release().
 */
object PlayerManager {

    private const val PREFS = "totaltv_prefs"

    private var player: ExoPlayer? = null
    private var appContext: Context? = null

    var currentUrl: String = ""
        private set

    var isMuted: Boolean = false
        private set

    fun getPlayer(context: Context): ExoPlayer {
        // Holding the application context rather than the caller's context keeps this object from
        // retaining an activity; the given context is used only when applicationContext is null.
        val ctx = context.applicationContext ?: context
        appContext = ctx
        // A player is built only when none exists, so a later call with a different context
        // returns the same instance.
        return player ?: ExoPlayer.Builder(ctx).build().also {
            it.volume = if (isMuted) 0f else 1f
            player = it
        }
    }

    fun init(context: Context, playerView: PlayerView) {
        playerView.player = getPlayer(context)
    }

    fun play(url: String) {
        // The URL is recorded before the early return, so currentUrl changes even when nothing can
        // play.
        currentUrl = url
        // Sin contexto conocido (ni init ni getPlayer) no hay reproductor que crear.
        val p = appContext?.let { getPlayer(it) } ?: return
        val item = if (url.contains(".m3u8", ignoreCase = true)) {
            MediaItem.Builder().setUri(url).setMimeType(MimeTypes.APPLICATION_M3U8).build()
        } else {
            MediaItem.fromUri(url)
        }
        // Replacing the media item and preparing again restarts playback from the start of the new
        // URL on every call.
        p.setMediaItem(item)
        p.prepare()
        p.play()
    }

    fun pause() {
        // Pause, resume and stop do nothing when no player exists.
        player?.pause()
    }

    fun resume() {
        player?.play()
    }

    fun stop() {
        player?.stop()
    }

    fun release() {
        player?.release()
        // appContext is kept, so a later play() builds a fresh player.
        player = null
    }

    fun setMute(mute: Boolean) {
        // The flag is stored even without a player, so the next player that is built starts muted
        // or unmuted to match.
        isMuted = mute
        player?.volume = if (mute) 0f else 1f
    }

    // ── Último canal visto ──
    fun saveLastChannel(id: String, name: String, logo: String, url: String) {
        // Nothing is saved until a context is known; apply() commits the four keys together and
        // writes them in the background.
        val ctx = appContext ?: return
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("last_channel_id", id)
            .putString("last_channel_name", name)
            .putString("last_channel_logo", logo)
            .putString("last_channel_url", url)
            .apply()
    }

    val lastChannelId: String
        get() = pref("last_channel_id")

    val lastChannelUrl: String
        get() = pref("last_channel_url")

    val lastChannelName: String
        get() = pref("last_channel_name")

    val lastChannelLogo: String
        get() = pref("last_channel_logo")

    /**
     * Both a missing context and a missing key give "".
     */
    private fun pref(key: String): String =
        appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString(key, "") ?: ""
}
