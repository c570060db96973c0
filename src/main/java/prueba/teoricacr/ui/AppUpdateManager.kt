/*
 * Fetches a JSON object of announcements over HTTP and shows its active entries as a chain of
 * non-cancelable dialogs, lowest "created" first. checkAndShow fetches on an IO coroutine and
 * switches to the main thread only while the activity is alive. showAnnouncements filters and
 * sorts the entries, then showDialog shows one entry whose buttons call it again with the next
 * index. Button URLs ending in ".apk" are downloaded and other URLs are opened in a viewer, while
 * every failure is only logged.
 */
package prueba.teoricacr.ui

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object AppUpdateManager {

    private const val TAG = "AppUpdateManager"

    private const val FB_URL = "https://announcements-db.example/app/announcements.json"

    /**
     * Both timeouts are 8 seconds, so a stalled connection makes the call throw, and fetchJson
     * turns that into null.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()

    // ── Funcion principal ──────────────────────────────────────────────────
    fun checkAndShow(activity: AppCompatActivity) {
        // A new scope is made on each call and is not tied to the activity's lifecycle; exceptions
        // from fetching or from building the first dialog are logged and swallowed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Log.d(TAG, "Cargando carteles...")
                val data = fetchJson(FB_URL)
                Log.d(TAG, "Respuesta: ${data?.toString()?.take(300)}")

                withContext(Dispatchers.Main) {
                    // The fetch can take longer than the screen stays open, so dialogs are only
                    // built for an activity that is neither finishing nor destroyed.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        showAnnouncements(activity, data)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error: ${e.message}", e)
            }
        }
    }

    // ── Filtra carteles activos y muestra uno por uno ──────────────────────
    private fun showAnnouncements(activity: AppCompatActivity, data: JSONObject?) {
        if (data == null) {
            Log.d(TAG, "Sin carteles (Firebase devolvió null)")
            return
        }

        val active = mutableListOf<JSONObject>()
        val keys = data.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Values that are not JSON objects, such as plain strings or numbers, are skipped.
            val ann = data.optJSONObject(key) ?: continue
            if (ann.optBoolean("active", false)) {
                ann.put("_key", key)
                active.add(ann)
                Log.d(TAG, "Cartel activo: '${ann.optString("title")}'")
            }
        }

        Log.d(TAG, "${active.size} cartel(es) activos")
        if (active.isEmpty()) return

        // Entries without "created" count as 0 and come first, so created values 300, none and 100
        // show as none, 100, 300; ties keep key order because the sort is stable.
        active.sortBy { it.optLong("created", 0L) }
        showDialog(activity, active, 0)
    }

    // ── Muestra cada cartel uno por uno ───────────────────────────────────
    private fun showDialog(activity: AppCompatActivity, list: List<JSONObject>, index: Int) {
        // Ends the chain after the last entry, and also stops it if the activity closed while a
        // dialog was open.
        if (index >= list.size) return
        if (activity.isFinishing || activity.isDestroyed) return

        val ann        = list[index]
        val title      = ann.optString("title", "Total TV")
        val message    = ann.optString("message", "")
        val buttonText = ann.optString("button_text", "").trim()
        val buttonUrl  = ann.optString("button_url",  "").trim()

        // Every button ends by calling this, so closing one dialog opens the next one; the dialog
        // is non-cancelable, so the back key cannot break the chain.
        val next = { showDialog(activity, list, index + 1) }

        val dialog = android.app.AlertDialog.Builder(
            activity,
            android.R.style.Theme_Material_Dialog
        )
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)

        // With no button text the URL is ignored, and only an acknowledge button is offered.
        if (buttonText.isNotEmpty()) {
            dialog.setPositiveButton(buttonText) { _, _ ->
                if (buttonUrl.isNotEmpty()) {
                    try {
                        if (buttonUrl.endsWith(".apk", ignoreCase = true)) {
                            // URL de APK → DownloadManager descarga en segundo plano
                            downloadApk(activity, buttonUrl)
                        } else {
                            // Cualquier otra URL → navegador
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(buttonUrl))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            activity.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "No se pudo abrir '$buttonUrl': ${e.message}")
                    }
                }
                // Runs even when opening the URL failed, so the remaining announcements still
                // appear.
                next()
            }
            dialog.setNegativeButton("Cerrar") { _, _ -> next() }
        } else {
            dialog.setPositiveButton("Entendido") { _, _ -> next() }
        }

        dialog.show()
    }

    // ── Descarga APK en segundo plano con notificación de progreso ────────
    private fun downloadApk(context: android.content.Context, url: String) {
        try {
            val dm = context.getSystemService(android.content.Context.DOWNLOAD_SERVICE)
                as android.app.DownloadManager

            val request = android.app.DownloadManager.Request(Uri.parse(url)).apply {
                setTitle("Total TV — Actualizando")
                setDescription("Descargando nueva versión...")
                setNotificationVisibility(
                    android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                setDestinationInExternalPublicDir(
                    android.os.Environment.DIRECTORY_DOWNLOADS,
                    "totaltv_update.apk"
                )
                setMimeType("application/vnd.android.package-archive")
            }

            // enqueue returns at once, and the system download manager continues in the background
            // and posts a notification when it finishes; any exception before this point falls
            // back to opening the URL.
            dm.enqueue(request)

        } catch (_: Exception) {
            // Si falla el DownloadManager, abrir en navegador como fallback
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (_: Exception) {}
        }
    }

    // ── Fetch simple ──────────────────────────────────────────────────────
    private fun fetchJson(url: String): JSONObject? {
        return try {
            val resp = http.newCall(
                Request.Builder().url(url)
                    .header("Cache-Control", "no-cache, no-store")
                    .build()
            ).execute()
            val body = resp.body?.string()
            Log.d(TAG, "HTTP ${resp.code} — ${body?.take(100)}")
            // A body of the literal "null" counts as no data, as do an empty body and a non-2xx
            // code; a body that is not a JSON object makes JSONObject throw, and the catch returns
            // null.
            if (!resp.isSuccessful || body.isNullOrBlank() || body == "null") null
            else JSONObject(body)
        } catch (e: Exception) {
            Log.e(TAG, "fetchJson: ${e.message}")
            null
        }
    }
}
