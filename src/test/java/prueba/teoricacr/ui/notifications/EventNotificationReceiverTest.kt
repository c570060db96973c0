/*
 * Sends two alarm broadcasts to EventNotificationReceiver, one for a sports event and one manual,
 * then reads the two notifications back through Robolectric's NotificationManager shadow and
 * checks that the manual entry's database node gets sent = true. shown() returns each
 * notification's title, its text and the screen its tap opens, and it asserts that this screen is
 * MainActivity; alarm() builds the broadcast from extras.
 */
package prueba.teoricacr.ui.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prueba.teoricacr.ui.MainActivity
import prueba.teoricacr.waitUntil

@RunWith(RobolectricTestRunner::class)
class EventNotificationReceiverTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val notifications get() = shadowOf(ctx.getSystemService(NotificationManager::class.java))

    /** Title, text and the screen the notification opens. */
    private fun shown(id: Int) = notifications.getNotification(id).let { n ->
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component?.className)
        listOf(n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT),
            open.getStringExtra("navigate_to"))
    }

    private fun alarm(vararg extras: Pair<String, Any>) =
        Intent(ctx, EventNotificationReceiver::class.java).putExtras(bundleOf(*extras))

    @Test
    fun alarmsPostSportAndManualNotificationsAndMarkTheManualOneSent() {
        // A key stamped with the current time keeps this run's node apart in the shared tree, and
        // the finally block deletes it even when an assertion fails.
        val key = "zz-receiver-${System.currentTimeMillis()}"
        try {
            ctx.sendBroadcast(alarm("title" to "Copa Libertadores", "match" to "Boca vs River", "time" to "20:30", "id" to 4))
            ctx.sendBroadcast(alarm("is_manual" to true, "title" to "Estrenos", "match" to "Nuevas películas",
                "navigate_to" to "movies", "notif_key" to key, "id" to 150))
            waitUntil(what = "the notifications") { notifications.size() == 2 }
            // The sports title gets the live prefix. Its tap opens agenda even though the alarm
            // carried no navigate_to extra.
            assertEquals(listOf("🔴 EN VIVO • Copa Libertadores", "Boca vs River", "agenda"), shown(4))
            // The manual alarm carried id 150, but the test expects its notification under id
            // 1150.
            assertEquals(listOf("Estrenos", "Nuevas películas", "movies"), shown(1150))
            waitUntil(what = "sent = true") { db("GET", "app/notifications/$key/sent") == "true" }
        } finally {
            db("DELETE", "app/notifications/$key")
        }
    }
}
