/*
 * Seeds the shared database with five manual notifications set around the current time, runs
 * NotificationWorker through WorkManager, and checks which alarms appear in the AlarmManager
 * shadow and with which extras. db() is the raw REST helper the notification tests share. online()
 * marks the active network validated so the worker's connectivity constraint lets it run. Entries
 * are keyed by this run's timestamp and removed in finally.
 */
package prueba.teoricacr.ui.notifications

import android.app.AlarmManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneOffset
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import prueba.teoricacr.initWorkManager
import prueba.teoricacr.waitUntil

/** A request to the shared database tree (every database host serves it). */
internal fun db(method: String, path: String, body: Any? = null): String = OkHttpClient().newCall(
    Request.Builder().url("https://rtdb.example/$path.json").method(method, body?.toString()?.toRequestBody()).build()
).execute().use { it.body!!.string() }

@RunWith(RobolectricTestRunner::class)
class NotificationWorkerTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun runSetsAlarmsForUpcomingEventsAndManualNotificationsInTheWindow() {
        val now = System.currentTimeMillis()
        // Formats now plus min minutes in the JVM's default zone with the given pattern, matching
        // how an entry stores its date and time.
        fun at(min: Int, p: String) = SimpleDateFormat(p).format(now + min * 60_000L)
        fun entry(min: Int, sent: Boolean = false) = JSONObject().put("title", "Aviso").put("body", "Texto")
            .put("date", at(min, "yyyy-MM-dd")).put("time", at(min, "HH:mm")).put("navigate_to", "movies").put("sent", sent)
        val key = "zz-worker-$now"
        // The entries are due in 3 minutes, 10 minutes late, already sent, 30 minutes ahead and 30
        // minutes past. Only the first two should get alarms.
        val mine = mapOf("due" to entry(3), "late" to entry(-10), "sent" to entry(2, true), "far" to entry(30), "old" to entry(-30))
        // PATCH writes only these child keys, leaving other notifications under the node
        // untouched.
        db("PATCH", "totaltv/notifications", JSONObject(mine.mapKeys { "$key-${it.key}" }))
        try {
            online()
            // WorkManager must be set up before scheduleNow can enqueue the worker.
            initWorkManager()
            NotificationWorker.scheduleNow(ctx)
            val am = shadowOf(ctx.getSystemService(AlarmManager::class.java))
            fun alarms() = am.scheduledAlarms.map { it to shadowOf(it.operation).savedIntent }
            fun manual(k: String) = alarms().filter { it.second.getStringExtra("notif_key") == "$key-$k" }
            waitUntil(what = "manual alarms") { manual("due").isNotEmpty() && manual("late").isNotEmpty() }

            assertTrue(alarms().all { it.second.component?.className == EventNotificationReceiver::class.java.name })
            val (due, intent) = manual("due").single()
            // The entry stores only HH:mm, so the trigger is rounded down to the minute. If now is
            // 10:00:42, due is 10:03:42 and the trigger is 10:03:00.
            assertEquals((now + 180_000) / 60_000 * 60_000, due.triggerAtTime)
            assertEquals(listOf("Aviso", "Texto", "movies", true), listOf(intent.getStringExtra("title"),
                intent.getStringExtra("match"), intent.getStringExtra("navigate_to"), intent.getBooleanExtra("is_manual", false)))
            // The id is at least 150 and equals the PendingIntent request code, so each manual
            // alarm has its own PendingIntent.
            assertTrue(intent.getIntExtra("id", 0).let { it >= 150 && it == shadowOf(due.operation).requestCode })
            // Ten minutes late is still inside the window: it fires three seconds after the run.
            assertTrue(manual("late").single().first.triggerAtTime in now..System.currentTimeMillis() + 3_000)
            // Mapping to extras makes a failure show the contents of any stray alarm, not just a
            // count.
            assertEquals(emptyList<Any>(), listOf("sent", "far", "old").flatMap { manual(it) }.map { it.second.extras })

            // Sports: none for finished or live events, also from last night seen after midnight;
            // 45 minutes ahead, also past midnight, fires 5 before.
            val sports = alarms().filter { !it.second.getBooleanExtra("is_manual", false) }
                .associateBy { it.second.getStringExtra("title") }
            assertTrue("Premier League" !in sports && "Liga MX" !in sports)
            val (alarm, sport) = sports.getValue("Copa Libertadores")
            // Copa starts 45 minutes ahead and fires 5 minutes before it. The one-minute margins
            // allow for rounding to the minute.
            assertTrue(alarm.triggerAtTime - now in 39 * 60_000L..41 * 60_000L)
            // Adding the 5 minutes back gives the start. Formatted at UTC-5, it must equal the
            // time extra, so that extra stays in the feed's zone.
            val start = Instant.ofEpochMilli(alarm.triggerAtTime + 300_000).atZone(ZoneOffset.ofHours(-5))
            assertEquals(listOf("Boca vs River", "%02d:%02d".format(start.hour, start.minute)),
                listOf(sport.getStringExtra("match"), sport.getStringExtra("time")))
        } finally {
            // In the REST PATCH form a null value deletes the child, so this removes exactly the
            // five seeded keys.
            db("PATCH", "totaltv/notifications", JSONObject(mine.keys.associate { "$key-$it" to JSONObject.NULL }))
        }
    }

    /** The worker's CONNECTED constraint waits for a validated network. */
    private fun online() {
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
    }
}
