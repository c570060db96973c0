/*
 * Opens SeriesDetailActivity for a series with two seasons and checks the season tabs. T1 and T2
 * appear with four season-1 episodes listed, and tapping the second tab replaces them with the
 * three of season 2. list, count, texts, row and tap are imported from the fragments test package.
 */
package prueba.teoricacr.ui.series

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import prueba.teoricacr.R
import prueba.teoricacr.ui.fragments.count
import prueba.teoricacr.ui.fragments.list
import prueba.teoricacr.ui.fragments.row
import prueba.teoricacr.ui.fragments.tap
import prueba.teoricacr.ui.fragments.texts
import prueba.teoricacr.waitUntil

@RunWith(RobolectricTestRunner::class)
class SeriesDetailActivityTest {

    @Test
    fun seasonTabsSwitchTheEpisodeList() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SeriesDetailActivity::class.java)
            .putExtra("series_url", "https://backend.example/serie/codigo-rojo").putExtra("series_title", "Código Rojo")
        val c = Robolectric.buildActivity(SeriesDetailActivity::class.java, intent).setup()
        val a = c.get()
        val tabs = a.list(R.id.rvSeasons)
        val episodes = a.list(R.id.rvEpisodes)
        // Seasons come from the server, hence the long wait before anything is read.
        waitUntil(60_000, "seasons") { tabs.count > 0 }
        assertEquals(listOf("T1", "T2"), tabs.texts(R.id.tvSeasonLabel))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.seasonsContainer).visibility)
        assertEquals((1..4).map { "Temporada 1 · Episodio $it" }, episodes.texts(R.id.tvEpisodeSub))
        tabs.row(1).tap()
        // This is checked right after the tap, with no wait.
        assertEquals((1..3).map { "Temporada 2 · Episodio $it" }, episodes.texts(R.id.tvEpisodeSub))
        // The activity is taken through pause, stop and destroy so its work does not outlive the
        // test.
        c.pause().stop().destroy()
    }
}
