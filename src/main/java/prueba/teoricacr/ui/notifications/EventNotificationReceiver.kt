/*
 * Turns alarm broadcasts into high-priority notifications on EventNotificationService's channel,
 * choosing one of two paths by the is_manual extra. Manual alerts open MainActivity at an optional
 * section and, after posting, report themselves as sent with an HTTP PUT on a background thread;
 * sport alerts always open the agenda. Manual alerts post under the intent's id plus 1000, so a
 * manual and a sport alert sharing an id do not replace each other.
 */
package prueba.teoricacr.ui.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import prueba.teoricacr.R
import prueba.teoricacr.ui.MainActivity

class EventNotificationReceiver : BroadcastReceiver() {
    // One client for every receiver instance, so each call reuses its connections and threads.
    private companion object { val client = OkHttpClient() }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing is_manual extra takes the sport path, and a missing id falls back to 0.
        val isManual = intent.getBooleanExtra("is_manual", false)
        val notifId  = intent.getIntExtra("id", 0)
        if (isManual) {
            handleManual(context, intent, notifId)
        } else {
            handleSport(context, intent, notifId)
        }
    }

    private fun handleManual(context: Context, intent: Intent, notifId: Int) {
        val title    = intent.getStringExtra("title") ?: "Total TV"
        val body     = intent.getStringExtra("match") ?: ""
        val notifKey = intent.getStringExtra("notif_key") ?: ""
        // Si viene navigate_to, abre esa sección; si no, pantalla de inicio
        val navigateTo = intent.getStringExtra(EventNotificationService.EXTRA_NAVIGATE_TO) ?: ""

        val openIntent = Intent(context, MainActivity::class.java).apply {
            // With both flags, a MainActivity already on top receives the intent in onNewIntent
            // instead of being created again.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (navigateTo.isNotEmpty()) putExtra(EventNotificationService.EXTRA_NAVIGATE_TO, navigateTo)
        }
        // PendingIntent matching ignores extras, so the request code takes the same 1000 offset as
        // the notification id: a sport alert with the same id keeps its own PendingIntent.
        val pi = PendingIntent.getActivity(
            context, notifId + 1000, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notif = NotificationCompat.Builder(context, EventNotificationService.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()
        try {
            // Example: id 5 is posted as 1005, so a sport alert with id 5 stays visible. A
            // SecurityException is swallowed, and the notification is then dropped without any
            // error.
            NotificationManagerCompat.from(context).notify(notifId + 1000, notif)
        } catch (e: SecurityException) {}

        // Marca la notificación como enviada
        if (notifKey.isNotEmpty()) {
            // onReceive runs on the main thread, where blocking network calls are not allowed, so
            // the PUT runs on its own thread; any failure is ignored, and close() releases the
            // response.
            Thread {
                try {
                    val url = "https://rtdb.example/app/notifications/$notifKey/sent.json"
                    // Writes the JSON literal true into the key's sent field; the body carries no
                    // media type, so the Content-Type header supplies it.
                    client.newCall(Request.Builder().url(url).put("true".toRequestBody(null)).header("Content-Type", "application/json").build()).execute().close()
                } catch (e: Exception) {}
            }.start()
        }
    }

    private fun handleSport(context: Context, intent: Intent, notifId: Int) {
        // Without a title the broadcast is ignored and nothing is posted.
        val title = intent.getStringExtra("title") ?: return
        val match = intent.getStringExtra("match") ?: ""
        val time  = intent.getStringExtra("time") ?: ""

        val openIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(EventNotificationService.EXTRA_NAVIGATE_TO, EventNotificationService.NAV_AGENDA)
        }
        // The raw id is the request code here; FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent with that code, and FLAG_IMMUTABLE supplies the mutability flag
        // that Android 12 and later require.
        val pi = PendingIntent.getActivity(
            context, notifId, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notif = NotificationCompat.Builder(context, EventNotificationService.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle("🔴 EN VIVO • $title")
            .setContentText(match)
            .setStyle(NotificationCompat.BigTextStyle().bigText(match))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()
        try {
            // Posting with the raw id replaces any earlier sport alert that has the same id.
            NotificationManagerCompat.from(context).notify(notifId, notif)
        } catch (e: SecurityException) {}
    }
}
