package com.eltenix.analytics

import android.os.Looper
import com.eltenix.analytics.external.EltenixAnalytics
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.internal.queue.QueueManager
import org.json.JSONObject
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Starts the SDK through EltenixAnalytics against a TestBackend, and waits for its queue.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    val backend = TestBackend()
    val analytics = EltenixAnalytics.analytics

    fun start(
        config: String = "{}",
        defaults: Map<String, Any> = emptyMap(),
        listener: DTDRemoteConfigListener? = null,
        waiting: Double = 0.0,
    ) {
        drain()
        backend.config = JSONObject(config)
        EltenixAnalytics.initialize(RuntimeEnvironment.getApplication(), "app-key", backend.url, defaults, listener, waiting)
        drain()
    }

    /** Waits until the incoming queue, and what its tasks post, has run, then the main looper. */
    fun drain() {
        repeat(4) {
            val done = CountDownLatch(1)
            QueueManager.runIncoming { done.countDown() }
            done.await(10, TimeUnit.SECONDS)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T> answer(call: ((T) -> Unit) -> Unit): T? {
        var result: T? = null
        call { result = it }
        drain()
        return result
    }

    fun flush() {
        analytics.flushBufferedEvents()
        drain()
    }

    @After
    fun stopBackend() {
        drain()
        backend.close()
    }
}
