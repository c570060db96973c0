/*
 * Opens a page URL in a full-screen WebView with JavaScript and DOM storage enabled. It keeps the
 * screen on and hides the system bars in sticky immersive mode. start packs the URL, title and
 * agenda flag into the launching intent. onCreate needs the URL and finishes immediately without
 * it. The WebView is created in code, becomes the entire content view, and is stopped and
 * destroyed together with the activity.
 */
package prueba.teoricacr.ui.player

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Muestra la página del enlace (embed) en un WebView a pantalla completa. Back la cierra.
 */
class EmbedActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "embed_url"
        const val EXTRA_TITLE = "embed_title"
        const val EXTRA_FROM_AGENDA = "embed_from_agenda"

        fun start(context: Context, url: String, title: String, fromAgenda: Boolean = false) {
            context.startActivity(Intent(context, EmbedActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_FROM_AGENDA, fromAgenda)
            })
        }
    }

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen stays on while a page plays, because the user may not touch the device for a
        // long time.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )

        // Without a URL the activity closes before any WebView exists, which is why the field
        // stays nullable.
        val url = intent.getStringExtra(EXTRA_URL) ?: run { finish(); return }

        webView = WebView(this).apply {
            setBackgroundColor(Color.BLACK)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // La navegación se queda dentro del WebView
            webViewClient = WebViewClient()
        }
        setContentView(webView)
        webView!!.loadUrl(url)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = when (keyCode) {
        // The key is consumed here, so pages visited inside the WebView are never stepped back
        // through.
        KeyEvent.KEYCODE_BACK -> { finish(); true }
        else -> super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any page still loading is stopped before the view is destroyed, and the field is then
        // cleared so nothing calls into a destroyed view.
        webView?.apply { stopLoading(); destroy() }
        webView = null
    }
}
