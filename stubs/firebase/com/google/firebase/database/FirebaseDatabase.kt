// Local stand-in for the Firebase Realtime Database SDK, which the registry does not serve. It
// speaks the database's REST form: GET/PUT/DELETE <BASE_URL>/<path>.json over OkHttp.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.IOException
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Requests run one at a time on a background thread; listeners are told on the main thread.
 */
class FirebaseDatabase private constructor() {

    internal val gson = Gson()
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    private val io = Executors.newSingleThreadExecutor { r -> Thread(r, "firebase-database").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<Pair<String, ValueEventListener>>()
    private val random = Random()
    private var lastPushTime = 0L
    private val lastRandom = IntArray(12)

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, normalize(path))

    /**
     * Reads once now, then again only after writes made through this instance, unlike the SDK,
     * which keeps a live connection and reports changes made by any client.
     */
    internal fun listen(path: String, listener: ValueEventListener) {
        listeners.add(path to listener)
        read(path, listener)
    }

    internal fun unlisten(path: String, listener: ValueEventListener) {
        listeners.remove(path to listener)
    }

    /** PUT of [json], or DELETE when [json] is null; on success re-reads every related listener. */
    internal fun write(path: String, json: String?): Task<Void> {
        val source = TaskCompletionSource<Void>()
        io.execute {
            try {
                val request = Request.Builder().url(url(path))
                if (json == null) request.delete() else request.put(json.toRequestBody(JSON))
                call(request.build())
                source.setResult(null)
                // Listeners hear of a write only after the server accepts it, unlike the SDK,
                // which raises local events at once, before the server confirms.
                for ((p, l) in listeners) if (related(p, path)) read(p, l)
            } catch (e: Exception) { source.setException(e) }
        }
        return source.task
    }

    /** Push id as the SDK makes it: 8 chars of time in ms, then 12 random chars (bumped within the same ms). */
    @Synchronized internal fun pushKey(): String {
        var now = System.currentTimeMillis()
        val sameMs = now == lastPushTime
        lastPushTime = now
        val time = CharArray(8)
        for (i in 7 downTo 0) { time[i] = PUSH_CHARS[(now % 64).toInt()]; now /= 64 }
        if (!sameMs) for (i in 0 until 12) lastRandom[i] = random.nextInt(64)
        else { var i = 11; while (i >= 0 && lastRandom[i] == 63) { lastRandom[i] = 0; i-- }; lastRandom[i]++ }
        return String(time) + lastRandom.joinToString("") { PUSH_CHARS[it].toString() }
    }

    private fun read(path: String, listener: ValueEventListener) = io.execute {
        val result: Any = try {
            JsonParser.parseString(call(Request.Builder().url(url(path)).build()).ifBlank { "null" })
        } catch (e: Exception) { e }
        main.post {
            if ((path to listener) !in listeners) return@post
            if (result is JsonElement) listener.onDataChange(DataSnapshot(path.substringAfterLast('/').ifEmpty { null }, result, gson))
            else listener.onCancelled(DatabaseError.fromException(result as Exception))
        }
    }

    private fun call(request: Request): String = http.newCall(request).execute().use { resp ->
        if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
        resp.body?.string() ?: ""
    }

    private fun url(path: String) = BASE_URL.toHttpUrl().newBuilder().addPathSegments("$path.json").build()

    private fun related(a: String, b: String) =
        a == b || a.isEmpty() || b.isEmpty() || a.startsWith("$b/") || b.startsWith("$a/")

    companion object {
        private const val BASE_URL = "https://your-project-id-default-rtdb.firebaseio.com"
        private const val PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val default by lazy { FirebaseDatabase() }

        // Always bound to BASE_URL in this stub, unlike the SDK, which takes the database URL from
        // the default app's options.
        @JvmStatic fun getInstance(): FirebaseDatabase = default

        internal fun normalize(path: String) = path.split('/').filter { it.isNotEmpty() }.joinToString("/")
    }
}
