/*
 * Holds helpers shared by the Robolectric tests. One is a polling loop that mixes main-looper work
 * with real waiting. Another resets WorkManager and starts it with an inline executor. A third
 * reads the log of requests the test server has answered. The last uses reflection to swap a
 * repository's OkHttp client for one that answers every call with a fixed body.
 */
package prueba.teoricacr

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [done] holds, while the app's background work (OkHttp against the
 * stand-in server, coroutines on Dispatchers.IO) goes on in real time.
 */
fun waitUntil(timeoutMs: Long = 20_000, what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Running everything queued on the main looper delivers results that background threads
        // have posted back, and only then is the condition checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The deadline is checked after done(), so a condition that holds at the last moment still
        // passes.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        // A short real sleep gives background threads time to make progress between checks.
        Thread.sleep(20)
    }
}

/** WorkManager as the manifest's startup provider sets it up on a device, running work inline. */
fun initWorkManager() {
    // A WorkManager left by an earlier test would belong to that test's Application.
    WorkManagerImpl.setDelegate(null)
    // The private static default instance is cleared as well, so the initialize call below starts
    // from no instance at all.
    WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    WorkManager.initialize(
        ApplicationProvider.getApplicationContext(),
        Configuration.Builder().setExecutor { it.run() }.build()
    )
}

/** Lines `METHOD host path?query` the stand-in server has answered so far. */
fun serverRequests(): List<String> =
    File("target/stubs/requests.log").takeIf { it.exists() }?.readLines() ?: emptyList()

/** This repository with its private OkHttp client `http` answering [body] to every request. */
fun <T : Any> T.answering(body: String): T = apply {
    // getDeclaredField looks only at the receiver's own class, so the field must be declared there
    // and named http. The interceptor never calls proceed, so every request gets a 200 with the
    // same body and no network traffic.
    javaClass.getDeclaredField("http").apply { isAccessible = true }.set(this,
        OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(body.toResponseBody()).build()
        }.build())
}
