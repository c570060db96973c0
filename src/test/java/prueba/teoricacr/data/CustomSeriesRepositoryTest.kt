/*
 * The first test loads series from the test backend. It checks that a series is left out, that
 * seasons are sorted, that episodes without servers are dropped, and that nameless servers and
 * missing numbers get defaults; it then binds the result through CustomSeriesGridAdapter. The
 * second test feeds hand-written JSON through answering to check title order and the dropping of
 * seasons that end up empty.
 */
package prueba.teoricacr.data

import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prueba.teoricacr.answering
import prueba.teoricacr.data.model.CustomSeries
import prueba.teoricacr.data.model.CustomServer
import prueba.teoricacr.data.repository.CustomSeriesRepository
import prueba.teoricacr.ui.fragments.CustomSeriesGridAdapter

@RunWith(RobolectricTestRunner::class)
class CustomSeriesRepositoryTest {

    @Test
    fun loadsActiveSeriesWithPlayableEpisodesInSeasonOrder() = runBlocking {
        val byId = CustomSeriesRepository().loadCustomSeries().associateBy { it.id }
        // This key is in the data but not in the result, so the loader excluded that series.
        assertFalse("-Ob7DvBV2YwWNgtgi9RC" in byId)

        // Season "2" is stored before "1"; "Sin servidores" has none; "La cosecha"'s server has no name.
        val cronicas = byId.getValue("-Ob7DSHwxJ1PiH2aAWiK")
        // Season 2 is stored first but comes second, and "Sin servidores" is missing from the
        // titles.
        assertEquals(listOf(1 to listOf("Piloto", "La tormenta"), 2 to listOf("El regreso", "La cosecha")),
            cronicas.seasons.map { s -> s.number to s.episodes.map { it.title } })
        // The server without a name is called "Servidor 1".
        assertEquals(listOf(CustomServer("Servidor 1", "https://m3u.example/media/clip.mp4")),
            cronicas.seasons[1].episodes[1].servers)

        // Without active, number fields the series shows, numbered by key and position.
        val turno = byId.getValue("-Ob7DgEihReRNTnSOzh2")
        assertEquals(listOf(1 to listOf(1, 2)), turno.seasons.map { s -> s.number to s.episodes.map { it.number } })

        // The grid shows them by title and hands a tapped one back.
        val tapped = mutableListOf<CustomSeries>()
        // The tap callback just collects series so the click can be checked.
        val grid = CustomSeriesGridAdapter { tapped += it }.apply { submitList(listOf(cronicas, turno)) }
        // The RecyclerView parent only supplies a context and layout params for inflating the row.
        val holder = grid.createViewHolder(RecyclerView(ApplicationProvider.getApplicationContext()), 0)
        // Binds position 1, which is turno.
        grid.bindViewHolder(holder, 1)
        assertEquals(turno.title, holder.tvTitle.text.toString())
        holder.root.performClick()
        assertEquals(listOf(turno), tapped)
    }

    @Test
    fun handMadeSeriesSortByTitleAndDropSeasonsLeftEmpty() = runBlocking {
        // Zeta's only episode has no servers, so the episode is dropped and its season is then
        // empty, but the series stays with 0 seasons. Alfa's untitled episode stays because it has
        // a server, and Alfa comes first although its key comes second, so sorting is by title.
        val series = CustomSeriesRepository().answering("""{
            "z": {"title": "Zeta", "seasons": {"1": {"episodes": [{"title": "Sin servidor", "servers": []}]}}},
            "a": {"title": "Alfa", "seasons": {"1": {"episodes": [{"servers": [{"url": "https://u"}]}]}}}}""")
            .loadCustomSeries()
        assertEquals(listOf("Alfa" to 1, "Zeta" to 0), series.map { it.title to it.seasons.size })
    }
}
