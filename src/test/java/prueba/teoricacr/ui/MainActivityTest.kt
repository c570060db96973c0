/*
 * Drives MainActivity under Robolectric through launch, section switching, back handling, search,
 * sharing and the agenda deep link. It checks the fragment manager, the bottom bar, the
 * WorkManager queue and the intents the activity started. Each test builds its own activity with
 * launch, and the private extensions read fragments by tag, count adapter items and click views.
 * Sections are fragments that are switched by hiding them, so the checks look at isAdded and
 * isHidden rather than at whether a fragment exists. Delayed work, such as the announcement
 * dialog, only appears once the main looper's clock is advanced with idleFor.
 */
package prueba.teoricacr.ui

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.time.Duration
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import prueba.teoricacr.R
import prueba.teoricacr.initWorkManager
import prueba.teoricacr.ui.fragments.ChannelsFragment
import prueba.teoricacr.waitUntil

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * initWorkManager runs before every test, because launching schedules the daily worker and the
     * first test reads its WorkInfo through WorkManager.getInstance.
     */
    @Before
    fun setUp() = initWorkManager()

    /**
     * A null intent makes buildActivity use its default launch intent. setup runs create, start,
     * postCreate, resume and visible in that order, so the controller holds a fully shown
     * activity.
     */
    private fun launch(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * Sections are looked up by the tags the activity gives them, such as frag_channels; null
     * means that section was never added.
     */
    private fun MainActivity.frag(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)
    /**
     * True only for a fragment that is both added and not hidden; a missing fragment gives null,
     * which the == true comparison turns into false.
     */
    private fun MainActivity.shown(tag: String) = frag(tag)?.let { it.isAdded && !it.isHidden } == true
    private fun MainActivity.bottomBar() = findViewById<BottomNavigationView>(R.id.bottomNavBar)
    /**
     * Clicks the view, then calls waitUntil with a condition that already holds, the step that
     * follows every interaction in these tests.
     */
    private fun MainActivity.tap(id: Int) { findViewById<View>(id).performClick(); waitUntil { true } }
    /**
     * Zero when the list or its adapter is absent, so a count can be polled before the section has
     * loaded.
     */
    private fun MainActivity.count(id: Int) = findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0

    @Test
    fun launchShowsChannelsWithBottomBarSchedulesWorkerAndAsksNotificationPermission() {
        val a = launch().get()
        assertTrue(a.frag("frag_channels") is ChannelsFragment && a.shown("frag_channels"))
        assertEquals(View.VISIBLE, a.bottomBar().visibility)
        assertEquals(R.id.menuChannels, a.bottomBar().selectedItemId)
        val work = WorkManager.getInstance(a).getWorkInfosForUniqueWork("totaltv_notif_daily").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        val asked = shadowOf(a).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        // The active announcements come 1.5 s after the activity is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // Advancing the paused main looper's clock releases the delayed post; the assertNull just
        // before it proves nothing showed earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        waitUntil(what = "announcement") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    }

    @Test
    fun bottomBarAndGearSwitchSectionsByHidingAndRotationKeepsTheSection() {
        val controller = launch()
        val a = controller.get()
        val channels = a.frag("frag_channels")
        listOf(R.id.menuAgenda to "frag_agenda", R.id.menuMovies to "frag_movies",
            R.id.menuSeries to "frag_series", R.id.menuMore to "frag_more", R.id.navSettings to "frag_settings"
        ).forEach { (id, tag) ->
            a.tap(id)
            assertTrue(tag, a.shown(tag))
            // channels was captured before the loop; the !! fails the test if the activity never
            // added it.
            assertTrue(channels!!.isHidden)
        }
        a.tap(R.id.menuChannels)
        // assertSame proves that returning to channels reuses the same fragment instance rather
        // than building a new one.
        assertSame(channels, a.frag("frag_channels"))
        assertTrue(a.shown("frag_channels") && a.frag("frag_agenda")!!.isHidden)

        a.tap(R.id.menuMovies)
        // The leading + adds land to the current qualifiers, and recreate then rebuilds the
        // activity under that configuration, as a rotation does.
        RuntimeEnvironment.setQualifiers("+land")
        val b = controller.recreate().get()
        assertTrue(b.shown("frag_movies"))
        assertTrue(b.frag("frag_channels")!!.isHidden)
        // In landscape the bottom bar is GONE and the section is marked by navMovies being
        // selected, while the restored fragment manager still shows frag_movies with channels
        // hidden.
        assertEquals(View.GONE, b.bottomBar().visibility)
        assertTrue(b.findViewById<View>(R.id.navMovies).isSelected)
    }

    @Test
    fun backClosesWebOverlayThenSearchBarThenLeaves() {
        val a = launch().get()
        // The web overlay is counted as an extra child of the window's decor view, so the child
        // count taken before opening it is the baseline.
        val decor = a.window.decorView as android.view.ViewGroup
        val children = decor.childCount
        a.openInternalWebView("https://m3u.example/", "Web")
        assertEquals(children + 1, decor.childCount)
        // Opening search while the overlay is up gives back two layers to unwind.
        a.tap(R.id.ivSearch)
        // The first back removes only the overlay: the decor returns to its baseline while the
        // search bar stays VISIBLE. The order is overlay, then search bar, then finishing the
        // activity.
        @Suppress("DEPRECATION") a.onBackPressed()
        assertEquals(children, decor.childCount)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.searchBarContainer).visibility)
        @Suppress("DEPRECATION") a.onBackPressed()
        assertEquals(View.GONE, a.findViewById<View>(R.id.searchBarContainer).visibility)
        // The activity is not finishing while either layer was still open; only the third back
        // finishes it.
        assertFalse(a.isFinishing)
        @Suppress("DEPRECATION") a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun searchFiltersTheShownSectionAndClosingRestoresIt() {
        val a = launch().get()
        // The channels list loads asynchronously, so it is polled for up to 30 seconds and must
        // hold more than one item for a filter to narrow it.
        waitUntil(30_000, "channels") { a.count(R.id.rvChannels) > 1 }
        val all = a.count(R.id.rvChannels)
        a.tap(R.id.ivSearch)
        // setText fires the text watchers, so filtering starts from typing alone; in the test data
        // exactly one channel matches cine.
        a.findViewById<EditText>(R.id.etSearch).setText("cine")
        waitUntil(what = "channel filter") { a.count(R.id.rvChannels) == 1 }
        // Closing the search bar must bring back the full count captured in all.
        a.tap(R.id.ivCloseSearch)
        waitUntil(what = "channels restored") { a.count(R.id.rvChannels) == all }

        a.tap(R.id.menuAgenda)
        waitUntil(30_000, "agenda") { a.count(R.id.rvAgenda) > 1 }
        val events = a.count(R.id.rvAgenda)
        a.tap(R.id.ivSearch)
        a.findViewById<EditText>(R.id.etSearch).setText("Lakers")
        waitUntil(what = "agenda filter") { a.count(R.id.rvAgenda) == 1 }
        // Filtering the agenda leaves the channels list untouched, because search applies only to
        // the section on screen.
        assertEquals(all, a.count(R.id.rvChannels))
        // Leaving the section with the bar open clears that section's filter too.
        a.tap(R.id.menuChannels)
        waitUntil(what = "agenda restored") { a.count(R.id.rvAgenda) == events }
    }

    @Test
    fun shareStartsAChooserWithTheAppText() {
        val a = launch().get()
        a.tap(R.id.ivShare)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer API levels, hence the suppression.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=prueba.teoricacr"))
    }

    @Test
    fun agendaDeepLinkOpensAgendaAtLaunchAndOnNewIntent() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The navigate_to extra set to agenda is the deep link; the same intent is used at launch
        // and as a new intent.
        val link = Intent(ctx, MainActivity::class.java).putExtra("navigate_to", "agenda")
        val a = launch(link).get()
        assertTrue(a.shown("frag_agenda"))
        // At launch the activity goes straight to agenda and never adds the channels fragment, so
        // the lookup is null.
        assertNull(a.frag("frag_channels"))
        assertEquals(R.id.menuAgenda, a.bottomBar().selectedItemId)

        // Here a normal launch first creates channels, and newIntent then delivers the link to the
        // running activity, which switches to agenda and hides channels rather than removing it.
        val controller = launch()
        controller.newIntent(link)
        waitUntil { true }
        val b = controller.get()
        assertTrue(b.shown("frag_agenda") && b.frag("frag_channels")!!.isHidden)
        assertEquals(R.id.menuAgenda, b.bottomBar().selectedItemId)
    }
}
