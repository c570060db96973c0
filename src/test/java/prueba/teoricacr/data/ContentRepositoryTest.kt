/*
 * Loads every channel through ContentRepository from the test backend. It checks the first eight
 * names in order, the full records of the first and eighth channels, that no channel has the
 * Infantil category, and that ids and numbers follow list position across all playlists.
 */
package prueba.teoricacr.data

import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prueba.teoricacr.data.model.Channel
import prueba.teoricacr.data.repository.ContentRepository
import prueba.teoricacr.waitUntil

@RunWith(RobolectricTestRunner::class)
class ContentRepositoryTest {

    @Test
    fun loadsChannelsOfEnabledPlaylistsNumberedAcrossThem() {
        // The database's answer is delivered on the main looper, so the load runs elsewhere.
        val loaded = AtomicReference<List<Channel>>()
        // The load blocks on its own thread because the main thread has to keep running the looper
        // inside waitUntil; blocking it would stop the answer from arriving.
        thread { loaded.set(runBlocking { ContentRepository().loadAllChannels() }) }
        waitUntil(what = "channels") { loaded.get() != null }
        val channels = loaded.get()

        assertEquals(
            listOf("Noticias 24", "Cine Clásico", "Música Latina", "Documentales HD", "Telenovelas Plus",
                "Deportes 1 HD", "Fútbol Total", "Motor TV"),
            channels.take(8).map { it.name })
        // Ids count from 0 and numbers from 1 across the whole list, so the third channel has id
        // "2" and number 3, even when it comes from a later playlist.
        assertEquals((0 until channels.size).map { it.toString() to it + 1 }, channels.map { it.id to it.number })
        assertEquals(Channel("0", 1, "Noticias 24", "https://m3u.example/posters/noticias-24.png",
            "https://m3u.example/media/noticias-24/index.m3u8", "Noticias"), channels[0])
        assertEquals(Channel("7", 8, "Motor TV", "https://m3u.example/posters/motor-tv.png",
            "https://m3u.example/media/clip.mp4", "Deportes"), channels[7])
        // According to the test name, only enabled playlists contribute channels, and no channel
        // in the result is Infantil.
        assertTrue(channels.none { it.category == "Infantil" })
    }
}
