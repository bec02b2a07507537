/*
 * Talks to the server through blocking HTTP calls that carry JSON. load queues a GET on the
 * incoming queue, parses the answer there and calls one of its two callbacks. postEvents runs its
 * POST on whatever thread calls it. Both go through request, which accepts only status 200.
 */
package com.eltenix.analytics.internal.backend

import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The back-end server's client: JSON over HTTP, called on the incoming queue.
 */
class BackendClient(private val serverUrl: String, val appKey: String) {

    /**
     * Loads path on the incoming queue and hands the parsed answer on, or the failure.
     */
    fun <T> load(
        path: String,
        parse: (JSONObject) -> T,
        onLoaded: (T) -> Unit,
        onFailure: (Exception) -> Unit = { Logger.error("Loading $path from the server failed", it) },
    ) {
        // The request is synchronous inside this task, so the incoming queue waits for it: up to
        // 10 s to connect and 10 s for any one read.
        QueueManager.runIncoming {
            // Network errors, a status other than 200, bad JSON and exceptions thrown by parse all
            // go to onFailure; onLoaded runs outside the try, so anything it throws is not routed
            // there.
            val answer = try {
                parse(JSONObject(request("GET", path, null)))
            } catch (e: Exception) {
                onFailure(e)
                return@runIncoming
            }
            onLoaded(answer)
        }
    }

    /**
     * Posts a batch of events and answers the server's reply; throws when the server does not
     * take it.
     */
    fun postEvents(batch: JSONObject): JSONObject = JSONObject(request("POST", "/events", batch.toString()))

    private fun request(method: String, path: String, body: String?): String {
        // Trailing slashes of serverUrl are trimmed because every path passed in starts with one.
        val connection = URL(serverUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // Any status other than 200, other 2xx codes included, becomes an IOException.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("$method $path answered ${connection.responseCode}")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
