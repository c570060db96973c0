package prueba.teoricacr.ui.player

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import prueba.teoricacr.R

/**
 * StreamInterceptActivity - Analiza la URL y abre ExoPlayer.
 *
 * Si es un stream directo, lo verifica y abre ExoPlayer.
 * Si no, carga la URL en un WebView oculto y captura el stream.
 * Si falla → fallback a EmbedActivity con WebView.
 */
class StreamInterceptActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "intercept_url"
        const val EXTRA_TITLE = "intercept_title"
        const val EXTRA_FROM_AGENDA = "intercept_from_agenda"

        private val DIRECT_STREAM_PATTERNS = listOf(
            "", "", "",
            "", "", "",
            "", "", "", ""
        )

        private val INTERCEPT_STREAM_PATTERNS = listOf(
            "", "", "manifest",
            "playlist.m3u", "", "chunklist",
            "index.m3u8", "master.m3u8",
            "/stream/", "/live/", "get_stream",
            "", "", "chunk_", ""
        )

        private val EXCLUDE_PATTERNS = listOf(
            "googlevideo.com", "doubleclick.net",
            "googlesyndication", "google-analytics",
            "googletagmanager",
            "", "",
            "adserver", "advertising", "facebook.com",
            "", "twitter.com", "fonts.googleapis",
            "fonts.gstatic", "recaptcha", "captcha", "tracking"
        )

        // Dominios de stream conocidos como confiables
        private val TRUSTED_STREAM_DOMAINS = listOf(
            "", "",
            "streamtp10.com", "streamx10.cloud", "streamx339.cloud",
            "streamtpcloud.com",
            "magma.alwaysdata.net",
            "zonatop1.xyz", "domainmy.lat"
        )

        fun start(context: Context, url: String, title: String, fromAgenda: Boolean = false) {
            context.startActivity(Intent(context, StreamInterceptActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_FROM_AGENDA, fromAgenda)
            })
        }

        fun isDirectStream(url: String): Boolean {
            val lower = url.lowercase()
            if (EXCLUDE_PATTERNS.any { lower.contains(it) }) return false
            return DIRECT_STREAM_PATTERNS.any { lower.contains(it) }
        }

        fun looksLikeStream(url: String): Boolean {
            val lower = url.lowercase()
            if (EXCLUDE_PATTERNS.any { lower.contains(it) }) return false
            return INTERCEPT_STREAM_PATTERNS.any { lower.contains(it) }
        }

        fun isTrustedDomain(url: String): Boolean {
            val lower = url.lowercase()
            return TRUSTED_STREAM_DOMAINS.any { lower.contains(it) }
        }
    }

    private val verifyClient = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(6, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    private val timeoutHandler = Handler(Looper.getMainLooper())
    private val timeoutRunnable = Runnable {
        if (!resolved) fallbackToEmbed()
    }

    private var embedUrl = ""
    private var title = ""
    private var fromAgenda = false
    private var webView: WebView? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var tvStatus: TextView
    private var resolved = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )

        embedUrl = intent.getStringExtra(EXTRA_URL) ?: run { finish(); return }
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        fromAgenda = intent.getBooleanExtra(EXTRA_FROM_AGENDA, false)

        setupUI()
        analyzeUrl()
    }

    private fun analyzeUrl() {
        val knownGood = isTrustedDomain(embedUrl)
        val direct = isDirectStream(embedUrl)

        when {
            knownGood && direct -> {
                // URL de dominio confiable + stream directo → Abrir ya
                updateStatus("Abriendo stream...")
                Handler(Looper.getMainLooper()).postDelayed({
                    openExoPlayer(embedUrl, getReferer(embedUrl))
                }, 400)
            }
            direct -> {
                // Stream directo desconocido → Verificar y abrir o fallback
                updateStatus("Verificando stream...")
                verifyAndPlay(embedUrl)
            }
            knownGood -> {
                // URL de dominio conocido pero no directa → Cargar con WebView y capturar
                updateStatus("Cargando stream...")
                setupInterceptWebView()
                // Timeout más largo para dominios confiables
                timeoutHandler.postDelayed(timeoutRunnable, 15000L)
            }
            else -> {
                // URL desconocida → Cargar con WebView y capturar
                updateStatus("Analizando enlace...")
                setupInterceptWebView()
                timeoutHandler.postDelayed(timeoutRunnable, 12000L)
            }
        }
    }

    private fun setupUI() {
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        progressBar = ProgressBar(this).apply {
            isIndeterminate = true
            indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(this@StreamInterceptActivity, R.color.red_primary))
            layoutParams = FrameLayout.LayoutParams(80, 80, Gravity.CENTER).apply {
                topMargin = -80
            }
        }
        tvStatus = TextView(this).apply {
            text = "Analizando enlace..."
            textSize = 13f
            setTextColor(ContextCompat.getColor(this@StreamInterceptActivity, R.color.text_secondary))
            gravity = Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ).apply { topMargin = 50 }
        }
        root.addView(progressBar)
        root.addView(tvStatus)
        setContentView(root)
    }

    private fun updateStatus(msg: String) {
        runOnUiThread { tvStatus.text = msg }
    }

    private fun verifyAndPlay(streamUrl: String) {
        if (resolved) return
        CoroutineScope(Dispatchers.IO).launch {
            val works = isStreamWorking(streamUrl)
            withContext(Dispatchers.Main) {
                if (resolved) return@withContext
                resolved = true
                timeoutHandler.removeCallbacks(timeoutRunnable)
                if (works) {
                    updateStatus("¡Stream listo!")
                    Handler(Looper.getMainLooper()).postDelayed({
                        openExoPlayer(streamUrl, getReferer(embedUrl))
                    }, 200)
                } else {
                    updateStatus("No compatible, cargando embed...")
                    Handler(Looper.getMainLooper()).postDelayed({ fallbackToEmbed() }, 300)
                }
            }
        }
    }

    private fun isStreamWorking(url: String): Boolean {
        // Los dominios confiables de stream son casi siempre buenos
        if (isTrustedDomain(url) && isDirectStream(url)) return true

        return try {
            val referer = getReferer(embedUrl)

            // Intento HEAD primero (rápido, no descarga contenido)
            val headReq = Request.Builder()
                .url(url)
                .head()
                .header("User-Agent", "Mozilla/5.0 (Linux; Android 11; TV) AppleWebKit/537.36 Chrome/120 Safari/537.36")
                .header("Referer", referer)
                .header("Origin", referer.trimEnd(*charArrayOf()))
                .build()

            var headResp: Response?
            try {
                headResp = verifyClient.newCall(headReq).execute()
            } catch (_: Exception) {
                headResp = null
            }

            // The HEAD response is closed once read, whichever way the checks end.
            if (headResp != null) headResp.use {
                val ct = headResp.header("Content-Type", "") ?: ""
                // Content-Types conocidos de streams
                if (ct.contains("mpegurl", true) ||
                    ct.contains("octet-stream", true) ||
                    ct.contains("video/", true) ||
                    ct.contains("application/dash", true)) return true
                // Si responde 200 y la URL es de stream conocida → buena señal
                if (headResp.code == 200 && isDirectStream(url)) return true
                // Si da 403/405 (método no permitido pero existe) y es stream conocido → es válido
                if (headResp.code in listOf(403, 405, 401) && isDirectStream(url)) return true
            }

            // Fallback: GET con Range bytes=0-1024 para verificar contenido sin descargar todo
            val getReq = Request.Builder()
                .url(url)
                .get()
                .header("User-Agent", "Mozilla/5.0 (Linux; Android 11; TV) AppleWebKit/537.36 Chrome/120 Safari/537.36")
                .header("Referer", referer)
                .header("Origin", referer.trimEnd(*charArrayOf()))
                .header("Range", "bytes=0-1024")
                .build()

            val getResp = try {
                verifyClient.newCall(getReq).execute()
            } catch (_: Exception) {
                return isDirectStream(url) // Si falla pero es URL de stream conocida, asumimos válida
            }

            if (getResp.code == 403) {
                // 403 con Referer correcto puede pasar en primer request; dar benefit of doubt
                getResp.close()
                return isDirectStream(url)
            }

            if (!getResp.isSuccessful && getResp.code != 206) { getResp.close(); return false }

            val body = getResp.body?.string()?.take(512) ?: return false
            // Contenido reconocido → stream válido
            if (body.contains("") ||
                body.contains("") ||
                (body.contains("<?xml") && body.contains("")) ||
                body.contains("ftyp")) return true
            // Si tiene algo de contenido y código exitoso → válido
            body.length > 200 && getResp.code in 200..206

        } catch (_: Exception) {
            // En caso de error de red, benefit of doubt si la URL es de stream directo
            isDirectStream(url)
        }
    }

    private fun setupInterceptWebView() {
        webView = WebView(this).apply {
            visibility = View.INVISIBLE
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                mediaPlaybackRequiresUserGesture = false
                userAgentString = "Mozilla/5.0 (Linux; Android 11; TV) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
            }
            webViewClient = object : WebViewClient() {
                override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                    val reqUrl = request.url.toString()
                    if (!resolved && looksLikeStream(reqUrl)) {
                        CoroutineScope(Dispatchers.IO).launch {
                            val works = isStreamWorking(reqUrl)
                            withContext(Dispatchers.Main) {
                                if (resolved) return@withContext
                                if (works) {
                                    resolved = true
                                    timeoutHandler.removeCallbacks(timeoutRunnable)
                                    updateStatus("¡Stream encontrado!")
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        openExoPlayer(reqUrl)
                                    }, 200)
                                }
                                // Si no funciona, esperar el siguiente intento
                            }
                        }
                    }
                    return null
                }
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (!resolved) updateStatus("Buscando stream...")
                }
            }
        }
        val root = window.decorView as FrameLayout
        root.addView(webView, FrameLayout.LayoutParams(1, 1))
        val referer = getReferer(embedUrl)
        if (referer.isNotEmpty()) {
            webView!!.loadUrl(embedUrl, mapOf("Referer" to referer))
        } else {
            webView!!.loadUrl(embedUrl)
        }
    }

    private fun openExoPlayer(streamUrl: String, referer: String = getReferer(embedUrl)) {
        if (isFinishing) return
        startActivity(Intent(this, PlayerActivity::class.java).apply {
            putExtra("player_url", streamUrl)
            putExtra("player_title", title)
            putExtra("player_embed_url", embedUrl)
            putExtra("player_from_agenda", fromAgenda)
            putExtra("extra_referer", referer)
        })
        finish()
    }

    private fun fallbackToEmbed() {
        if (isFinishing) return
        resolved = true
        timeoutHandler.removeCallbacks(timeoutRunnable)
        EmbedActivity.start(this, embedUrl, title, fromAgenda)
        finish()
    }

    private fun getReferer(url: String): String {
        val lower = url.lowercase()
        return when {
            lower.contains("streamtp10.com") -> "https://streamtp10.com/"
            lower.contains("streamx10.cloud") -> "https://streamx10.cloud/"
            lower.contains("streamx339.cloud") -> "https://streamx339.cloud/"
            lower.contains("") -> ""
            lower.contains("") -> ""
            lower.contains("magma.alwaysdata.net") -> "https://magma.alwaysdata.net/"
            lower.contains("zonatop1.xyz") -> "https://zonatop1.xyz/"
            lower.contains("domainmy.lat") -> "https://domainmy.lat/"
            lower.contains("streamtpcloud.com") -> "https://streamtpcloud.com/"
            lower.contains("filemoon") -> "https://filemoon.sx/"
            lower.contains("myvidplay") -> "https://myvidplay.com/"
            lower.contains("callistanise") -> "https://callistanise.com/"
            lower.contains("") -> ""
            lower.contains("vimeos.net") -> "https://vimeos.net/"
            lower.contains("streamwish") -> "https://streamwish.com/"
            lower.contains("") -> ""
            lower.contains("dood") -> "https://doodstream.com/"
            lower.contains("mixdrop") -> "https://mixdrop.co/"
            lower.contains("upstream") -> "https://upstream.to/"
            lower.contains("supervideo") -> "https://supervideo.tv/"
            else -> try { val u = Uri.parse(url); "${u.scheme ?: "https"}://${u.host?:return ""}/" } catch(_:Exception){""}
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_BACK -> {
            timeoutHandler.removeCallbacks(timeoutRunnable)
            resolved = true
            finish()
            true
        }
        else -> super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        timeoutHandler.removeCallbacks(timeoutRunnable)
        webView?.apply { stopLoading(); destroy() }
    }
}
