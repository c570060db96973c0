/*
 * Opens the More section and checks that only enabled entries become cards, each showing its host
 * as the description. Tapping a card adds the web overlay to the decor view, and back removes it
 * again.
 */
package prueba.teoricacr.ui.fragments

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prueba.teoricacr.R
import prueba.teoricacr.waitUntil

@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {

    @Test
    fun enabledEntriesBecomeCardsThatOpenTheWebOverlay() = withMain(R.id.menuMore) { a ->
        val cards = a.findViewById<ViewGroup>(R.id.containerMore)
        waitUntil(60_000, "cards") { cards.childCount > 0 }
        val names = (0 until cards.childCount).map { cards.getChildAt(it).findViewById<TextView>(R.id.tvMoreName).text.toString() }
        assertTrue(names.containsAll(listOf("ESPN en vivo", "Canal de prueba")))
        // A disabled entry gets no card.
        assertFalse("Enlace retirado" in names)
        val card = cards.getChildAt(names.indexOf("Canal de prueba"))
        assertEquals("m3u.example", card.findViewById<TextView>(R.id.tvMoreDesc).text.toString())
        val decor = a.window.decorView as ViewGroup
        val before = decor.childCount
        card.tap()
        assertEquals(before + 1, decor.childCount)
        // The overlay is the view added at the old child count; its first child is the WebView,
        // and its last loaded URL must be the entry's link.
        val web = (decor.getChildAt(before) as ViewGroup).getChildAt(0) as WebView
        assertEquals("https://m3u.example/media/prueba/index.m3u8", shadowOf(web).lastLoadedUrl)
        @Suppress("DEPRECATION") a.onBackPressed()
        assertEquals(before, decor.childCount)
    }
}
