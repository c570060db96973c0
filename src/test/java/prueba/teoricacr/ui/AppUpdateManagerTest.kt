/*
 * Writes an active announcement under a key unique to this run and starts a themed
 * AppCompatActivity. It runs AppUpdateManager.checkAndShow and confirms each dialog with its
 * positive button: a welcome, then an update offer that queues one download, then the new
 * announcement, which opens its URL. Each dialog appears only after the one before it is
 * confirmed, and the finally block deletes the key again.
 */
package prueba.teoricacr.ui

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import prueba.teoricacr.R
import prueba.teoricacr.ui.notifications.db
import prueba.teoricacr.waitUntil

@RunWith(RobolectricTestRunner::class)
class AppUpdateManagerTest {

    @Test
    fun activeAnnouncementsShowOneAfterAnotherInCreatedOrder() {
        val key = "zz-announcement-${System.currentTimeMillis()}"
        db("PUT", "app/announcements/$key", JSONObject().put("title", "Encuesta").put("button_text", "Abrir")
            .put("button_url", "https://m3u.example/encuesta").put("active", true).put("created", 1765900000000))
        try {
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
            // The theme is set before setup() runs onCreate, so the activity is created with the
            // app theme.
            controller.get().setTheme(R.style.Theme_TotalTV)
            val activity = controller.setup().get()
            AppUpdateManager.checkAndShow(activity)
            waitUntil(what = "the first announcement") { ShadowAlertDialog.getLatestAlertDialog() != null }
            // Checks the button label, clicks it, then runs the main looper so the next dialog can
            // appear.
            fun click(text: String) = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).let {
                assertEquals(text, it.text)
                it.performClick()
                shadowOf(activity.mainLooper).idle()
            }
            click("Entendido")
            click("Actualizar")
            // Confirming "Actualizar" queues exactly one DownloadManager request.
            assertEquals(1, shadowOf(activity.getSystemService(DownloadManager::class.java)).requestCount)
            click("Abrir")
            val opened = shadowOf(activity).nextStartedActivity
            // The announcement button opens its button_url with ACTION_VIEW.
            assertEquals(listOf(Intent.ACTION_VIEW, "https://m3u.example/encuesta"), listOf(opened.action, opened.dataString))
            // Lists the titles of every dialog shown, in the order they appeared.
            assertEquals(listOf("Bienvenido", "Nueva versión disponible", "Encuesta"),
                ShadowDialog.getShownDialogs().map { shadowOf(it as AlertDialog).title.toString() })
        } finally {
            // The announcement is removed even when an assertion fails.
            db("DELETE", "app/announcements/$key")
        }
    }
}
