/*
 * Checks the series section, which starts paging from a random page of the chosen genre and wraps
 * around, so each page loads exactly once. Search asks the server, and serverRequests exposes the
 * requests sent. A search closed before its reply must not replace the list.
 */
package prueba.teoricacr.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prueba.teoricacr.R
import prueba.teoricacr.serverRequests
import prueba.teoricacr.ui.series.SeriesDetailActivity
import prueba.teoricacr.waitUntil

@RunWith(RobolectricTestRunner::class)
class SeriesFragmentTest {

    @Test
    fun pagesRoundFromARandomPageSearchesRemotelyAndOpensASeries() = withMain(R.id.menuSeries) { a ->
        val rv = a.list(R.id.rvSeries)
        waitUntil(60_000, "series") { rv.count > 0 }
        val chips = a.findViewById<ViewGroup>(R.id.filterContainer)
        assertEquals(listOf("Acción", "Drama", "Animación"), chips.texts())
        val first = rv.texts(R.id.tvSeriesTitle)
        // With pages of 24, 24 and 8, the first page is 8 long only when the random start lands on
        // the last page.
        assertTrue(first.size == 24 || first.size == 8)
        // Acción has 56 series on pages of 24, 24 and 8: from any start page each page comes once.
        repeat(2) { val n = rv.count; rv.scrollDown(); waitUntil(what = "next page") { rv.count > n } }
        // No page is left, so there is no count to wait for; the sleep gives any repeated load
        // time to show up, and the 56-item checks below would catch it.
        rv.scrollDown(); Thread.sleep(500); waitUntil { true }
        val all = rv.texts(R.id.tvSeriesTitle)
        assertEquals(56, all.size)
        assertEquals(56, all.toSet().size)
        // The first page stays at the head of the list, so the later pages were appended after it.
        assertEquals(first, all.take(first.size))

        a.tap(R.id.ivSearch)
        a.findViewById<EditText>(R.id.etSearch).setText("frontera")
        waitUntil(what = "search results") { rv.count == 2 }
        assertEquals(setOf("Frontera Norte", "Última Frontera"), rv.texts(R.id.tvSeriesTitle).toSet())
        a.tap(R.id.ivCloseSearch)
        assertEquals(all, rv.texts(R.id.tvSeriesTitle))
        // A search closed before its answer comes: the answer is dropped, and the list shows again.
        val before = serverRequests().size
        a.tap(R.id.ivSearch)
        a.findViewById<EditText>(R.id.etSearch).setText("frontera")
        a.tap(R.id.ivCloseSearch)
        // Seeing the request in the server log proves the search was sent before the close. The
        // half-second sleep then lets its reply arrive, and it must be dropped.
        waitUntil(what = "search request") { serverRequests().drop(before).any { "buscador_series.php?q=frontera" in it } }
        Thread.sleep(500); waitUntil { true }
        assertEquals(all, rv.texts(R.id.tvSeriesTitle))
        assertEquals(View.VISIBLE, rv.visibility)

        rv.row(all.indexOf("Código Rojo")).tap()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(SeriesDetailActivity::class.java.name, started.component?.className)
        assertEquals(listOf("https://backend.example/serie/codigo-rojo", "Código Rojo", "https://m3u.example/posters/codigo-rojo.png"),
            listOf("series_url", "series_title", "series_poster").map { started.getStringExtra(it) })

        chips.child("Drama").tap()
        // Another genre reloads the list with that genre's series, eight for Drama.
        waitUntil(what = "Drama") { rv.count == 8 }
        assertTrue("Vidas Cruzadas" in rv.texts(R.id.tvSeriesTitle))
    }
}
