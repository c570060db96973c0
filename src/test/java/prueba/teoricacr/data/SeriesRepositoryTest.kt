/*
 * Checks SeriesRepository against the test backend first: categories, a category page, the page
 * count, search, seasons, episode detail and video URL resolution. Then, through answering, it
 * feeds hand-written JSON. That part checks that incomplete entries are dropped, seasons are
 * ordered numerically, unnamed servers are named by position and HLS is chosen over MP4.
 */
package prueba.teoricacr.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prueba.teoricacr.answering
import prueba.teoricacr.data.model.EpisodeItem
import prueba.teoricacr.data.model.EpisodeServer
import prueba.teoricacr.data.model.SeriesCategory
import prueba.teoricacr.data.model.SeriesItem
import prueba.teoricacr.data.repository.SeriesRepository

@RunWith(RobolectricTestRunner::class)
class SeriesRepositoryTest {

    /**
     * JUnit makes a new test-class instance for each test, so each backend test gets its own
     * repository.
     */
    private val repo = SeriesRepository()

    @Test
    fun listsCategoryPagesAndSearchResults() = runBlocking {
        val categories = repo.getCategories()
        assertEquals(listOf("Acción", "Drama", "Animación"), categories.map { it.name })

        val accion = categories[0].url
        // Page 2 of Acción has 24 items and its first has id "0", so ids count from the start of
        // the returned page.
        val page2 = repo.getSeriesByCategory(accion, 2)
        assertEquals(24, page2.size)
        assertEquals(SeriesItem("0", "Operación Uniforme", "https://m3u.example/posters/operacion-uniforme.png",
            "2020", "Acción", "https://backend.example/serie/operacion-uniforme"), page2[0])
        // Acción reports 3 pages in total.
        assertEquals(3, repo.getTotalPages(accion))

        // A result without a year comes back with "" as its year.
        assertEquals(listOf("Frontera Norte" to "", "Última Frontera" to "2023"),
            repo.searchSeries("frontera").map { it.title to it.year })
    }

    @Test
    fun opensSeasonsEpisodeServersAndVideo() = runBlocking {
        // The server lists season "2" before season "1".
        val seasons = repo.getSeriesSeasons("https://backend.example/serie/frontera-norte")
        // The backend lists season 2 first, yet the result is ascending: season 1 with episodes 1
        // to 3, then season 2 with 1 and 2.
        assertEquals(listOf(1 to listOf(1, 2, 3), 2 to listOf(1, 2)),
            seasons.map { s -> s.number to s.episodes.map { it.episodeNumber } })
        val first = seasons[0].episodes[0]
        // The episode carries the series poster and its season and episode numbers, here 1 and 1.
        assertEquals(EpisodeItem("Episodio 1", "https://backend.example/episodio/frontera-norte/1/1",
            "https://m3u.example/posters/frontera-norte.png", 1, 1), first)

        // getEpisodeDetail returns a nullable result, and the backend must supply this episode.
        val detail = repo.getEpisodeDetail(first.href)!!
        assertEquals("Frontera Norte - T1 E1", detail.chapterTitle)
        assertEquals(listOf("Servidor HLS", "Servidor MP4"), detail.servers.map { it.title })
        // The HLS server resolves to an index.m3u8 URL, and the MP4 server resolves to clip.mp4.
        assertEquals("https://m3u.example/media/frontera-norte-1-1/index.m3u8",
            repo.resolveVideoUrl(detail.servers[0].finalUrl))
        assertEquals("https://m3u.example/media/clip.mp4", repo.resolveVideoUrl(detail.servers[1].finalUrl))
    }

    @Test
    fun handMadeCategoriesAndSeasonsDropIncompleteEntriesAndSortNumerically() = runBlocking {
        // Only "A" survives: the others have an empty name, no name or no URL.
        assertEquals(listOf(SeriesCategory("A", "https://a")), SeriesRepository().answering("""{"categories": [
            {"name": "A", "url": "https://a"}, {"name": "", "url": "https://b"}, {"url": "https://c"}, {"name": "D"}]}""")
            .getCategories())

        val seasons = SeriesRepository().answering("""{"seasons": {
            "10": [{"href": "h10"}], "Especiales": [{"href": "hx"}],
            "2": [{"href": "h1"}, {"title": "sin enlace"}, {"href": "h3", "title": "Tres"}], "3": [{"title": "vacía"}]}}""")
            .getSeriesSeasons("https://backend.example/serie/x")
        // Season "3" is dropped because its only episode has no href. "2" and "10" are sorted as
        // numbers, not text, and the non-numeric "Especiales" comes last and is reported as number
        // 1.
        assertEquals(listOf(2, 10, 1), seasons.map { it.number })
        // The first entry has no title, so it becomes "Episodio 1" with number 1. "sin enlace" has
        // no href and is dropped but still holds its place, so "Tres" is number 3.
        assertEquals(listOf("Episodio 1" to 1, "Tres" to 3), seasons[0].episodes.map { it.title to it.episodeNumber })
    }

    @Test
    fun handMadeServersNeedFinalUrlAndHlsWinsOverMp4() = runBlocking {
        val detail = SeriesRepository().answering("""{"chapter_title": "T", "servers": [{"title": "Sin url"}, {"final_url": "https://f"}]}""")
            .getEpisodeDetail("https://backend.example/episodio/x")!!
        // The first server has no final_url and is dropped; the second is named "Servidor 2" from
        // its position in the original list.
        assertEquals(listOf(EpisodeServer("Servidor 2", "https://f")), detail.servers)

        // HLS wins even though the mp4 list comes first in the JSON.
        assertEquals("https://h", SeriesRepository().answering("""{"videos": {"mp4": ["https://m"], "hls": ["https://h"]}}""")
            .resolveVideoUrl("https://f"))
    }
}
