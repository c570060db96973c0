/*
 * Exercises FirebaseRepository against the database that FirebaseDatabase.getInstance() connects
 * to, using a random child of "apis" so runs do not share data, and removes that child after each
 * test. A collector on a background dispatcher keeps the latest listing in an AtomicReference
 * while callbacks append success flags, and waitUntil polls until both reach the expected state.
 * The test shows that disabled entries are left out of the listing, that the id is the node key,
 * that an update replaces an entry, and that a delete removes it.
 */
package prueba.teoricacr.data

import com.google.firebase.database.FirebaseDatabase
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prueba.teoricacr.data.model.ApiConfig
import prueba.teoricacr.data.repository.FirebaseRepository
import prueba.teoricacr.waitUntil

@RunWith(RobolectricTestRunner::class)
class FirebaseRepositoryTest {

    /**
     * The section is "test-" followed by the first 8 characters of a random UUID.
     */
    private val section = "test-" + UUID.randomUUID().toString().take(8)

    @After
    fun removeSection() {
        val task = FirebaseDatabase.getInstance().getReference("apis").child(section).removeValue()
        // Blocks until the removal task completes, failing after the default 20 seconds.
        waitUntil(what = "clean-up") { task.isComplete }
    }

    @Test
    fun addsUpdatesDeletesAndListsEnabledApisByKey() {
        val repo = FirebaseRepository()
        val listed = AtomicReference<List<ApiConfig>>()
        val results = mutableListOf<Boolean>()
        // The collector runs off the main thread, so the test thread can keep polling.
        val job = CoroutineScope(Dispatchers.Default).launch {
            repo.getApisForSection(section).collect { listed.set(it) }
        }
        try {
            // The check waits for an empty list, not just any value, because a fresh section lists
            // nothing at first.
            waitUntil(what = "first listing") { listed.get() == emptyList<ApiConfig>() }
            // The disabled entry still reports true when added, even though it never shows up in
            // the listing.
            repo.addApi(ApiConfig(section = section, name = "Apagada", url = "https://m3u.example/infantil.m3u", enabled = false)) { results += it }
            repo.addApi(ApiConfig(section = section, name = "Activa", url = "https://m3u.example/canales.m3u")) { results += it }
            // Two adds but one listed entry, because "Apagada" is disabled and filtered out.
            waitUntil(what = "added") { results.size == 2 && listed.get().size == 1 }
            assertEquals(listOf(true, true), results)
            val added = listed.get().single()
            assertEquals("Activa", added.name)
            assertTrue(added.id.isNotEmpty())

            // The id is the node key: updating by it replaces the entry instead of adding one.
            val renamed = added.copy(name = "Renombrada")
            repo.updateApi(renamed) { results += it }
            // The listing must equal exactly [renamed], one entry with the same id, which shows
            // the update did not add a new node.
            waitUntil(what = "updated") { results.size == 3 && listed.get() == listOf(renamed) }

            repo.deleteApi(section, added.id) { results += it }
            waitUntil(what = "deleted") { results.size == 4 && listed.get().isEmpty() }
            assertEquals(listOf(true, true, true, true), results)
        } finally {
            // The collector is cancelled even when an assertion fails.
            job.cancel()
        }
    }
}
