/*
 * Covers the channels section and holds the helpers that the other fragment tests share. withMain
 * and withMainController build MainActivity, tap a bottom-bar item and run the test body, then
 * always tear the activity down. row, texts and count read a RecyclerView through its adapter, and
 * scrollDown forces a layout so that paging can trigger. The tests cover group chips, favorites
 * kept in the totaltv_prefs preferences, the overlay controls driving PlayerManager, the
 * full-screen player, and a view destroyed while channels load.
 */
package prueba.teoricacr.ui.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import prueba.teoricacr.R
import prueba.teoricacr.initWorkManager
import prueba.teoricacr.ui.MainActivity
import prueba.teoricacr.ui.player.FullScreenPlayerActivity
import prueba.teoricacr.ui.player.PlayerManager
import prueba.teoricacr.waitUntil

/** Runs [block] on a started MainActivity after tapping the bottom-bar [item], then destroys it. */
internal fun withMain(item: Int = R.id.menuChannels, block: (MainActivity) -> Unit) = withMainController(item) { block(it.get()) }

/**
 * The item tap comes before the body, so every body starts on that section. The finally block
 * tears the activity down even when the body throws.
 */
internal fun withMainController(item: Int = R.id.menuChannels, block: (ActivityController<MainActivity>) -> Unit) {
    initWorkManager()
    val c = Robolectric.buildActivity(MainActivity::class.java).setup()
    try { c.get().tap(item); block(c) } finally { c.pause().stop().destroy() }
}

internal fun Activity.tap(id: Int) = findViewById<View>(id).tap()
internal fun View.tap() { performClick(); waitUntil { true } }
/**
 * The !! makes a missing list fail here rather than in a later null check.
 */
internal fun Activity.list(id: Int) = findViewById<RecyclerView>(id)!!
/**
 * Zero while there is no adapter, so it can be polled before loading ends.
 */
internal val RecyclerView.count get() = adapter?.itemCount ?: 0

/** Row [i] as the list shows it: a holder of the list's own adapter bound to that position. */
internal fun RecyclerView.row(i: Int): View {
    // The cast drops the adapter's own holder type so that createViewHolder and bindViewHolder can
    // be called generically. Each call builds a new, unattached holder, so what it shows comes
    // from the adapter's data, not from a recycled view.
    @Suppress("UNCHECKED_CAST") val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return a.createViewHolder(this, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
}
/**
 * Builds a row for every position, not only the visible ones, so the result covers the whole list.
 */
internal fun RecyclerView.texts(id: Int) = (0 until count).map { row(it).findViewById<TextView>(id).text.toString() }
/**
 * Assumes every child is a TextView; any other child throws ClassCastException.
 */
internal fun ViewGroup.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }
/**
 * first throws NoSuchElementException when no child has exactly that text.
 */
internal fun ViewGroup.child(text: String) = (0 until childCount).map { getChildAt(it) as TextView }.first { it.text == text }

/** Lays the list out 300 px high (less than two poster rows) and drags it to its end, as a swipe up does. */
internal fun RecyclerView.scrollDown() {
    // EXACTLY specs fix the size at 1080 by 300 whatever the layout params say. RecyclerView
    // clamps the 100000 px scroll at the end of its content, so it reaches the last row.
    measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 300); scrollBy(0, 100_000); waitUntil { true }
}

@RunWith(RobolectricTestRunner::class)
class ChannelsFragmentTest {

    /**
     * Waits up to a minute for at least eight channels, the number the first test names, before
     * the list is used.
     */
    private fun MainActivity.channels() = list(R.id.rvChannels).also { waitUntil(60_000, "channels") { it.count >= 8 } }
    /**
     * Null when the favorites key was never written, which differs from the empty set saved after
     * un-favoriting.
     */
    private fun favorites() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE).getStringSet("favorites", null)

    @Test
    fun showsThePlaylistsChannelsAndAChipFiltersByGroup() = withMain { a ->
        val rv = a.channels()
        assertEquals(listOf("Noticias 24", "Cine Clásico", "Música Latina", "Documentales HD", "Telenovelas Plus",
            "Deportes 1 HD", "Fútbol Total", "Motor TV"), rv.texts(R.id.tvChannelName).take(8))
        // Channel numbers are positions counted from one, so the eighth row shows 8.
        assertEquals((1..8).map { "$it" }, rv.texts(R.id.tvChannelNumber).take(8))
        val chips = a.findViewById<ViewGroup>(R.id.categoryContainer)
        assertEquals("Todos", chips.texts().first())
        assertTrue(chips.texts().containsAll(listOf("Cine", "Deportes", "Entretenimiento", "Música", "Noticias")))
        // Favoritos has its own button, btnFavoritosText, so it must not appear as a group chip.
        assertFalse(chips.texts().any { it == "Favoritos" || it == "Infantil" })
        val all = rv.count
        chips.child("Deportes").tap()
        // Deportes keeps only that group's three channels, in playlist order.
        assertEquals(listOf("Deportes 1 HD", "Fútbol Total", "Motor TV"), rv.texts(R.id.tvChannelName).take(3))
        assertFalse("Noticias 24" in rv.texts(R.id.tvChannelName))
        chips.child("Todos").tap()
        assertEquals(all, rv.count)
    }

    @Test
    fun heartSavesTheCurrentChannelAndFavoritosShowsOnlyFavorites() = withMain { a ->
        val rv = a.channels()
        // Row 6 is Fútbol Total, which is displayed with number 7, yet the heart stores its id as
        // the string 6. The full-screen test stores 0 for row 0 in the same way.
        rv.row(6).tap()
        a.tap(R.id.ivFavoriteInfoBar)
        assertEquals(setOf("6"), favorites())
        a.tap(R.id.btnFavoritosText)
        assertEquals(listOf("Fútbol Total"), rv.texts(R.id.tvChannelName))
        // Un-favoriting while the filter is on takes the channel off the list at once.
        a.tap(R.id.ivFavoriteInfoBar)
        assertEquals(emptySet<String>(), favorites())
        // With the Favoritos filter on and no favorites left the list is empty; the next tap on
        // the button turns the filter off again.
        assertEquals(0, rv.count)
        a.tap(R.id.btnFavoritosText)
        assertTrue(rv.count >= 8)
    }

    @Test
    fun theLastChannelComesBackAndTheOverlayControlsDriveThePlayer() {
        // commit writes synchronously, so the saved last_channel_id is in place before the
        // activity reads it at launch.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)
            .edit().putString("last_channel_id", "3").commit()
        withMain { a ->
            a.channels()
            // Id 3 maps to Documentales HD, the fourth row, so the last channel is restored by id.
            assertEquals("Documentales HD", a.findViewById<TextView>(R.id.tvCurrentChannelName).text)
            a.tap(R.id.ivNextChannel)
            // Next moves to the following channel in list order, Telenovelas Plus, and
            // PlayerManager's current URL follows it.
            assertEquals("https://m3u.example/media/telenovelas-plus/index.m3u8", PlayerManager.currentUrl)
            a.tap(R.id.ivPrevChannel)
            assertEquals("Documentales HD", a.findViewById<TextView>(R.id.tvCurrentChannelName).text)
            a.tap(R.id.ivMute)
            assertTrue(PlayerManager.isMuted)
            a.tap(R.id.ivMute)
            a.tap(R.id.ivPlayPause)
            // Play/pause toggles playWhenReady on the shared player, so the same player is read
            // before and after.
            assertFalse(PlayerManager.getPlayer(a).playWhenReady)
            a.tap(R.id.ivPlayPause)
            assertTrue(PlayerManager.getPlayer(a).playWhenReady)
            // Locked: only the lock stays, and a tap on the player opens nothing.
            shadowOf(a).clearNextStartedActivities()
            a.tap(R.id.ivLockScreen)
            assertEquals(View.GONE, a.findViewById<View>(R.id.ivNextChannel).visibility)
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivLockScreen).visibility)
            a.tap(R.id.playerView)
            assertNull(shadowOf(a).nextStartedActivity)
        }
    }

    @Test
    fun fullScreenNextAndHeartActOnTheChannelsSection() = withMainController { c ->
        val a = c.get()
        a.channels().row(0).tap()
        a.tap(R.id.ivFavoriteInfoBar)
        val first = "https://m3u.example/media/noticias-24/index.m3u8"
        assertEquals(first, PlayerManager.currentUrl)
        a.tap(R.id.playerView)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(FullScreenPlayerActivity::class.java.name, intent.component?.className)
        assertEquals(first to "Noticias 24", intent.getStringExtra("url") to intent.getStringExtra("channel_name"))
        c.pause().stop()
        // The full-screen activity is built from the exact intent the main activity started, so it
        // gets the same url and channel_name extras.
        val fs = Robolectric.buildActivity(FullScreenPlayerActivity::class.java, intent).setup()
        val heart = fs.get().findViewById<ImageView>(R.id.fsFavorite)
        // createdFromResId gives the drawable resource the heart was set from, which tells filled
        // from outline.
        fun heart() = shadowOf(heart.drawable).createdFromResId
        assertEquals(R.drawable.ic_favorite_filled, heart())
        fs.get().tap(R.id.fsNext)
        assertEquals("https://m3u.example/media/cine-clasico/index.m3u8", PlayerManager.currentUrl)
        // The video stays on the full-screen view, not on the channels screen behind it.
        assertNull(a.findViewById<PlayerView>(R.id.playerView).player)
        // The channels screen still updates its name label, so on return it shows the channel
        // chosen in full screen.
        assertEquals("Cine Clásico", a.findViewById<TextView>(R.id.tvCurrentChannelName).text)
        // The overlay follows the switch.
        assertEquals("Cine Clásico", fs.get().findViewById<TextView>(R.id.fsChannelName).text)
        assertEquals(R.drawable.ic_favorite_outline, heart())
        fs.get().tap(R.id.fsFavorite)
        // Cine Clásico has id 1, so favoriting it next to the earlier channel 0 gives the set of
        // both.
        assertEquals(setOf("0", "1"), favorites())
        assertEquals(R.drawable.ic_favorite_filled, heart())
        fs.get().tap(R.id.fsFavorite)
        assertEquals(setOf("0"), favorites())
        assertEquals(R.drawable.ic_favorite_outline, heart())
        fs.pause().stop().destroy()
        // Resuming the main activity lets the pause, stop and destroy in withMainController's
        // finally run from the resumed state.
        c.start().resume()
    }

    @Test
    fun aViewDestroyedWhileChannelsLoadIsLeftAloneAndANewViewLoadsThem() {
        initWorkManager()
        // The activity is built without setup so that a lifecycle callback can be registered
        // first. That callback detaches the first ChannelsFragment as soon as its view exists,
        // destroying the view while the channel load is still running.
        val c = Robolectric.buildActivity(MainActivity::class.java)
        val fm = c.get().supportFragmentManager
        var detached: Fragment? = null
        fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, s: Bundle?) {
                if (f is ChannelsFragment && detached == null) { detached = f; fm.beginTransaction().detach(f).commit() }
            }
        }, false)
        // A coroutine's uncaught exception, the app's crash, goes to the main thread's handler.
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Collects uncaught errors instead of letting them end the run; the previous handler is
        // restored in finally.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        c.setup()
        try {
            // Two seconds: time enough for the first load to end, had it gone on.
            repeat(40) { Thread.sleep(50); waitUntil { true } }
            // The detached fragment has no view, and nothing crashed in the time the first load
            // would have taken to finish.
            assertNull(detached!!.view)
            assertEquals(emptyList<Throwable>(), crashes)
            // Reattaching gives the fragment a new view, and channels() then waits for that view
            // to load at least eight channels.
            fm.beginTransaction().attach(detached!!).commitNow()
            c.get().channels()
        } finally { main.uncaughtExceptionHandler = handler; c.pause().stop().destroy() }
    }
}
