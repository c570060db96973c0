/*
 * Loads live channels by reading the first list of APIs published for the "channels" section and
 * downloading each API's URL as text. Every download is parsed as an M3U playlist and appended to
 * one shared list. While parsing, the name, logo and group from the latest #EXTINF line are held
 * until the next line that is not a comment. That line becomes the channel's stream URL.
 */
package prueba.teoricacr.data.repository

import android.util.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import prueba.teoricacr.data.model.Channel

/**
 * Canales en vivo: cada API activa de la sección "channels" apunta a una lista M3U.
 */
class ContentRepository {

    private val TAG = "ContentRepo"

    /**
     * One client serves every playlist download, and it follows redirects, so a playlist URL that
     * redirects still yields the final body.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15L, TimeUnit.SECONDS)
        .readTimeout(20L, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    /**
     * Channels of every playlist in order; number counts from 1 across all playlists and id is
     * number - 1 as text. Any failure, or a database that does not answer within 20 seconds,
     * gives an empty list.
     */
    suspend fun loadAllChannels(): List<Channel> = withContext(Dispatchers.IO) {
        try {
            val apis = withTimeoutOrNull(20_000L) {
                // Only the first emitted list is used; later updates to the section are not
                // watched here.
                FirebaseRepository().getApisForSection("channels").first()
            } ?: return@withContext emptyList()
            val channels = mutableListOf<Channel>()
            for (api in apis) {
                // Blank URLs and failed downloads are skipped, so one bad playlist does not drop
                // the channels of the others.
                if (api.url.isBlank()) continue
                val text = fetchText(api.url) ?: continue
                parseM3U(text, channels)
            }
            channels
        } catch (e: Exception) { Log.e(TAG, "loadAllChannels error: ${e.message}"); emptyList() }
    }

    private fun parseM3U(text: String, into: MutableList<Channel>) {
        var currentName = ""; var currentLogo = ""; var currentGroup = ""
        text.lines().forEach { raw ->
            val line = raw.trim()
            if (line.startsWith("#EXTINF")) {
                currentLogo  = Regex("""tvg-logo="([^"]+)"""").find(line)?.groupValues?.get(1) ?: ""
                currentGroup = Regex("""group-title="([^"]+)"""").find(line)?.groupValues?.get(1) ?: ""
                // The name is the text after the last comma. An #EXTINF without a comma leaves the
                // name as it was, and right after a channel has been added that is empty, so the
                // following URL is skipped.
                val commaIdx = line.lastIndexOf(',')
                if (commaIdx != -1) currentName = line.substring(commaIdx + 1).trim()
            } else if (!line.startsWith('#') && line.isNotEmpty() && currentName.isNotEmpty()) {
                into.add(Channel(id = into.size.toString(), number = into.size + 1, name = currentName, logo = currentLogo, url = line, category = currentGroup))
                currentName = ""; currentLogo = ""; currentGroup = ""
            }
        }
    }

    /**
     * This call blocks and is only reached from the IO dispatcher in loadAllChannels. It returns
     * null for a non-success status, a missing body or any exception.
     */
    private fun fetchText(url: String): String? = try {
        http.newCall(Request.Builder().url(url).header("User-Agent", "Mozilla/5.0 (Android)").build()).execute()
            .use { resp -> if (resp.isSuccessful) resp.body?.string() else null }
    } catch (e: Exception) { Log.e(TAG, "fetchText error: ${e.message}"); null }
}
