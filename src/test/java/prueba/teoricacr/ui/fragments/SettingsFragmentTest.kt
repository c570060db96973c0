/*
 * Checks each settings row, with openSettings running before every test and leaving the activity
 * on the settings fragment. Each row's effect is read back from the totaltv_prefs preferences, the
 * switches, toasts, WorkManager's unique daily work or the cache directory.
 */
package prueba.teoricacr.ui.fragments

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import prueba.teoricacr.R
import prueba.teoricacr.initWorkManager
import prueba.teoricacr.ui.MainActivity
import prueba.teoricacr.waitUntil

/** The settings rows, reached as the user does: MainActivity's gear. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private lateinit var a: MainActivity
    /**
     * A getter, so it reads preferences through whatever activity openSettings last stored in a.
     */
    private val prefs get() = a.getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)

    @Before
    fun openSettings() {
        initWorkManager()
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(R.id.navSettings)
        assertTrue(a.supportFragmentManager.findFragmentByTag("frag_settings") is SettingsFragment)
    }

    private fun tap(id: Int) { a.findViewById<View>(id).performClick(); waitUntil { true } }
    private fun switch(id: Int) = a.findViewById<SwitchCompat>(id).isChecked
    private fun work() = WorkManager.getInstance(a).getWorkInfosForUniqueWork("totaltv_notif_daily").get()

    @Test
    fun autoplayAndDataSaverRowsToggleTheirSwitchesAndSave() {
        // Autoplay starts on and data saver off. The fallbacks passed to getBoolean below are the
        // opposite of the expected values, so a missing key would fail.
        assertTrue(switch(R.id.switchAutoplay))
        assertFalse(switch(R.id.switchDataSaver))
        tap(R.id.rowAutoplay)
        tap(R.id.rowDataSaver)
        assertFalse(switch(R.id.switchAutoplay))
        assertTrue(switch(R.id.switchDataSaver))
        assertFalse(prefs.getBoolean("autoplay", true))
        assertTrue(prefs.getBoolean("datasaver", false))
    }

    @Test
    fun notificationsRowCancelsTheWorkerAndSchedulesItAgain() {
        assertTrue(work().any { it.state == WorkInfo.State.ENQUEUED })
        tap(R.id.rowNotif)
        assertFalse(prefs.getBoolean("notif", true))
        // Turning notifications off marks every work info under the unique name CANCELLED. The
        // later check uses any because the cancelled entry may still be listed next to the new
        // one.
        waitUntil(what = "work cancelled") { work().all { it.state == WorkInfo.State.CANCELLED } }
        tap(R.id.rowNotif)
        assertTrue(prefs.getBoolean("notif", false))
        waitUntil(what = "work enqueued") { work().any { it.state == WorkInfo.State.ENQUEUED } }
        assertEquals("Notificaciones activadas", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun qualityPickerSavesTheChoiceAndShowsIt() {
        tap(R.id.btnQuality)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Item 2 of the quality list is 720p; choosing it saves the value, shows it in tvQuality
        // and closes the dialog.
        shadowOf(dialog).clickOnItem(2)
        waitUntil { true }
        assertEquals("720p", prefs.getString("quality", null))
        assertEquals("720p", a.findViewById<TextView>(R.id.tvQuality).text.toString())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun clearCacheDeletesCachedFiles() {
        // A file written into cacheDir must be gone after the clear button.
        val cached = File(a.cacheDir, "old.bin").apply { writeText("x") }
        tap(R.id.btnClearCache)
        assertFalse(cached.exists())
        assertEquals("Caché eliminada", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun premiumCardRefusesAWrongCodeAndBuyingIsComingSoon() {
        tap(R.id.cardPremium)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layoutCodeInput).visibility)
        // A wrong code leaves premium off, keeps the badge at ACTIVAR and empties the input field.
        a.findViewById<EditText>(R.id.etPromoCode).setText("NOVALE123")
        tap(R.id.btnActivateCode)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Código incorrecto"))
        assertFalse(prefs.getBoolean("premium", false))
        assertEquals("ACTIVAR", a.findViewById<TextView>(R.id.tvPremiumBadge).text.toString())
        assertEquals("", a.findViewById<EditText>(R.id.etPromoCode).text.toString())
        tap(R.id.btnBuyCode)
        assertEquals("Próximamente disponible", ShadowToast.getTextOfLatestToast())
    }
}
