/*
 * Keeps sports-event and manually posted notifications scheduled as alarms that
 * EventNotificationReceiver turns into notifications. The companion object queues a unique
 * 15-minute periodic job and one immediate run, and both need a network connection. When the
 * "notif" preference is off, it tears that work and the alarms down instead. Each doWork run
 * checks the preference, creates the channel and cancels every alarm in the request-code range. It
 * then rebuilds event alarms from the event feed and manual alarms from a JSON endpoint, so the
 * schedule follows the last successful fetch.
 */
package prueba.teoricacr.ui.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class NotificationWorker(
    private val ctx: Context,
    params: WorkerParameters
) : CoroutineWorker(ctx, params) {

    companion object {
        private const val WORK_NAME  = "totaltv_notif_daily"
        private const val TAG        = "TotalTVNotifWorker"
        /**
         * Upper bound of the request codes swept by cancelAllAlarms. Event alarms use their list
         * index and manual alarms start at 150, so an alarm can be cancelled here only while its
         * code is below 200.
         */
        private const val MAX_ALARMS = 200
        private const val FB_BASE    = "https://notifications-db.example"

        fun schedule(context: Context) {
            val prefs = context.getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)
            // The preference defaults to true, so a fresh install gets scheduled; when it is off,
            // queued work and alarms are torn down instead.
            if (!prefs.getBoolean("notif", true)) { cancel(context); return }

            // Worker periódico cada 15 minutos
            val request = PeriodicWorkRequestBuilder<NotificationWorker>(
                15, TimeUnit.MINUTES
            )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()

            // UPDATE keeps a single job under WORK_NAME, updating an existing one rather than
            // queuing a duplicate; 15 minutes is the shortest interval WorkManager allows for
            // periodic work.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request
            )
            // The periodic job's first run may wait up to a full interval, so a one-time run is
            // queued to build alarms as soon as a network is available.
            scheduleNow(context)
        }

        fun scheduleNow(context: Context) {
            val prefs = context.getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("notif", true)) return

            // This request is not unique, so repeated calls queue separate runs; each run cancels
            // and rebuilds the same alarms, so the end state matches a single run.
            val immediate = OneTimeWorkRequestBuilder<NotificationWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()
            WorkManager.getInstance(context).enqueue(immediate)
        }

        fun cancel(context: Context) {
            // Only the named periodic work is cancelled; a one-time run still queued reaches
            // doWork, which returns early while the preference is off.
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
            cancelAllAlarms(context)
        }

        fun onPreferenceChanged(context: Context, enabled: Boolean) {
            if (enabled) schedule(context) else cancel(context)
        }

        fun cancelAllAlarms(context: Context) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            repeat(MAX_ALARMS) { i ->
                val ri = Intent(context, EventNotificationReceiver::class.java)
                // PendingIntent matching ignores extras, so a bare intent to the receiver with the
                // same request code finds the alarm set earlier; FLAG_NO_CREATE returns null
                // rather than creating one for codes that have no alarm.
                PendingIntent.getBroadcast(
                    context, i, ri,
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                )?.let { am.cancel(it) }
            }
        }
    }

    /**
     * Shared by every fetchText call of this worker instance; the timeouts bound how long a run
     * blocks on the network.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    override suspend fun doWork(): Result {
        val prefs = ctx.getSharedPreferences("totaltv_prefs", Context.MODE_PRIVATE)
        // Returning success rather than failure keeps a disabled run from being retried.
        if (!prefs.getBoolean("notif", true)) return Result.success()

        return try {
            EventNotificationService.createNotificationChannel(ctx)
            // Clearing first drops alarms for events no longer listed; if a later fetch fails, the
            // cleared alarms stay cleared until the next run.
            cancelAllAlarms(ctx)
            scheduleEventAlarms()          // Deportes
            scheduleManualNotifications()  // Notificaciones manuales desde Firebase
            Result.success()
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error en worker: ${e.message}")
            // scheduleManualNotifications swallows its own errors, so a retry here comes from
            // steps outside the per-item try blocks, such as the channel setup, alarm clearing or
            // event fetch.
            Result.retry()
        }
    }

    /**
     * Programa alarmas para notificaciones manuales guardadas en Firebase Realtime DB.
     * Ruta: /totaltv/notifications/{id}
     * Field "sent" == true → ya fue enviada, se omite.
     * Ventana: -20 min hasta +16 min desde ahora (para cubrir el ciclo de 15 min del worker).
     */
    private fun scheduleManualNotifications() {
        try {
            val url  = "$FB_BASE/totaltv/notifications.json"
            // A failed request gives null and skips all manual alarms; the literal body null,
            // checked next, means the path holds no entries.
            val body = fetchText(url) ?: return
            if (body == "null") return

            val json  = JSONObject(body)
            val now   = System.currentTimeMillis()
            val am    = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            var count = 0

            // Default date for entries without one, formatted in the device time zone to match the
            // Calendar used below.
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(now))

            json.keys().forEach { key ->
                try {
                    val obj  = json.getJSONObject(key)
                    val sent = obj.optBoolean("sent", false)
                    if (sent) return@forEach

                    val date = obj.optString("date", today)
                    val time = obj.optString("time", "")
                    if (time.isEmpty()) return@forEach

                    // Parsear "HH:MM" al timestamp
                    val timeParts = time.split(":")
                    // A non-numeric hour throws, and the catch around each key skips only this
                    // entry.
                    val hour   = timeParts[0].toInt()
                    val minute = if (timeParts.size > 1) timeParts[1].toInt() else 0

                    val cal = Calendar.getInstance()
                    val dateParts = date.split("-")
                    // A date that does not split into three parts leaves the calendar on the
                    // current day.
                    if (dateParts.size == 3) {
                        cal.set(Calendar.YEAR,  dateParts[0].toInt())
                        cal.set(Calendar.MONTH, dateParts[1].toInt() - 1)
                        cal.set(Calendar.DAY_OF_MONTH, dateParts[2].toInt())
                    }
                    cal.set(Calendar.HOUR_OF_DAY, hour)
                    cal.set(Calendar.MINUTE, minute)
                    cal.set(Calendar.SECOND, 0)
                    cal.set(Calendar.MILLISECOND, 0)

                    val triggerMs = cal.timeInMillis

                    // Ventana: desde hace 20 minutos hasta dentro de 16 minutos
                    val windowStart    = now - 20 * 60_000L
                    val windowEnd      = now + 16 * 60_000L

                    // Example: at 10:00 an entry for 09:45 passes (start 09:40) and one for 10:20
                    // waits for a later run (end 10:16); the extra minute past the 15-minute
                    // period lets one run reach the next.
                    if (triggerMs < windowStart || triggerMs > windowEnd) return@forEach

                    val title = obj.optString("title", "Total TV")
                    val bodyN = obj.optString("body", "")
                    val navTo = obj.optString("navigate_to", "")

                    val intent = Intent(ctx, EventNotificationReceiver::class.java).apply {
                        putExtra("title", title)
                        putExtra("match", bodyN)
                        putExtra(EventNotificationService.EXTRA_NAVIGATE_TO, navTo)
                        putExtra("notif_key", key)
                        putExtra("is_manual", true)
                        // Codes from 150 upward keep manual alarms apart from event alarms, which
                        // count up from 0; count grows only for entries that get scheduled, so the
                        // codes stay consecutive.
                        putExtra("id", count + 150)
                    }

                    val pi = PendingIntent.getBroadcast(
                        ctx, count + 150, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    // Times already past but inside the window fire three seconds from now, so a
                    // 09:45 entry seen at 10:00 fires at 10:00:03.
                    val fireAt = if (triggerMs <= now) now + 3_000L else triggerMs
                    scheduleAlarm(am, fireAt, pi)
                    count++
                    android.util.Log.d(TAG, "📬 Notif manual: ${obj.optString("title")} → $date $time")
                } catch (e: Exception) {
                    android.util.Log.e(TAG, "Error notif manual $key: ${e.message}")
                }
            }

            android.util.Log.d(TAG, "✓ Manuales: $count alarmas programadas")

        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error cargando notificaciones manuales: ${e.message}")
        }
    }

    private suspend fun scheduleEventAlarms() {
        val events   = EventNotificationService.fetchEvents()
        val colombia = TimeZone.getTimeZone("America/Bogota")
        val now      = System.currentTimeMillis()
        val am       = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        var count    = 0

        // Entries that share a title and time collapse to the first one, so a match listed twice
        // gets one alarm; index i comes from this deduplicated list and serves as the request
        // code.
        val unique = events.groupBy { "${it.title}|${it.time}" }.map { it.value.first() }

        unique.forEachIndexed { i, event ->
            if (event.title.isBlank() || event.time.isBlank()) return@forEachIndexed
            try {
                // Any part that is not an integer throws, and the catch below skips only this
                // event.
                val timeParts = event.time.trim().split(":").map { it.toInt() }
                val hour   = timeParts[0]
                val minute = timeParts.getOrElse(1) { 0 }

                val todayColombia = Calendar.getInstance(colombia)
                val eventCal = Calendar.getInstance(colombia).apply {
                    set(Calendar.YEAR,         todayColombia.get(Calendar.YEAR))
                    set(Calendar.MONTH,        todayColombia.get(Calendar.MONTH))
                    set(Calendar.DAY_OF_MONTH, todayColombia.get(Calendar.DAY_OF_MONTH))
                    set(Calendar.HOUR_OF_DAY,  hour)
                    set(Calendar.MINUTE,       minute)
                    set(Calendar.SECOND,       0)
                    set(Calendar.MILLISECOND,  0)
                    // The feed's times carry no date: the day nearest to now is taken, so an event
                    // just after midnight, seen before it, is tomorrow's, and one from late last
                    // night, seen after midnight, is yesterday's.
                    if (timeInMillis - now > 12 * 3_600_000L) add(Calendar.DAY_OF_MONTH, -1)
                    else if (now - timeInMillis > 12 * 3_600_000L) add(Calendar.DAY_OF_MONTH, 1)
                }

                // The alarm fires five minutes before the start. Example: at 23:50 Bogotá time, an
                // event at 00:30 set for today lies 23h20m back, so it moves to tomorrow and
                // triggers at 00:25.
                val triggerMs = eventCal.timeInMillis - 5 * 60 * 1000L
                // Events that start within five minutes, or have already started, get no alarm.
                if (triggerMs <= now) return@forEachIndexed

                // A title such as "League: A vs B" splits at the first colon into notification
                // title and match text; with no colon past the first character, both take the full
                // title.
                val colonIdx    = event.title.indexOf(':')
                val competition = if (colonIdx > 0) event.title.substring(0, colonIdx).trim() else event.title
                val match       = if (colonIdx > 0) event.title.substring(colonIdx + 1).trim() else event.title

                val intent = Intent(ctx, EventNotificationReceiver::class.java).apply {
                    putExtra("title", competition)
                    putExtra("match", match)
                    putExtra("time",  event.time)
                    putExtra("id",    i)
                }

                val pi = PendingIntent.getBroadcast(
                    ctx, i, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                scheduleAlarm(am, triggerMs, pi)
                count++

            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error alarma evento $i: ${e.message}")
            }
        }

        android.util.Log.d(TAG, "✓ Deportes: $count alarmas programadas")
    }

    private fun scheduleAlarm(am: AlarmManager, triggerMs: Long, pi: PendingIntent) {
        when {
            // From Android 12 on, exact alarms need a permission the user can deny; without it the
            // alarm falls back to an inexact one that may fire late but still runs during Doze.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                if (am.canScheduleExactAlarms()) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMs, pi)
                } else {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMs, pi)
                }
            }
            else -> am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMs, pi)
        }
    }

    private fun fetchText(url: String): String? {
        return try {
            val req = Request.Builder()
                .url(url)
                .header("User-Agent", "TotalTV/1.0")
                .build()
            // This is a blocking call, and CoroutineWorker runs doWork off the main thread by
            // default. It returns the body text whatever the status code, or null on any network
            // or I/O error.
            http.newCall(req).execute().body?.string()
        } catch (e: Exception) {
            android.util.Log.e(TAG, "fetchText error: ${e.message}")
            null
        }
    }
}
