/*
 * Checks the agenda section through MainActivity, using the withMain, list, row, texts and tap
 * helpers from ChannelsFragmentTest.kt. In portrait a tapped row expands an inline submenu of
 * stream options; in landscape the row opens a dialog instead. Either way, choosing an option
 * starts StreamInterceptActivity with that option's URL, the event title and a from-agenda flag.
 */
package prueba.teoricacr.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import prueba.teoricacr.R
import prueba.teoricacr.ui.player.StreamInterceptActivity
import prueba.teoricacr.waitUntil

@RunWith(RobolectricTestRunner::class)
class AgendaFragmentTest {

    @Test
    fun groupsTheFeedByTitleLabelsStatusAndARowOptionOpensTheStream() = withMain(R.id.menuAgenda) { a ->
        val today = LocalDate.now(ZoneOffset.ofHours(-5)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        waitUntil(60_000, "agenda") { a.findViewById<TextView>(R.id.tvAgendaTitle).text == "Agenda del $today" }
        val rv = a.list(R.id.rvAgenda)
        val names = rv.texts(R.id.tvEventName)
        // Nine feed entries, two of them with the same title.
        assertEquals(8, names.toSet().size)
        assertEquals(8, names.size)
        val liga = names.indexOf("Liga MX: América vs Chivas")
        val status = rv.texts(R.id.tvEventDate)
        assertEquals("EN VIVO", status[liga])
        assertEquals("FINALIZADO", status[names.indexOf("Premier League: Arsenal vs Chelsea")])
        assertEquals(View.GONE, rv.row(liga).findViewById<View>(R.id.submenuContainer).visibility)
        rv.row(liga).tap()
        // row() binds a fresh holder on each call, so seeing VISIBLE after the tap proves the
        // expanded state is kept by the adapter and not just by one view.
        val options = rv.row(liga).findViewById<ViewGroup>(R.id.submenuContainer)
        assertEquals(View.VISIBLE, options.visibility)
        // In portrait, the second option with a repeated channel name carries a numbered suffix;
        // the landscape dialog below shows both names bare.
        assertEquals(listOf("TUDN", "TUDN · Opción 2"), options.texts())
        options.child("TUDN · Opción 2").tap()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(StreamInterceptActivity::class.java.name, started.component?.className)
        assertEquals("https://streamtp10.com/global1.php?stream=canal5mx", started.getStringExtra("intercept_url"))
        assertEquals(names[liga], started.getStringExtra("intercept_title"))
        assertTrue(started.getBooleanExtra("intercept_from_agenda", false))
    }

    @Test
    @Config(qualifiers = "land")
    fun inLandscapeARowOpensTheOptionsDialog() = withMain(R.id.navAgenda) { a ->
        val rv = a.list(R.id.rvAgenda)
        waitUntil(60_000, "agenda") { rv.count > 0 }
        val liga = rv.texts(R.id.tvEventName).indexOf("Liga MX: América vs Chivas")
        rv.row(liga).tap()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val names = mutableListOf<TextView>()
        // Walks the dialog's view tree depth first and collects every TextView tagged tvName, in
        // layout order.
        fun collect(v: View) { if (v is TextView && v.tag == "tvName") names += v; (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { collect(g.getChildAt(it)) } } }
        collect(dialog.window!!.decorView)
        assertEquals(listOf("TUDN", "TUDN"), names.map { it.text.toString() })
        (names[1].parent.parent.parent as View).tap()
        assertTrue(!dialog.isShowing)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(StreamInterceptActivity::class.java.name, started.component?.className)
        assertEquals("https://streamtp10.com/global1.php?stream=canal5mx", started.getStringExtra("intercept_url"))
    }
}
