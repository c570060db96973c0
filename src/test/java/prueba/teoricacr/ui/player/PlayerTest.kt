/*
 * Drives the playback screens under Robolectric against the test server. It covers channel taps
 * through the process-wide PlayerManager, the VOD PlayerActivity with its speed and mute controls,
 * error and retry, episode resume and the next-episode card, the agenda's intercept-then-embed
 * fallback, and the full-screen controls. Server traffic is checked through serverRequests(), a
 * log of request lines. Each test records that log's size before an action so waitForRequest looks
 * only at lines logged afterwards. playUntil both sleeps and advances the main looper, which the
 * player's progress needs, and the shared player is reset before and after every test.
 */
package prueba.teoricacr.ui.player

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prueba.teoricacr.R
import prueba.teoricacr.initWorkManager
import prueba.teoricacr.serverRequests
import prueba.teoricacr.ui.MainActivity
import prueba.teoricacr.ui.series.SeriesDetailActivity
import prueba.teoricacr.waitUntil

/** The player jobs against the stand-in server: channels, movies, episodes, agenda links, full screen. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private val ctx: Context = ApplicationProvider.getApplicationContext()

    /** PlayerManager is a process-wide object: no test starts or leaves with its player. */
    @Before
    @After
    fun releaseSharedPlayer() {
        // Mute is PlayerManager state too, so it is cleared along with the player.
        PlayerManager.setMute(false)
        PlayerManager.release()
    }

    /** Lets the player's clock run (it follows Robolectric's SystemClock) until [done] holds. */
    private fun playUntil(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        // The deadline is real time while each pass also advances the looper by 500 ms. A 30 s
        // timeout therefore allows at most about 600 passes, or about five minutes of emulated
        // time.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    /** Waits for a server line containing every part, among those logged after [from] lines. */
    private fun waitForRequest(from: Int, vararg parts: String) = waitUntil(20_000, parts.joinToString(" ")) {
        // drop(from) skips lines logged before the action, and every part must appear in the same
        // line.
        serverRequests().drop(from).any { line -> parts.all { it in line } }
    }

    /**
     * Only attached children are searched, so the row must already be laid out. first throws when
     * no row shows the text.
     */
    private fun rowWithText(rv: RecyclerView, id: Int, text: String): View =
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(id)?.text?.toString() == text }

    /**
     * The double-bang throws if the view has no player attached yet.
     */
    private fun playerOf(a: Activity) = a.findViewById<PlayerView>(R.id.playerView).player!!
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Compares icons by the resource they were created from, so a swapped drawable shows up as a
     * different id.
     */
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId

    @Test
    fun tappingAChannelPlaysItsUrlThroughPlayerManager() {
        initWorkManager()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rv = main.findViewById<RecyclerView>(R.id.rvChannels)
        waitUntil(30_000, "the channel list") { rv.childCount > 0 }
        val url = "https://m3u.example/media/noticias-24/index.m3u8"
        val before = serverRequests().size

        rowWithText(rv, R.id.tvChannelName, "Noticias 24").performClick()

        assertEquals(url, PlayerManager.currentUrl)
        // Checks both the URL PlayerManager recorded and the item the player actually loaded.
        assertEquals(url, PlayerManager.getPlayer(main).currentMediaItem!!.localConfiguration!!.uri.toString())
        waitForRequest(before, "GET m3u.example /media/noticias-24/index.m3u8")
        assertEquals("Noticias 24", text(main, R.id.tvCurrentChannelName))
    }

    @Test
    fun movieRowOpensPlayerThatPlaysTheVodWithItsControls() {
        initWorkManager()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavBar).selectedItemId = R.id.menuMovies
        // The elvis fallback covers the moment before the movies screen has inflated its list,
        // when the lookup gives null.
        waitUntil(30_000, "the movie grid") { (main.findViewById<RecyclerView>(R.id.rvMovies)?.childCount ?: 0) > 0 }
        val rv = main.findViewById<RecyclerView>(R.id.rvMovies)
        val title = rv.getChildAt(0).findViewById<TextView>(R.id.tvMovieTitle).text.toString()
        rv.getChildAt(0).performClick()
        // The started intent is only recorded. The activity is built by hand from it further down,
        // and reading it here consumes it.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(title, intent.getStringExtra("player_title"))
        val url = intent.getStringExtra("player_url")!!
        val before = serverRequests().size

        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        val exo = playerOf(player)
        assertEquals(url, exo.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(title, text(player, R.id.tvTitle))
        // The duration reaches 0:02 only once the media has loaded, which proves playback started.
        playUntil("the movie's duration") { text(player, R.id.tvDuration) == "0:02" }
        assertTrue(shown(player, R.id.tvPosition) && shown(player, R.id.timeBar))
        assertFalse(shown(player, R.id.tvLiveIndicator))
        // The URL's host and index.m3u8 are cut off so the middle path, for example /media/x/,
        // matches the request line.
        waitForRequest(before, "GET m3u.example", url.substringAfter("m3u.example").substringBefore("index.m3u8"))

        val speed = player.findViewById<TextView>(R.id.btnSpeed)
        // Five taps go through 1.25x, 1.5x, 2x and 0.5x and back to 1x. Each step checks both the
        // label and the player's actual speed.
        val seen = (1..5).map { speed.performClick(); speed.text.toString() to exo.playbackParameters.speed }
        assertEquals(listOf("1.25x" to 1.25f, "1.5x" to 1.5f, "2x" to 2f, "0.5x" to 0.5f, "1x" to 1f), seen)
        val mute = player.findViewById<ImageView>(R.id.btnMute)
        mute.performClick()
        assertEquals(0f, exo.volume)
        assertEquals(R.drawable.ic_volume_off, icon(mute))
        mute.performClick()
        assertEquals(1f, exo.volume)
        assertEquals(R.drawable.ic_volume_on, icon(mute))
    }

    @Test
    fun unplayableMovieShowsTheErrorAndRetryLoadsItAgain() {
        val url = "https://m3u.example/media/no-existe.mp4"
        val intent = Intent(ctx, PlayerActivity::class.java)
            .putExtra("player_url", url).putExtra("player_title", "No existe")
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        // The file does not exist on the server, so loading fails and the error layout appears
        // once the looper has run.
        playUntil("the error") { shown(player, R.id.errorLayout) }
        assertEquals("No se pudo reproducir el contenido", text(player, R.id.tvError))
        val before = serverRequests().size

        player.findViewById<View>(R.id.btnRetry).performClick()

        // Retry hides the error at once, before the new load has any result.
        assertFalse(shown(player, R.id.errorLayout))
        waitForRequest(before, "GET m3u.example /media/no-existe.mp4")
        // The file is still missing, so the error coming back shows that retry really loaded it
        // again.
        playUntil("the error again") { shown(player, R.id.errorLayout) }
    }

    @Test
    fun episodeReachesTheNextEpisodeCardAndWatchNowPlaysTheNextOne() {
        val detail = Robolectric.buildActivity(
            SeriesDetailActivity::class.java,
            Intent(ctx, SeriesDetailActivity::class.java)
                .putExtra("series_url", "https://backend.example/serie/codigo-rojo")
                .putExtra("series_title", "Código Rojo (2021)")
        ).setup().get()
        val episodes = detail.findViewById<RecyclerView>(R.id.rvEpisodes)
        waitUntil(20_000, "the episodes") { episodes.childCount > 0 }
        // Tapping an episode opens a server-choice dialog, and its first item is chosen.
        episodes.getChildAt(0).performClick()
        waitUntil(20_000, "the server dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        // peek leaves the intent in place so the next line can take it.
        waitUntil(20_000, "the player intent") { shadowOf(detail).peekNextStartedActivity() != null }
        val intent = shadowOf(detail).nextStartedActivity
        // A position saved earlier for this episode is where playback starts.
        val prefs = ctx.getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)
        // The key pairs the series title in its stored form with the tag T1E1. It is written
        // before PlayerActivity is built, so the position is there when playback is set up.
        prefs.edit().putLong("pos_código_rojo_2021|T1E1", 1_000L).commit()

        val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        val player = controller.get()
        assertEquals("Código Rojo (2021) — Episodio 1", text(player, R.id.tvTitle))
        // The player resumed at or past the 1 000 ms saved just before.
        assertTrue(playerOf(player).currentPosition >= 1_000L)
        playUntil("the next-episode card") { shown(player, R.id.nextEpisodeCard) }
        assertEquals("T1E2 · Episodio 2", text(player, R.id.tvNextEpisodeTitle))
        val before = serverRequests().size

        player.findViewById<View>(R.id.btnWatchNow).performClick()

        assertFalse(shown(player, R.id.nextEpisodeCard))
        waitUntil(20_000, "the next episode's title") { text(player, R.id.tvTitle) == "Código Rojo (2021) — Episodio 2" }
        // The next episode is resolved through the proxy with its own slug first, and only then is
        // its playlist fetched.
        waitForRequest(before, "dynamic_hls_proxy_v2.php", "codigo-rojo-1-2")
        waitForRequest(before, "GET m3u.example /media/codigo-rojo-1-2/index.m3u8")
        playUntil("the next episode playing") {
            playerOf(player).playbackState == Player.STATE_READY && playerOf(player).currentPosition > 0
        }
        // Pausing the activity saves the position. The finished episode's entry is dropped and the
        // new one holds a position above zero.
        controller.pause()
        assertFalse(prefs.contains("pos_código_rojo_2021|T1E1"))
        assertTrue(prefs.getLong("pos_código_rojo_2021|T1E2", 0L) > 0L)
    }

    @Test
    fun agendaLinkFallsBackToTheEmbedPageAfterItsTimeout() {
        val url = "https://streamtp10.com/global1.php?stream=espn"
        val intercept = Robolectric.buildActivity(
            StreamInterceptActivity::class.java,
            Intent(ctx, StreamInterceptActivity::class.java).putExtra("intercept_url", url)
                .putExtra("intercept_title", "ESPN").putExtra("intercept_from_agenda", true)
        ).setup().get()
        // The intercepting WebView is the last child added to the decor view, not part of the
        // content view.
        val hidden = (intercept.window.decorView as ViewGroup).let { it.getChildAt(it.childCount - 1) as WebView }
        assertEquals(url, shadowOf(hidden).lastLoadedUrl)
        assertEquals("https://streamtp10.com/", shadowOf(hidden).lastAdditionalHttpHeaders["Referer"])

        // The fallback fires at 15 seconds: the activity is still open at 14 seconds and finishing
        // after one more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        assertFalse(intercept.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(intercept.isFinishing)
        val intent = shadowOf(intercept).nextStartedActivity
        assertEquals(EmbedActivity::class.java.name, intent.component!!.className)
        // EmbedActivity receives the same URL the intercept tried.
        assertEquals(url, intent.getStringExtra("embed_url"))

        val embed = Robolectric.buildActivity(EmbedActivity::class.java, intent).setup().get()
        // The embed page's WebView is the first child of the content view.
        val page = embed.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(url, shadowOf(page).lastLoadedUrl)
        embed.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(embed.isFinishing)
    }

    @Test
    fun fullScreenControlsDriveTheSharedPlayer() {
        val url = "https://m3u.example/media/deportes-1-hd/index.m3u8"
        // No new player is made; the full-screen screen is expected to drive this same
        // PlayerManager instance.
        val exo = PlayerManager.getPlayer(ctx)
        PlayerManager.play(url)
        playUntil("the channel playing") { exo.isPlaying }
        val intent = Intent(ctx, FullScreenPlayerActivity::class.java).putExtra("url", url)
            .putExtra("channel_name", "Deportes 1 HD").putExtra("channel_logo", "")
        val fs = Robolectric.buildActivity(FullScreenPlayerActivity::class.java, intent).setup().get()
        assertEquals("Deportes 1 HD", text(fs, R.id.fsChannelName))
        val playPause = fs.findViewById<ImageView>(R.id.fsPlayPause)
        assertEquals(R.drawable.ic_pause, icon(playPause))

        playPause.performClick()
        // Play/pause toggles playWhenReady. Resuming keeps the same URL rather than reloading
        // another.
        assertFalse(exo.playWhenReady)
        assertEquals(R.drawable.ic_play, icon(playPause))
        playPause.performClick()
        assertTrue(exo.playWhenReady)
        assertEquals(url, PlayerManager.currentUrl)
        assertEquals(R.drawable.ic_pause, icon(playPause))

        val mute = fs.findViewById<ImageView>(R.id.fsMute)
        mute.performClick()
        // Full-screen mute goes through PlayerManager state and the shared player's volume, not a
        // local flag.
        assertTrue(PlayerManager.isMuted)
        assertEquals(0f, exo.volume)
        mute.performClick()
        assertFalse(PlayerManager.isMuted)

        val others = listOf(R.id.fsPlayPause, R.id.fsMute, R.id.fsPrev, R.id.fsNext, R.id.fsFavorite, R.id.fsExitFullscreen)
        // The lock hides every other control. Back while locked unlocks instead of finishing, and
        // only the exit button closes the screen.
        fs.findViewById<View>(R.id.fsLock).performClick()
        assertTrue(others.none { shown(fs, it) })
        fs.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(fs.isFinishing)
        assertTrue(others.all { shown(fs, it) })
        fs.findViewById<View>(R.id.fsExitFullscreen).performClick()
        assertTrue(fs.isFinishing)
    }
}
