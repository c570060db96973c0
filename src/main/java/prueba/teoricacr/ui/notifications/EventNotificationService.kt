/*
 * Fetches a remote list of sports events, converts their times and stream links, maps stream keys
 * and event titles to display names and icon URLs, and posts a local notification shortly before
 * each event starts. Every network read goes through fetchText on one shared HTTP client, run on
 * the IO dispatcher. The events URL is itself read from a database path first and falls back to a
 * fixed one. Event times in the JSON become UTC minutes of the day through jsonToUtcMin, which the
 * display, difference and notification code all build on. checkAndNotify ties the pieces together:
 * it creates the channel before posting and records sent events per local day in shared
 * preferences.
 */
package prueba.teoricacr.ui.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import prueba.teoricacr.R
import prueba.teoricacr.ui.MainActivity

object EventNotificationService {

    /**
     * Shared by createNotificationChannel and the builder in sendNotification. From API 26 a
     * notification posted to a channel id that was never created is not shown, so both places must
     * use this same value.
     */
    const val CHANNEL_ID = "totaltv_events"
    private const val CHANNEL_NAME = "Eventos Deportivos"
    /**
     * Base of the database whose events_url path can override where the event list is read from;
     * see getEventsUrl.
     */
    private const val FIREBASE_DB_URL  = "https://your-project-id-default-rtdb.firebaseio.com"
    /**
     * Used whenever the override is missing, unreadable or does not start with http.
     */
    private const val EVENTS_URL_DEFAULT = "https://streamtp10.com/eventos.json"
    // Las horas del JSON están en UTC-5; se suman estos minutos para pasarlas a UTC
    private const val JSON_OFFSET_TO_UTC = 5 * 60
    /**
     * Remote key-to-name table for resolveStreamName; buildFallbackNames supplies the same shape
     * when this cannot be loaded or parsed.
     */
    private const val STREAM_NAMES_URL = "https://tudeporte.pro/stream-names.json"
    /**
     * Remote category-to-icon table for resolveIconUrl, replaced by buildFallbackIcons when it
     * cannot be loaded or parsed.
     */
    private const val ICONS_URL        = "https://tudeporte.pro/category-icons.json"

    /**
     * One client serves all requests, so connections can be reused. A request fails after 10 s
     * without a connection or 15 s without read progress, and fetchText turns that failure into
     * null.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Blocking call, so every caller wraps it in withContext(Dispatchers.IO). Any response body is
     * returned whatever the HTTP status; only a thrown exception (timeout, bad URL, no network) or
     * a missing body yields null.
     */
    private fun fetchText(url: String): String? = try {
        http.newCall(
            Request.Builder().url(url)
                .header("User-Agent", "Mozilla/5.0 (Linux; Android 11) Chrome/120")
                .build()
        ).execute().body?.string()
    } catch (_: Exception) { null }

    /**
     * Converts a JSON time to the device clock for display. The JSON minute is moved to UTC,
     * shifted by the zone's current offset and wrapped into one day. Example: "20:30" gives 1230 +
     * 300 = 1530 UTC minutes; in a zone at UTC-6 that is 1530 - 360 = 1170, shown as "19:30". Any
     * parse failure returns the input unchanged.
     */
    fun toLocalTimeStr(timeStr: String): String {
        return try {
            val parts = timeStr.trim().split(":")
            val jsonH = parts[0].toInt()
            val jsonM = if (parts.size > 1) parts[1].toInt() else 0
            val utcMin = jsonH * 60 + jsonM + JSON_OFFSET_TO_UTC
            // The zone's offset now, daylight saving included.
            val localOffsetMin = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
            // The double modulo keeps the result in 0..1439 even when the sum is negative, so -60
            // becomes 1380 (23:00).
            val localMin = ((utcMin + localOffsetMin) % (24 * 60) + 24 * 60) % (24 * 60)
            val lH = localMin / 60; val lM = localMin % 60
            // The 12/24-hour choice uses the raw offset, which leaves out daylight saving, negated
            // and in minutes: a zone at UTC+5 gives -300.
            val tzOffsetNeg = -TimeZone.getDefault().rawOffset / 60000
            // Only offsets in this fixed list get am/pm; every other zone gets zero-padded 24-hour
            // time.
            val is12h = tzOffsetNeg in listOf(600, 570, -300, -420, -480, -540, -600, -660)
            // Midnight shows as 12am, noon as 12pm and 13:05 as 1:05pm; minutes always have two
            // digits.
            if (is12h) { val ap = if (lH >= 12) "pm" else "am"; val h12 = if (lH == 0) 12 else if (lH > 12) lH - 12 else lH; "$h12:${lM.toString().padStart(2,'0')}$ap" }
            else "${lH.toString().padStart(2,'0')}:${lM.toString().padStart(2,'0')}"
        } catch (_: Exception) { timeStr }
    }

    /**
     * Returns the event's minute of the UTC day in 0..1439, or -1 when the hour or minute is not a
     * number. Example: "23:30" gives 1410 + 300 = 1710, which wraps to 270 (04:30 UTC). Callers
     * must check for -1 before using the result.
     */
    private fun jsonToUtcMin(timeStr: String): Int = try {
        val parts = timeStr.trim().split(":")
        val h = parts[0].toInt(); val m = if (parts.size > 1) parts[1].toInt() else 0
        (h * 60 + m + JSON_OFFSET_TO_UTC) % (24 * 60)
    } catch (_: Exception) { -1 }

    /**
     * Returns the minutes from the event start to now. The value is positive once the event has
     * started and negative while it is still ahead, kept within about ±12 hours. An unparsable
     * time returns 0, the same as an event starting right now.
     */
    fun calcDiffMin(timeStr: String): Int {
        val evUtcMin = jsonToUtcMin(timeStr); if (evUtcMin < 0) return 0
        // The calendar reads the clock in UTC, so both sides of the subtraction use the same day
        // frame.
        val nowUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val nowMin = nowUtc.get(Calendar.HOUR_OF_DAY) * 60 + nowUtc.get(Calendar.MINUTE)
        var diff = nowMin - evUtcMin
        // Both sides are wrapped to the nearest day. An event at 23:50 UTC (1430) checked at 00:10
        // UTC (10) gives -1420, which becomes 20 minutes ago; one at 00:10 checked at 23:50 gives
        // 1420, which becomes 20 minutes ahead.
        if (diff < -12 * 60) diff += 24 * 60 else if (diff > 12 * 60) diff -= 24 * 60; return diff
    }

    /**
     * True when the event's UTC minute lies more than three hours before nowUtcMin, which is read
     * as the event falling on the following day. Example: now 23:00 UTC (1380) and event 01:00 UTC
     * (60) gives 60 < 1200, so true. Before 03:00 UTC the threshold is negative and the result is
     * always false. An unparsable time also gives false.
     */
    fun isNextDay(eventTime: String, nowUtcMin: Int): Boolean {
        val evUtcMin = jsonToUtcMin(eventTime); if (evUtcMin < 0) return false
        return evUtcMin < (nowUtcMin - 180)
    }

    private suspend fun getEventsUrl(): String = withContext(Dispatchers.IO) {
        return@withContext try {
            // The database returns the value as a JSON string, so quotes are stripped after
            // trimming. A null or missing body becomes an empty string.
            val resp = fetchText("$FIREBASE_DB_URL/totaltv/events_url.json")?.trim()?.removeSurrounding("\"") ?: ""
            // Only a value starting with http is used, so an empty, null or error body falls back
            // to the default URL.
            if (resp.startsWith("http")) resp else EVENTS_URL_DEFAULT
        } catch (_: Exception) { EVENTS_URL_DEFAULT }
    }

    /**
     * Reads only the first event of the list and rewrites its year-month-day date as
     * day/month/year. An empty list, an unreadable response, a missing field or a date in any
     * other shape gives null.
     */
    suspend fun getFirstEventDate(): String? = withContext(Dispatchers.IO) {
        return@withContext try {
            val url = getEventsUrl()
            val json = fetchText(url) ?: return@withContext null
            val arr = JSONArray(json)
            if (arr.length() == 0) return@withContext null
            val dateStr = arr.getJSONObject(0).optString("date", "")
            // The pattern must match the whole string, so a date followed by a time is rejected.
            if (dateStr.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) {
                val p = dateStr.split("-")
                "${p[2]}/${p[1]}/${p[0]}"
            } else null
        } catch (_: Exception) { null }
    }

    /**
     * One playable source; name may be empty when it comes from the event's main link.
     */
    data class StreamOption(val name: String, val url: String)
    /**
     * Parsed event. time keeps the raw JSON string, and options holds the stream choices built by
     * fetchEvents in source order.
     */
    data class SportEvent(
        val title: String, val time: String, val category: String,
        val status: String, val link: String, val language: String,
        val options: List<StreamOption> = emptyList()
    )

    /**
     * Downloads the list from getEventsUrl and maps each element to a SportEvent, with missing
     * fields becoming empty strings. Any error, including one element that is not an object, turns
     * the whole result into an empty list; that element is not simply skipped.
     */
    suspend fun fetchEvents(): List<SportEvent> = withContext(Dispatchers.IO) {
        return@withContext try {
            val url = getEventsUrl()
            val json = fetchText(url) ?: return@withContext emptyList()
            val arr = JSONArray(json)
            (0 until arr.length()).map { i ->
                val obj = arr.getJSONObject(i)
                // Intentar varios nombres del array de opciones
                val opts = mutableListOf<StreamOption>()
                // Keys are tried in this order and the first one that yields at least one usable
                // option wins. A key that is present but has no entry with a URL falls through to
                // the next key.
                for (key in listOf("links", "options", "streams")) {
                    val arr2 = obj.optJSONArray(key) ?: continue
                    for (j in 0 until arr2.length()) {
                        // Non-object entries are skipped. The name prefers name over label, the
                        // URL prefers url over link, and an entry is kept only if its URL is
                        // non-empty after extraction.
                        val o = arr2.optJSONObject(j) ?: continue
                        // Soporta: {"name":"X","url":"..."} o {"label":"X","url":"..."} o {"name":"X","link":"..."}
                        val n = o.optString("name", "").ifEmpty { o.optString("label", "") }
                        val u = o.optString("url", "").ifEmpty { o.optString("link", "") }.let { extractUrl(it) }
                        if (u.isNotEmpty()) opts.add(StreamOption(n, u))
                    }
                    if (opts.isNotEmpty()) break // encontró opciones, no buscar más claves
                }
                // Fallback: link principal
                val mainLink = extractUrl(obj.optString("link", ""))
                // The main link becomes a single nameless option only when none of the keys gave
                // one, so an event with just a main link still has one option.
                if (opts.isEmpty() && mainLink.isNotEmpty()) opts.add(StreamOption("", mainLink))
                SportEvent(
                    title    = obj.optString("title", ""),
                    time     = obj.optString("time", ""),
                    category = obj.optString("category", ""),
                    status   = obj.optString("status", ""),
                    link     = mainLink,
                    language = obj.optString("language", ""),
                    options  = opts
                )
            }
        } catch (e: Exception) { e.printStackTrace(); emptyList() }
    }

    /** Extrae la URL real de un link tipo "https://guide.html?r=https://m3u8..." */
    private fun extractUrl(raw: String): String {
        // Links without ?r= are returned as they are. Otherwise everything after the first ?r= is
        // taken, including any later parameters, and percent-decoded, so "a?r=b%3A1" becomes
        // "b:1". If decoding throws, the undecoded tail is returned.
        if (!raw.contains("?r=")) return raw
        val extracted = raw.substringAfter("?r=")
        return try { Uri.decode(extracted)!! } catch (_: Exception) { extracted }
    }

    // ── Caches ────────────────────────────────────────────────────────────────

    private var streamNamesCache: JSONObject? = null
    /**
     * Both caches are filled on first use and never cleared in this object, so a failed fetch
     * keeps the fallback table for the rest of the process.
     */
    private var iconsCache: JSONObject? = null

    /**
     * Returns the cached table, or loads it once. When there is no body or the body is not a JSON
     * object, buildFallbackNames is used instead.
     */
    private suspend fun getStreamNames(): JSONObject =
        withContext(Dispatchers.IO) {
            if (streamNamesCache != null) return@withContext streamNamesCache!!
            val result = fetchText(STREAM_NAMES_URL)?.let {
                try { JSONObject(it) } catch (_: Exception) { null }
            } ?: buildFallbackNames()
            streamNamesCache = result
            result
        }

    /**
     * Maps a stream URL or bare key to a display name, or to an empty string when nothing matches.
     * A stream= or channel= query value is preferred over the whole input. The key is then
     * lowercased and its hyphens become underscores, so "...?stream=Foo-Bar&x=1" looks up
     * "foo_bar". An exact table entry wins over the prefix rules.
     */
    suspend fun resolveStreamName(urlOrKey: String): String {
        val names = getStreamNames()
        // Extrae "stream=" o "channel=" si es una URL completa, si no usa el valor directamente
        val keyFromUrl = Regex("""[?&](?:stream|channel)=([^&]+)""").find(urlOrKey)?.groupValues?.get(1)
        val key = (keyFromUrl ?: urlOrKey).lowercase().replace("-", "_")
        // 1. Búsqueda exacta
        if (names.has(key)) return names.getString(key)
        // 2. Reglas en orden de especificidad (más específico primero)
        return when {
            // Disney: disney1-20
            key.startsWith("disney")                                               -> "Disney+"
            // ESPN: orden importa — algunas más específicas primero
            key.startsWith("espnplus")                                             -> "ESPN+"
            // Longer prefixes must stay above the plain prefix they share. when takes the first
            // true branch, so a plain prefix placed higher would match them first.
            key.startsWith("espnpremium")                                          -> "ESPN Premium"
            key.startsWith("espnmx")                                               -> "ESPN México"
            // Only the last character is appended, so a key ending in 12 is shown with 2.
            key.startsWith("espn") && key.last().isDigit()                        -> "ESPN ${key.last()}"
            key.startsWith("espn")                                                 -> "ESPN"
            // Fox: Fox Deportes antes que Fox Sports
            key.contains("fox_dep") || key.contains("foxdep")                     -> "Fox Deportes"
            // Reached only when neither fox_dep nor foxdep appears anywhere in the key, because
            // the rule just above checks for those first.
            key.startsWith("fox")                                                  -> "Fox Sports"
            // Win Sports
            key.startsWith("win")                                                  -> if (key.startsWith("winplus")) "Win Sports+" else "Win Sports"
            // TyC Sports
            key.startsWith("tyc")                                                  -> "TyC Sports"
            // TNT Sports
            key.startsWith("tnt")                                                  -> "TNT Sports"
            // DirecTV Sports
            key.startsWith("dsports")                                              -> "DirecTV Sports"
            // Max (HBO Max)
            key.startsWith("max")                                                  -> "Max"
            // Paramount+
            key.startsWith("paramount")                                            -> if (key.contains("en")) "Paramount+ EN" else "Paramount+"
            // Peacock
            key.startsWith("peacock")                                              -> "Peacock"
            // Fanatiz
            key.startsWith("fanatiz")                                              -> "Fanatiz"
            // MLS
            key.startsWith("mls")                                                  -> "MLS Season Pass"
            // Premiere FC
            key.startsWith("premiere")                                             -> "Premiere FC"
            // Hypermotion
            key.startsWith("hyper")                                                -> "LaLiga Hypermotion"
            // Cadenas genéricas
            key.startsWith("star")                                                 -> "Star+"
            // None of these closing prefixes is the start of another, so their relative order does
            // not change the result.
            key.startsWith("dazn")                                                 -> "DAZN"
            key.startsWith("conmebol")                                             -> "Conmebol TV"
            key.startsWith("tudn")                                                 -> "TUDN"
            key.startsWith("universo")                                             -> "NBC Universo"
            key.startsWith("canal5")                                               -> "Canal 5"
            else                                                                   -> ""
        }
    }

    /**
     * Uses the same load-once scheme as getStreamNames, with buildFallbackIcons as the fallback.
     */
    private suspend fun getIcons(): JSONObject =
        withContext(Dispatchers.IO) {
            if (iconsCache != null) return@withContext iconsCache!!
            val result = fetchText(ICONS_URL)?.let {
                try { JSONObject(it) } catch (_: Exception) { null }
            } ?: buildFallbackIcons()
            iconsCache = result
            result
        }

    /**
     * Picks a category key from the lowercased event text by the first substring test that
     * matches. It then looks that key up in the icon table and returns a fixed default icon when
     * the key is absent.
     */
    suspend fun resolveIconUrl(text: String, category: String): String {
        val icons = getIcons()
        val t = text.lowercase()
        // Order matters because every test is a substring match and the first true branch wins.
        // For example, text that holds both a world-cup phrase and a league name always gets
        // WC2026.
        val catKey = when {
            // WC2026 — siempre lo primero
            t.contains("mundial") || t.contains("world cup") || t.contains("copa del mundo") ||
                    t.contains("fifa 2026") || t.contains("wc 2026") || t.contains("world cup 2026") -> "WC2026"
            // Primeras divisiones europeas
            t.contains("premier league") || t.contains("fa cup")                                      -> "ENG"
            t.contains("serie a") || t.contains("coppa italia")                                      -> "IT"
            t.contains("bundesliga") || t.contains("dfb pokal")                                      -> "ALE"
            t.contains("ligue 1") || t.contains("coupe de france")                                   -> "FRA"
            t.contains("laliga") || t.contains("la liga") || t.contains("copa del rey")              -> "ES"
            t.contains("eredivisie")                                                                  -> "HOL"
            t.contains("primeira liga") || t.contains("liga portugal")                               -> "POR"
            // Sudamérica
            t.contains("liga mx")                                                                     -> "MEX"
            t.contains("liga betplay") || t.contains("betplay")                                      -> "COL"
            t.contains("liga profesional") || t.contains("argentina")                                -> "AR"
            t.contains("brasileirao") || t.contains("brasileirão")                                   -> "BRA"
            t.contains("primera división") || t.contains("uruguay")                                  -> "URU"
            t.contains("liga de primera") || t.contains("chile")                                     -> "CHI"
            // Both phrases are needed, so text with only "liga 1" falls through to later tests.
            t.contains("liga 1") && (t.contains("peru") || t.contains("perú"))                       -> "PE"
            t.contains("ecuador")                                                                     -> "ECU"
            // Otras ligas
            t.contains("super lig") || t.contains("süper lig")                                       -> "TUR"
            t.contains("saudi") || t.contains("roshn")                                               -> "ARA"
            t.contains("mls")                                                                         -> "MLS"
            // Copas internacionales
            t.contains("champions league")                                                            -> "CHA"
            t.contains("europa league")                                                               -> "UE"
            t.contains("conference league")                                                           -> "UCL"
            t.contains("libertadores")                                                                -> "LIB"
            t.contains("sudamericana")                                                                -> "SUD"
            t.contains("concacaf")                                                                    -> "CON"
            // Deportes de combate / otros
            t.contains("ufc") || t.contains("mma")                                                   -> "UFC"
            t.contains("nba")                                                                         -> "NBA"
            t.contains("nfl")                                                                         -> "NFL"
            t.contains("nhl")                                                                         -> "NHL"
            t.contains("f1") || t.contains("formula 1") || t.contains("gran premio")                 -> "F1"
            // box matches any text that contains those three letters, not only the word itself.
            t.contains("boxeo") || t.contains("box")                                                 -> "BOX"
            t.contains("tenis") || t.contains("tennis") || t.contains("atp")                         -> "TE"
            t.contains("baloncesto") || t.contains("basketball")                                     -> "BAS"
            t.contains("voley") || t.contains("voleibol")                                            -> "VOL"
            t.contains("rugby")                                                                       -> "RUG"
            else -> category.trim()
        }
        // When no text test matches, the trimmed category is used as the key exactly as given, so
        // case matters and it must equal table keys such as FUT or Other. Any unknown key gets the
        // default icon.
        return icons.optString(catKey, "https://zonatop1.xyz/iconosenhd/fut.webp")
    }

    /**
     * Does nothing below API 26, which has no channels. On later versions, creating an existing
     * channel again does not reset the importance the user chose, so calling this on every check
     * does not undo user changes.
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Eventos deportivos próximos"
                enableVibration(true)
            }
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
        }
    }

    /**
     * Posts a notification for each event whose alert time, five minutes before start, falls
     * within two minutes of now, and records it so it is not sent twice that day. An event is only
     * caught if this runs while now is inside that window. Does nothing when the notif preference
     * is false; that preference is on by default.
     */
    suspend fun checkAndNotify(context: Context) {
        val prefs = context.getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("notif", true)) return
        createNotificationChannel(context)

        val events = fetchEvents()
        val nowUtcMs = System.currentTimeMillis()

        val cal = Calendar.getInstance()
        // The sent set is keyed by local day of year and year, so each local day starts a new set.
        val sentKey = "notif_sent_${cal.get(Calendar.DAY_OF_YEAR)}_${cal.get(Calendar.YEAR)}"
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // then written back.
        val sentSet = prefs.getStringSet(sentKey, mutableSetOf())!!.toMutableSet()

        for (ev in events) {
            // Events without a title or a time are neither notified nor recorded.
            if (ev.title.isBlank() || ev.time.isBlank()) continue
            try {
                val evUtcMin = jsonToUtcMin(ev.time)
                val todayCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                todayCal.set(Calendar.HOUR_OF_DAY, evUtcMin / 60)
                todayCal.set(Calendar.MINUTE, evUtcMin % 60)
                todayCal.set(Calendar.SECOND, 0)
                todayCal.set(Calendar.MILLISECOND, 0)
                // The alert is due five minutes before kickoff. The event minute is placed on the
                // current UTC date, so a JSON "20:00" becomes 01:00 UTC and the alert is due at
                // 00:55 UTC. A due time over twelve hours behind now belongs to the next UTC day, as
                // for an event just after midnight checked just before it.
                val triggerMs = todayCal.timeInMillis - (5 * 60_000L)
                // Integer division truncates toward zero, so the range -2..2 covers about five
                // minutes around the due time.
                var diffMin = (triggerMs - nowUtcMs) / 60_000
                if (diffMin < -12 * 60) diffMin += 24 * 60
                if (diffMin !in -2L..2L) continue
                // Events with the same title and time count as one event and are announced once.
                val notifId = "${ev.title}_${ev.time}"
                if (notifId in sentSet) continue
                // The id is recorded only after sendNotification returns. A SecurityException from
                // a denied permission is swallowed inside it, so that event is still marked sent.
                // Any other exception leaves the event unmarked and is caught below, so it can be
                // tried again on a later run.
                sendNotification(context, ev)
                sentSet.add(notifId)
            } catch (_: Exception) {}
        }
        // The set is written once after the loop, asynchronously through apply.
        prefs.edit().putStringSet(sentKey, sentSet).apply()
    }

    /**
     * Builds and posts the alert. Text before the first colon is the competition and the rest is
     * the match, so "Liga X: A vs B" gives "Liga X" and "A vs B". With no colon, or a colon at
     * index 0, the whole title is used for both.
     */
    private fun sendNotification(context: Context, ev: SportEvent) {
        val colonIdx = ev.title.indexOf(':')
        val competition = if (colonIdx > 0) ev.title.substring(0, colonIdx).trim() else ev.title
        val match = if (colonIdx > 0) ev.title.substring(colonIdx + 1).trim() else ev.title

        // Tapping opens MainActivity with an extra that names the agenda screen. CLEAR_TOP with
        // SINGLE_TOP delivers the intent to a running instance instead of stacking a new one.
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(EXTRA_NAVIGATE_TO, NAV_AGENDA)
        }
        // The request code is the title hash, so events with the same title share one
        // PendingIntent and UPDATE_CURRENT refreshes its extras. FLAG_IMMUTABLE is required from
        // API 31 when no mutability flag is given.
        val pi = PendingIntent.getActivity(context, ev.title.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val notif = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle("🔴 EN VIVO • $competition")
            .setContentText(match)
            .setStyle(NotificationCompat.BigTextStyle().bigText(match))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()

        try {
            // The notification id is also the title hash, so a second alert with the same title
            // replaces the first. Without notification permission, notify throws a
            // SecurityException, which is ignored.
            NotificationManagerCompat.from(context).notify(ev.title.hashCode(), notif)
        } catch (_: SecurityException) {}
    }

    /**
     * Built-in key-to-name table, used when the remote one cannot be loaded. Keys are lowercase
     * with underscores, the form resolveStreamName looks up. Entries here win over its prefix
     * rules, so a key that the rules would name generally can carry a more exact label.
     */
    private fun buildFallbackNames(): JSONObject = JSONObject().apply {
        (1..20).forEach { put("disney$it", "Disney+") }
        put("espn", "ESPN"); put("espn2", "ESPN 2"); put("espn3", "ESPN 3"); put("espn4", "ESPN 4")
        put("espnplus", "ESPN+"); put("espnplus1", "ESPN+"); put("espnplus2", "ESPN+ EN")
        put("espnplus3", "ESPN+"); put("espnplus4", "ESPN+ EN")
        put("espnpremium", "ESPN Premium"); put("espnmx", "ESPN México")
        put("fox_deportes_usa", "Fox Deportes"); put("fox1ar", "Fox Sports")
        put("foxdeportes", "Fox Deportes"); put("foxone1", "Fox Sports")
        (2..9).forEach { put("foxone$it", "Fox Sports") }
        put("tnt", "TNT Sports"); put("tntsports", "TNT Sports"); put("tntar", "TNT Sports")
        put("tyc", "TyC Sports"); put("tycsports", "TyC Sports"); put("tycint", "TyC Sports")
        put("winplus", "Win Sports+"); put("winplus2", "Win Sports+")
        put("winsports", "Win Sports"); put("winsports2", "Win Sports 2")
        put("winsportsplus", "Win Sports+")
        put("dsports", "DirecTV Sports"); put("dsports2", "DirecTV Sports 2")
        put("dsportsplus", "DirecTV Sports+")
        (1..5).forEach { put("max$it", "Max"); put("fanatiz$it", "Fanatiz") }
        (6..10).forEach { put("fanatiz$it", "Fanatiz") }
        put("paramount1", "Paramount+"); put("paramount2", "Paramount+ EN")
        put("paramount3", "Paramount+"); put("paramount4", "Paramount+ EN")
        put("peacock1", "Peacock"); put("peacock2", "Peacock EN")
        (1..10).forEach { put("mls$it", "MLS Season Pass") }
        (1..6).forEach { put("premiere$it", "Premiere FC") }
        put("hyper1", "LaLiga Hypermotion"); put("hyper2", "LaLiga Hypermotion 2")
        put("hypermotion1", "LaLiga Hypermotion"); put("hypermotion2", "LaLiga Hypermotion 2")
        put("laligahypermotion", "LaLiga Hypermotion")
        put("tudn_usa", "TUDN"); put("tudnus", "TUDN"); put("universo_usa", "NBC Universo"); put("universo", "NBC Universo")
        put("canal5mx", "Canal 5")
        put("espndeportes", "ESPN Deportes"); put("espn4mx", "ESPN 4 Mex")
        put("sky_sports_laliga", "Sky Sports LaLiga"); put("skylaliga", "Sky Sports LaLiga")
        put("tntsportschile", "TNT Sports Chile"); put("sportdigital", "Sport Digital")
        put("liga1max", "Liga 1 Max"); put("beinsportes", "beIN Sports")
        put("telemundo", "Telemundo")
        put("usanetwork", "USA Network"); put("daznf1", "DAZN F1"); put("espn7", "ESPN 7")
    }

    /**
     * Built-in icon table keyed by the category codes that resolveIconUrl produces. Some keys here
     * are never produced by its text tests and can only be reached through the event category.
     */
    private fun buildFallbackIcons(): JSONObject = JSONObject().apply {
        // Shared prefix for most entries; the remaining icons are given as full URLs on other
        // hosts.
        val base = "https://zonatop1.xyz/iconosenhd"
        put("WC2026",  "https://i.ibb.co/SX0q247D/tournaments-fifa-world-cup-2026-white-3000x3000-football-logos-cc.png")
        put("ENG",     "$base/en.png"); put("ALE",     "$base/de.png")
        put("FRA",     "$base/fr.png"); put("HOL",     "$base/nl.png")
        put("POR",     "$base/pt.png"); put("MEX",     "$base/mx.png")
        put("ES",      "$base/es.png"); put("IT",      "$base/it.png")
        put("USA",     "$base/us.png"); put("AR",      "$base/ar.png")
        put("BRA",     "$base/br.png"); put("URU",     "$base/uy.png")
        put("CHI",     "$base/cl.png"); put("ECU",     "$base/ec.png")
        put("PE",      "$base/pe.png"); put("COL",     "$base/co.png")
        put("TUR",     "https://pelotalibre24.com/flags/tr.webp")
        put("ARA",     "$base/sa.png"); put("LIB",     "$base/libertadores.png")
        put("SUD",     "$base/sud.png"); put("CHA",    "https://i.ibb.co/BVJSLfHP/image-21.png")
        put("UE",      "$base/ue.png"); put("UCL",     "https://pelotalibre24.com/flags/conferecen.png")
        put("CON",     "https://i.ibb.co/Cp1Y933k/concacaf-liga-campeones-fad6673376-904ea61955.png")
        put("MLS",     "https://i.ibb.co/VcJ3Fg4Z/mls-logo-png-transparent.png")
        put("F1",      "$base/f-1.png"); put("NBA",    "$base/nbanew2.png")
        put("UFC",     "$base/ufc.png"); put("NFL",    "$base/nfl.png")
        put("NHL",     "$base/nhl.png"); put("BOX",    "$base/boxeo.png")
        put("TE",      "https://i.ibb.co/KpDb8WpC/pngtree-tennis-ball-png-image-6618094.png")
        put("BAS",     "https://i.ibb.co/qY8LBXZz/1041168.png")
        put("VOL",     "https://i.ibb.co/PZMygL7t/ai-generated-volleyball-ball-isolated-on-transparent-background-free-png.png")
        put("RUG",     "https://i.ibb.co/HJtYhgT/american-football-emoji-clipart-md.png")
        put("FUT",     "$base/fut.webp"); put("Other",  "$base/fut.webp")
    }
    /**
     * Together with EXTRA_NAVIGATE_TO, this is the extra key and value put on the tap intent in
     * sendNotification.
     */
    const val NAV_AGENDA = "agenda"
    const val EXTRA_NAVIGATE_TO = "navigate_to"
}
