package com.eltenix.analytics

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A back end on loopback for the tests: it answers what the test sets and keeps what it receives.
 */
class TestBackend : AutoCloseable {
    val requests = CopyOnWriteArrayList<String>()
    val batches = CopyOnWriteArrayList<JSONObject>()
    @Volatile var config = JSONObject()
    @Volatile var remoteConfig: JSONObject? = JSONObject()
    @Volatile var userData = JSONObject()
    @Volatile var eltenixId = 7L
    @Volatile var failEvents = false
    @Volatile var remoteConfigDelay = 0L

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests.add(exchange.requestURI.toString())
            val answer = when (path) {
                "/config" -> config
                "/remote-config" -> remoteConfig.also { Thread.sleep(remoteConfigDelay) }
                "/user-data" -> userData
                "/events" -> if (failEvents) null else JSONObject(exchange.requestBody.reader().readText()).let { batch ->
                    batches.add(batch)
                    JSONObject().put("eltenixId", eltenixId)
                }
                else -> null
            }
            val body = (answer?.toString() ?: "{}").toByteArray()
            exchange.sendResponseHeaders(if (answer == null) 500 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    val url = "http://127.0.0.1:${server.address.port}"

    val events: List<JSONObject>
        get() = batches.flatMap { batch ->
            val events = batch.getJSONArray("events")
            (0 until events.length()).map { events.getJSONObject(it) }
        }

    fun events(code: String) = events.filter { it.getString("code") == code }

    override fun close() = server.stop(0)
}
