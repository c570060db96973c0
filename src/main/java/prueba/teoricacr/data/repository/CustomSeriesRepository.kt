/*
 * Downloads one JSON document of custom series over HTTP and turns it into a list of series models
 * sorted by title. The download runs in fetchText on the IO dispatcher. loadCustomSeries then
 * walks the root keys down through seasons, episodes and servers. It drops inactive series,
 * episodes without servers and seasons without episodes. Each series is parsed inside its own try,
 * so a malformed entry is logged and skipped. A failed fetch or a body of the text null gives an
 * empty list.
 */
package prueba.teoricacr.data.repository

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import prueba.teoricacr.data.model.CustomEpisode
import prueba.teoricacr.data.model.CustomSeason
import prueba.teoricacr.data.model.CustomSeries
import prueba.teoricacr.data.model.CustomServer
import java.util.concurrent.TimeUnit

/**
 * Repositorio de series propias de Totaltv (Firebase).
 *
 * Obtiene las series personalizadas desde:
 *   totaltv/custom_series/{guid}/
 *     - title: "Nombre de la serie"
 *     - poster: "url imagen"
 *     - description: "sinopsis"
 *     - year: "2024"
 *     - genre: "Acción"
 *     - active: true
 *     - seasons: { "1": { number, episodes: [ ...episodio... ] }, "2": {...} }
 *
 * Cada episodio tiene:
 *   number, title, servers: [{ name, url }, ...]
 */
class CustomSeriesRepository {

    private val TAG = "CustomSeriesRepo"
    /**
     * The request path is appended with its own leading slash, so this base must not end in a
     * slash.
     */
    private val FB_BASE = "https://series-db.example"

    /**
     * One client is shared by every call, with a 15 s connect timeout and a 20 s read timeout.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15L, TimeUnit.SECONDS)
        .readTimeout(20L, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    /**
     * Carga todas las series propias desde Firebase.
     * Devuelve lista vacía si no hay datos o hay error de red.
     */
    suspend fun loadCustomSeries(): List<CustomSeries> = withContext(Dispatchers.IO) {
        val result = mutableListOf<CustomSeries>()
        try {
            val body = fetchText("$FB_BASE/totaltv/custom_series.json") ?: return@withContext emptyList()
            // An absent node comes back as the literal text null, which JSONObject would reject.
            // This check returns early without logging an error.
            if (body == "null") return@withContext emptyList()
            val root = JSONObject(body)

            for (key in root.keys()) {
                try {
                    // getJSONObject throws when the value is not an object, and the per-series
                    // catch below then skips only that key.
                    val obj = root.getJSONObject(key)

                    // Verificar que la serie esté activa
                    val active = obj.optBoolean("active", true)
                    // A missing flag defaults to true, so only an explicit false hides a series.
                    if (!active) continue

                    // ── Parsear temporadas ──
                    val seasonsObj = obj.optJSONObject("seasons")
                    val seasons = mutableListOf<CustomSeason>()

                    if (seasonsObj != null) {
                        // seasons es un objeto { "1": {...}, "2": {...} }
                        for (sKey in seasonsObj.keys()) {
                            // Unlike episodes and servers, a season that is not an object throws
                            // here and discards the whole series.
                            val sObj = seasonsObj.getJSONObject(sKey)
                            // An explicit number wins. Otherwise the key is parsed, so key "2"
                            // gives 2, while a key like "s2" falls back to 1.
                            val sNumber = sObj.optInt("number", sKey.toIntOrNull() ?: 1)

                            val episodes = mutableListOf<CustomEpisode>()
                            val epsArr = sObj.optJSONArray("episodes")
                            if (epsArr != null) {
                                for (i in 0 until epsArr.length()) {
                                    // Skipped non-object entries still advance i, so default
                                    // numbering stays positional: if entry 0 is a string, entry 1
                                    // defaults to episode 2.
                                    val ep = epsArr.optJSONObject(i) ?: continue
                                    val srvArr = ep.optJSONArray("servers")
                                    val servers = mutableListOf<CustomServer>()
                                    if (srvArr != null) {
                                        for (j in 0 until srvArr.length()) {
                                            val s = srvArr.optJSONObject(j) ?: continue
                                            // A server without a url is still kept, with an empty
                                            // url. Its default name uses its 1-based position.
                                            servers.add(CustomServer(
                                                name = s.optString("name", "Servidor ${j + 1}"),
                                                url = s.optString("url", "")
                                            ))
                                        }
                                    }
                                    if (servers.isNotEmpty()) {
                                        episodes.add(CustomEpisode(
                                            number = ep.optInt("number", i + 1),
                                            title = ep.optString("title", "Episodio ${i + 1}"),
                                            servers = servers
                                        ))
                                    }
                                }
                            }

                            // A series whose seasons are all empty is still added, with an empty
                            // season list.
                            if (episodes.isNotEmpty()) {
                                seasons.add(CustomSeason(number = sNumber, episodes = episodes))
                            }
                        }
                    }

                    // Key iteration order is not guaranteed, so seasons are sorted by number.
                    // Duplicate numbers are all kept.
                    seasons.sortBy { it.number }

                    val title = obj.optString("title", "")
                    val poster = obj.optString("poster", "")
                    val description = obj.optString("description", "")
                    val year = obj.optString("year", "")
                    val genre = obj.optString("genre", "")

                    result.add(CustomSeries(
                        id = key,
                        title = title,
                        poster = poster,
                        description = description,
                        year = year,
                        genre = genre,
                        seasons = seasons
                    ))
                } catch (e: Exception) {
                    Log.e(TAG, "Error parseando serie ${key}: ${e.message}")
                }
            }
            // Sorting uses plain String ordering, which is case-sensitive, so empty titles come
            // first.
            result.sortBy { it.title }
            Log.d(TAG, "Series propias cargadas: ${result.size}")
            result
        } catch (e: Exception) {
            Log.e(TAG, "Error cargando series propias: ${e.message}")
            emptyList()
        }
    }

    /**
     * execute blocks the calling thread, which is why the caller switches to Dispatchers.IO.
     * Network exceptions are logged and return null.
     */
    private fun fetchText(url: String): String? = try {
        val resp = http.newCall(Request.Builder().url(url).header("User-Agent", "Mozilla/5.0 (Android)").build()).execute()
        // Any non-2xx response gives null, which the caller turns into an empty list. The response
        // is closed either way.
        resp.use { if (it.isSuccessful) it.body?.string() else null }
    } catch (e: Exception) { Log.e(TAG, "fetchText error: ${e.message}"); null }
}
