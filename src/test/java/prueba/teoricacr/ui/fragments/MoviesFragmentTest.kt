/*
 * Checks the movies section: the list shows thirty movies per page, and a scroll to the end adds
 * the next page. A genre chip filters and a second tap clears it, search filters by title, and a
 * tapped movie starts PlayerActivity with its URL and title.
 */
package prueba.teoricacr.ui.fragments

import android.view.ViewGroup
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prueba.teoricacr.R
import prueba.teoricacr.ui.player.PlayerActivity
import prueba.teoricacr.waitUntil

@RunWith(RobolectricTestRunner::class)
class MoviesFragmentTest {

    @Test
    fun pagesByThirtyChipsAndSearchFilterAndAMovieOpensThePlayer() = withMain(R.id.menuMovies) { a ->
        val rv = a.list(R.id.rvMovies)
        waitUntil(60_000, "movies") { rv.count > 0 }
        assertEquals(30, rv.count)
        rv.scrollDown()
        assertEquals(60, rv.count)
        val chips = a.findViewById<ViewGroup>(R.id.filterContainer)
        assertEquals(listOf("Acción", "Animación", "Comedia", "Terror"), chips.texts())
        chips.child("Terror").tap()
        // Terror narrows the list to 18. Tapping the chip again clears the filter and leaves one
        // page of 30, not the 60 loaded before.
        assertEquals(18, rv.count)
        assertTrue("El Pozo" in rv.texts(R.id.tvMovieTitle))
        chips.child("Terror").tap()
        assertEquals(30, rv.count)
        a.tap(R.id.ivSearch)
        a.findViewById<EditText>(R.id.etSearch).setText("ecos")
        assertEquals(listOf("Ecos en la Oscuridad"), rv.texts(R.id.tvMovieTitle))
        rv.row(0).tap()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component?.className)
        assertEquals("https://m3u.example/media/pelicula-40/index.m3u8", started.getStringExtra("player_url"))
        assertEquals("Ecos en la Oscuridad", started.getStringExtra("player_title"))
    }
}
