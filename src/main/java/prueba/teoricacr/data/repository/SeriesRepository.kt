/*
 * Fetches series catalog data from remote JSON endpoints and maps it into app model objects:
 * categories, paged category listings, search results, seasons with episodes, episode servers and
 * playable video URLs. Each public suspend function switches to the IO dispatcher, builds an
 * endpoint URL by appending the URL-encoded target, downloads the body through fetchText and
 * parses it with org.json. Parsing is lenient throughout: missing fields fall back to defaults,
 * incomplete entries are skipped, and any exception becomes an empty list, null or 1 instead of
 * propagating. The only shared state is the single HTTP client.
 */
package prueba.teoricacr.data.repository

import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import prueba.teoricacr.data.model.EpisodeDetail
import prueba.teoricacr.data.model.EpisodeItem
import prueba.teoricacr.data.model.EpisodeServer
import prueba.teoricacr.data.model.SeasonData
import prueba.teoricacr.data.model.SeriesCategory
import prueba.teoricacr.data.model.SeriesItem

/**
 * Holds no per-call state, so one instance can serve concurrent callers; every network call goes
 * through fetchText.
 */
class SeriesRepository {

    /**
     * A single client reused for every request; with these timeouts, a stalled server fails the
     * call after 20 s to connect or 30 s between reads, and fetchText then returns null.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    companion object {
        // Except API_CAT, each endpoint ends in a query parameter, and the target URL or query is
        // appended to it after encoding.
        private const val API_CAT    = "https://backend.example/apis/tioplus/api_categoria_series.php"
        private const val API_CAT_V2 = "https://backend.example/apis/tioplus/api_categoria_v2.php?url="
        private const val API_SEARCH = "https://backend.example/apis/tioplus/tioapibuscador_series.php?q="
        private const val API_SERIES = "https://backend.example/tioplus/series/testjson.php?url="
        private const val API_EPISODE = "https://backend.example/apis/tioplus/tioplus_episode_servers.php?url="
        private const val API_VIDEO  = "https://backend.example/apis/tioplus/url_real.php?url="
        const val HLS_PROXY = "https://backend.example/apis/tioplus/proxys/dynamic_hls_proxy_v2.php?url="
    }

    /**
     * A category is kept only when both its name and url are non-empty; a missing "categories"
     * array, a null body or malformed JSON all yield an empty list.
     */
    suspend fun getCategories(): List<SeriesCategory> = withContext(Dispatchers.IO) {
        try {
            val body = fetchText(API_CAT) ?: return@withContext emptyList()
            val root = JSONObject(body)
            val arr  = root.optJSONArray("categories") ?: return@withContext emptyList()
            buildList {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val name = obj.optString("name", "")
                    val url  = obj.optString("url",  "")
                    if (name.isNotEmpty() && url.isNotEmpty())
                        add(SeriesCategory(name = name, url = url))
                }
            }
        } catch (_: Exception) { emptyList() }
    }

    /**
     * The page is written into the category URL before encoding, e.g. "a/cat/1/" with page 3
     * becomes "a/cat/3".
     */
    suspend fun getSeriesByCategory(categoryUrl: String, page: Int = 1): List<SeriesItem> =
        withContext(Dispatchers.IO) {
            try {
                // Inserta la página en la URL
                val withPage = replacePageInUrl(categoryUrl, page)
                val url = API_CAT_V2 + encode(withPage)
                val body = fetchText(url) ?: return@withContext emptyList()
                parseSeriesList(body)
            } catch (_: Exception) { emptyList() }
        }

    /**
     * Queries the unpaged category URL and reads "total_pages"; a missing field, a failed fetch or
     * bad JSON all give 1, so callers always get at least one page.
     */
    suspend fun getTotalPages(categoryUrl: String): Int = withContext(Dispatchers.IO) {
        try {
            val url = API_CAT_V2 + encode(categoryUrl)
            val body = fetchText(url) ?: return@withContext 1
            JSONObject(body).optInt("total_pages", 1)
        } catch (_: Exception) { 1 }
    }

    /**
     * The query is encoded as a single parameter value, and the response goes through the same
     * tolerant list parser as category pages.
     */
    suspend fun searchSeries(query: String): List<SeriesItem> = withContext(Dispatchers.IO) {
        try {
            val url = API_SEARCH + encode(query)
            val body = fetchText(url) ?: return@withContext emptyList()
            parseSeriesList(body)
        } catch (_: Exception) { emptyList() }
    }

    suspend fun getSeriesSeasons(seriesUrl: String): List<SeasonData> = withContext(Dispatchers.IO) {
        try {
            val url = API_SERIES + encode(seriesUrl)
            val body = fetchText(url) ?: return@withContext emptyList()
            val root = JSONObject(body)
            val seasonsObj = root.optJSONObject("seasons") ?: return@withContext emptyList()

            // Ordenar temporadas de menor a mayor; claves no numéricas al final
            val seasonKeys = mutableListOf<String>()
            val keys = seasonsObj.keys()
            while (keys.hasNext()) seasonKeys.add(keys.next())
            // Numeric keys sort by value and non-numeric keys get 999, so keys "2", "1",
            // "Especial" order as 1, 2, Especial; sortBy is stable, so ties keep the order
            // returned by keys().
            seasonKeys.sortBy { it.toIntOrNull() ?: 999 }

            buildList {
                for (sk in seasonKeys) {
                    val episodes = seasonsObj.optJSONArray(sk) ?: continue
                    val eps = buildList {
                        for (i in 0 until episodes.length()) {
                            val ep = episodes.optJSONObject(i) ?: continue
                            val href = ep.optString("href", "")
                            // The fallback title and episodeNumber use the array position, so
                            // entries skipped for a missing href leave gaps in the numbering.
                            val title = ep.optString("title", "Episodio ${i + 1}")
                            val image = ep.optString("image", "")
                            if (href.isNotEmpty())
                                // A non-numeric season key is recorded as season 1 here and in
                                // SeasonData, even though it sorted last.
                                add(EpisodeItem(title = title, href = href, image = image,
                                    seasonNumber = sk.toIntOrNull() ?: 1, episodeNumber = i + 1))
                        }
                    }
                    // Seasons whose entries all lack an href are dropped entirely.
                    if (eps.isNotEmpty())
                        add(SeasonData(number = sk.toIntOrNull() ?: 1, episodes = eps))
                }
            }
        } catch (_: Exception) { emptyList() }
    }

    /**
     * Returns null only when the fetch or JSON parse fails; a response with no usable servers
     * still produces a detail with an empty server list.
     */
    suspend fun getEpisodeDetail(episodeUrl: String): EpisodeDetail? = withContext(Dispatchers.IO) {
        try {
            val url = API_EPISODE + encode(episodeUrl)
            val body = fetchText(url) ?: return@withContext null
            val root = JSONObject(body)
            val servers = buildList {
                // Leaving the builder early yields an empty list rather than aborting the whole
                // detail.
                val arr = root.optJSONArray("servers") ?: return@buildList
                for (i in 0 until arr.length()) {
                    val s = arr.optJSONObject(i) ?: continue
                    val title = s.optString("title", "Servidor ${i + 1}")
                    val finalUrl = s.optString("final_url", "")
                    // Servers without a final_url are skipped, since resolveVideoUrl needs it.
                    if (finalUrl.isNotEmpty())
                        add(EpisodeServer(title = title, finalUrl = finalUrl))
                }
            }
            EpisodeDetail(
                chapterTitle = root.optString("chapter_title", ""),
                description  = root.optString("description", ""),
                image        = root.optString("image", ""),
                servers      = servers
            )
        } catch (_: Exception) { null }
    }

    /**
     * Prefers the first HLS entry and falls back to the first MP4 entry; null means neither array
     * had an element, or the request or parse failed.
     */
    suspend fun resolveVideoUrl(serverFinalUrl: String): String? = withContext(Dispatchers.IO) {
        try {
            val url = API_VIDEO + encode(serverFinalUrl)
            val body = fetchText(url) ?: return@withContext null
            val root = JSONObject(body)
            val videos = root.optJSONObject("videos") ?: return@withContext null
            val hls = videos.optJSONArray("hls")
            if (hls != null && hls.length() > 0) return@withContext hls.optString(0, null)
            val mp4 = videos.optJSONArray("mp4")
            if (mp4 != null && mp4.length() > 0) return@withContext mp4.optString(0, null)
            null
        } catch (_: Exception) { null }
    }

    // --- privado ---

    private fun parseSeriesList(body: String): List<SeriesItem> {
        // Accepts either a bare JSON array or an object that wraps the list under the first
        // present key of movies, series, data or results; an object with none of them gives an
        // empty list.
        val arr = try {
            JSONArray(body)
        } catch (_: Exception) {
            try {
                val root = JSONObject(body)
                root.optJSONArray("movies")
                    ?: root.optJSONArray("series")
                    ?: root.optJSONArray("data")
                    ?: root.optJSONArray("results")
                    ?: JSONArray()
            } catch (_: Exception) {
                return emptyList()
            }
        }
        return try {
            buildList {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    // Titles come from "title" or, when that is empty, "name".
                    val rawTitle = obj.optString("title", "").ifEmpty { obj.optString("name", "") }
                    // Extrae año del título si viene como "Nombre (YYYY)"
                    val (title, year) = Regex("""^(.+?)\s*\((\d{4})\)\s*$""").find(rawTitle)
                        ?.let { m -> Pair(m.groupValues[1].trim(), m.groupValues[2]) }
                        ?: Pair(rawTitle, obj.optString("year", ""))
                    // Poster, category and link each take the first non-empty of their alternative
                    // field names.
                    val poster = obj.optString("poster", "").ifEmpty { obj.optString("image", "").ifEmpty { obj.optString("thumbnail", "") } }
                    val category = obj.optString("category", "").ifEmpty { obj.optString("genre", "") }
                    val href = obj.optString("url", "").ifEmpty { obj.optString("href", "").ifEmpty { obj.optString("link", "") } }
                    if (title.isNotEmpty() && href.isNotEmpty()) {
                        add(SeriesItem(
                            id       = i.toString(),
                            title    = title,
                            poster   = poster,
                            year     = year,
                            category = category,
                            seriesUrl = href
                        ))
                    }
                }
            }
        } catch (_: Exception) { emptyList() }
    }

    /**
     * trimEnd first drops a trailing slash so the last real segment is the one replaced; a string
     * with no slash is returned unchanged.
     */
    private fun replacePageInUrl(url: String, page: Int): String {
        // Sustituye el último segmento de la ruta por el número de página
        return url.trimEnd('/').replaceAfterLast("/", page.toString())
    }

    /**
     * Form-style encoding: spaces become '+' and '/', ':', '?', '&' are percent-escaped, so the
     * whole target travels as one parameter value.
     */
    private fun encode(url: String) = URLEncoder.encode(url, "UTF-8")

    /**
     * Blocks the calling thread, which is why callers wrap it in the IO dispatcher; the body is
     * returned whatever the HTTP status, and null only on an exception or a missing body.
     */
    private fun fetchText(url: String): String? {
        return try {
            http.newCall(
                Request.Builder().url(url)
                    .header("User-Agent", "Mozilla/5.0 (Linux; Android 11) AppleWebKit/537.36 Chrome/120 Safari/537.36")
                    .header("Referer", "https://backend.example/")
                    .build()
            ).execute().body?.string()
        } catch (_: Exception) { null }
    }
}
