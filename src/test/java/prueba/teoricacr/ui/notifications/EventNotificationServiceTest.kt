/*
 * Tests EventNotificationService against the event feed served in tests. It covers the notif
 * preference and once-per-day alerting of checkAndNotify, how fetchEvents reads the feed's several
 * option forms, its status and times, and the stream-name and icon lookups. It also covers
 * converting feed times into the device zone. The expected numbers treat feed times as UTC-5. For
 * example, 21:30 there is 02:30 UTC, which gives 04:30 in Madrid during summer time and 3:05pm in
 * Tokyo for a feed time of 01:05. The test sets the preference and the default TimeZone itself and
 * restores the zone afterwards.
 */
package prueba.teoricacr.ui.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventNotificationServiceTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val nm get() = ctx.getSystemService(NotificationManager::class.java)
    private val service = EventNotificationService
    /**
     * Option URLs are compared with this prefix removed, so each expectation shows only the query
     * part.
     */
    private val feed = "https://streamtp10.com/global1.php?"

    @Test
    fun checkAndNotifyAlertsTheEventStartingInFiveMinutesOncePerDayUnlessTurnedOff() {
        val prefs = ctx.getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)
        // commit() writes synchronously, so the service reads notif = false on the very next call
        // and must post nothing.
        prefs.edit().putBoolean("notif", false).commit()
        runBlocking { service.checkAndNotify(ctx) }
        assertEquals(0, shadowOf(nm).size())
        prefs.edit().putBoolean("notif", true).commit()
        // Run from 23:55 UTC on, the event falls on the next UTC day and must still be alerted.
        while (LocalTime.now().second >= 55) Thread.sleep(500) // both runs read the same feed minute
        runBlocking { service.checkAndNotify(ctx) }
        val n = shadowOf(nm).allNotifications.single()
        assertEquals("🔴 EN VIVO • Champions League", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Real Madrid vs Bayern", n.extras.getString(Notification.EXTRA_TEXT))
        // The shade is cleared before the third run. Getting zero again therefore shows the
        // service remembers its own alert for the day rather than seeing the posted notification.
        nm.cancelAll()
        runBlocking { service.checkAndNotify(ctx) }
        assertEquals(0, shadowOf(nm).size())
    }

    @Test
    fun feedReadsOptionArraysGuideLinksTopLinkStatusAndTimes() = runBlocking {
        val events = service.fetchEvents()
        fun ev(prefix: String) = events.first { it.title.startsWith(prefix) }
        fun opts(prefix: String) = ev(prefix).options.map { it.name to it.url.removePrefix(feed) }
        // The feed holds nine events. Each ev() lookup takes the first whose title starts with the
        // prefix and throws if none does.
        assertEquals(9, events.size)
        assertEquals(listOf("ESPN" to "stream=espn"), opts("Premier")) // links
        // Both Liga MX options share the name TUDN and differ only in the alt=2 parameter. The
        // event's link (next line) is the first option's URL.
        assertEquals(listOf("TUDN" to "stream=tudn_usa", "TUDN" to "stream=tudn_usa&alt=2"), opts("Liga MX")) // options, ?r=
        assertEquals("${feed}stream=tudn_usa", ev("Liga MX").link)
        // An option the feed gives without a name keeps an empty name rather than one made from
        // its URL.
        assertEquals(listOf("" to "channel=TNT-Sports", "" to "stream=espn2"), opts("Champions"))
        assertEquals(listOf("" to "stream=fox-deportes", "Opción 1" to "stream=espn"), opts("Copa")) // streams
        assertEquals(listOf("" to "stream=espn"), opts("NBA")) // top-level link
        assertEquals(listOf("FINALIZADO", "EN VIVO"), listOf(ev("Premier").status, ev("Liga MX").status))
        // calcDiffMin counts minutes since the start, so a positive value is in the past. Liga MX
        // began about 30 minutes ago and is EN VIVO, while Premier began about 240 minutes ago and
        // is FINALIZADO. Each range allows one minute tick between feed and test.
        assertTrue(service.calcDiffMin(ev("Liga MX").time) in 30..31 && service.calcDiffMin(ev("Premier").time) in 240..241)
        // Eleven hours ahead is ahead, also when it falls after midnight UTC (from 13:00 UTC on).
        val ahead = ZonedDateTime.now(ZoneOffset.ofHours(-5)).plusHours(11).format(DateTimeFormatter.ofPattern("HH:mm"))
        // A future start is negative: 11 hours ahead is -660 minutes, or -659 if a minute boundary
        // passes.
        assertTrue(service.calcDiffMin(ahead) in -660..-659)

        // A lambda is used so the date is read both before and after the call. A run across
        // midnight at UTC-5 then still matches either day.
        val today = { ZonedDateTime.now(ZoneOffset.ofHours(-5)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) }
        assertTrue(today().let { service.getFirstEventDate() in setOf(it, today()) })
    }

    @Test
    fun streamNamesComeFromTheRemoteTableThenPrefixRules() = runBlocking {
        val expected = mapOf(
            "${feed}stream=canal5mx&x=1" to "Canal 5 México", "${feed}channel=TUDN-USA" to "TUDN USA", // table
            "espnplus9" to "ESPN+", "espnmx2" to "ESPN México", "espn9" to "ESPN 9", "espnx" to "ESPN",
            "foxdeportes_mx" to "Fox Deportes", "fox9" to "Fox Sports", "winplus9" to "Win Sports+", "unknown99" to "")
        // Full URLs resolve through the remote table and bare names through prefix rules. A plain
        // espn name followed by digits keeps the number, and an unmatched name gives an empty
        // string.
        assertEquals(expected, expected.mapValues { service.resolveStreamName(it.key) })
    }

    @Test
    fun iconsFollowTitleRulesThenCategoryThenTheDefault() = runBlocking {
        val icons = "https://tudeporte.pro/icons"
        val expected = mapOf(("Champions League: Real vs Bayern" to "FUT") to "$icons/CHA.png",
            ("Amistoso" to "NBA") to "$icons/NBA.png", ("Amistoso" to "Otra") to "https://zonatop1.xyz/iconosenhd/fut.webp")
        // The Champions title rule wins over the FUT category. An unknown category with no title
        // match falls back to the default icon.
        assertEquals(expected, expected.mapValues { service.resolveIconUrl(it.key.first, it.key.second) })
    }

    @Test
    fun feedTimesAreShownInTheDeviceZoneWithItsDaylightSaving() {
        val saved = TimeZone.getDefault()
        // at() changes the JVM-wide default zone before each conversion, so conversions run in
        // order, one zone at a time.
        fun at(zone: String, time: String) = TimeZone.setDefault(TimeZone.getTimeZone(zone)).let { service.toLocalTimeStr(time) }
        // Daylight saving is checked for today, so the expected hour is right on any day of the
        // year.
        fun summer(zone: String) = TimeZone.getTimeZone(zone).inDaylightTime(Date())
        try {
            // Madrid or Sydney keeps daylight saving on any day of the year.
            assertEquals(listOf(if (summer("Europe/Madrid")) "04:30" else "03:30",
                    if (summer("America/Los_Angeles")) "22:00" else "21:00",
                    if (summer("Australia/Sydney")) "2:00am" else "1:00am", "3:05pm", "12:00am", "TBD"),
                listOf(at("Europe/Madrid", "21:30"), at("America/Los_Angeles", "00:00"), at("Australia/Sydney", "10:00"),
                    at("Asia/Tokyo", "01:05"), at("Asia/Tokyo", "10:00"), at("UTC", "TBD")))
        } finally {
            // The default zone is process-wide, and other tests compute local times, so it is
            // restored even after a failure.
            TimeZone.setDefault(saved)
        }
    }
}
