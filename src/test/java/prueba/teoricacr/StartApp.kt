/*
 * Builds MainActivity through its full lifecycle with the chosen screen qualifiers, and runs the
 * main looper until the channel list has rows. It gives the app two more simulated seconds, draws
 * the window into a bitmap, writes it out as a PNG, and then prints the visible text depth-first.
 * Native graphics mode lets the drawing produce real pixels.
 */
package prueba.teoricacr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import prueba.teoricacr.ui.MainActivity

/**
 * The app's start command (see README), not a test: starts the launcher activity in Robolectric,
 * lets the first loads come in, writes target/start.png and prints the texts on screen.
 * -Dland=true starts it in landscape.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // Qualifiers are set before the activity is built, so layouts and resources are picked for
        // that size and orientation.
        RuntimeEnvironment.setQualifiers(if (System.getProperty("land") == "true") "w800dp-h400dp-land" else "w400dp-h800dp-port")
        // Runs before the activity exists, so any work it enqueues finds a WorkManager already set
        // up.
        initWorkManager()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for up to 30 seconds of real time and fails with an error naming the channel list.
        waitUntil(30_000, "the channel list") {
            (activity.findViewById<RecyclerView>(R.id.rvChannels)?.adapter?.itemCount ?: 0) > 0
        }
        // Moves the looper clock forward two seconds and runs tasks that fall due in that time,
        // such as delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val root = activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
        printTexts(root)
    }

    private fun printTexts(v: View) {
        // isShown is false when this view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) println(v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }
}
