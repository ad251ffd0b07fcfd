// Stand-in for the app's backend: serves it on 127.0.0.1:443 (or -Dbackend.ip) (TLS, HTTP/2) and routes each request by the host it names.
@file:JvmName("BackendMain")

package backend

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.logging.Level
import java.util.logging.Logger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.fixedRateTimer
import kotlin.concurrent.thread
import kotlin.system.exitProcess

object Server {
    /** JSON text of maps, lists, strings, numbers, booleans and nulls (Gson 2.8 can't reflect into the JDK 17 collections). */
    fun json(v: Any?): String = StringBuilder().also { write(it, v) }.toString()

    private fun write(out: StringBuilder, v: Any?) {
        when (v) {
            null -> out.append("null")
            is String -> {
                out.append('"')
                for (ch in v) when {
                    ch == '"' || ch == '\\' -> out.append('\\').append(ch)
                    ch < ' ' -> out.append("\\u%04x".format(ch.code))
                    else -> out.append(ch)
                }
                out.append('"')
            }
            is Number, is Boolean -> out.append(v.toString())
            is Map<*, *> -> {
                out.append('{')
                v.entries.forEachIndexed { i, (k, x) -> if (i > 0) out.append(','); write(out, k.toString()); out.append(':'); write(out, x) }
                out.append('}')
            }
            is Iterable<*> -> {
                out.append('[')
                v.forEachIndexed { i, x -> if (i > 0) out.append(','); write(out, x) }
                out.append(']')
            }
            else -> write(out, v.toString())
        }
    }
    val GRAPH_HOSTS = setOf("gw.host-two.example", "dev-gw.host-one.example")
    const val LIVE_ODDS = "public:bi:live_odds_line_1"
    /** Held so that its level stays: MockWebServer logs every request at INFO. */
    val log: Logger = Logger.getLogger(MockWebServer::class.java.name)
}

/** The loopback address it serves on: -Dbackend.ip, 127.0.0.1 unless set (the hosts file names the same one). */
private val address = System.getProperty("backend.ip", "127.0.0.1")

/**
 * BackendMain <stubs/backend dir> <key store .p12> <password>: runs the backend until killed.
 * BackendMain --wait [seconds]: returns once the address's port 443 takes connections (exit 1 if it never does).
 */
fun main(args: Array<String>) {
    if (args.firstOrNull() == "--wait") exitProcess(if (waitForPort(args.getOrNull(1)?.toLong() ?: 120)) 0 else 1)
    Server.log.level = Level.WARNING
    val dir = File(args[0])
    val store = Store(File(dir, "seed.json"))
    val rest = Rest(store)
    val graph = Graph(store, File(dir, "schema.graphqls").readText())
    val centrifugo = Centrifugo(store, System.getProperty("backend.centrifugo.ttl", "3600").toLong())
    val server = MockWebServer()
    server.useHttps(sslContext(File(args[1]), args[2].toCharArray()).socketFactory, false)
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse = try {
            synchronized(store) {
                store.settle()
                route(request, store, rest, graph, centrifugo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MockResponse().setResponseCode(500).setBody(Server.json(mapOf("error" to e.toString())))
        }
    }
    try {
        server.start(InetAddress.getByName(address), 443)
    } catch (e: BindException) {
        println("backend: $address:443 is taken, so a backend is taken to be running already")
        return
    }
    // The server keeps every request it gets; nothing here reads them back.
    thread(isDaemon = true, name = "backend-drain") { while (true) server.takeRequest() }
    val random = Random(1)
    var ticks = 0
    fixedRateTimer("backend-clock", true, 5000, 5000) {
        synchronized(store) {
            store.settle()
            val moved = store.moveLiveOdds(random)
            if (moved.isNotEmpty()) centrifugo.publish(Server.LIVE_ODDS, mapOf("result" to moved.map { oddsModel(store, it) }))
            centrifugo.closeExpired(store.now())
            if (++ticks % 4 == 0) graph.sockets.forEach { it.send("{\"type\":\"ka\"}") }
        }
    }
    println("backend: ready on https://$address:443 (data from ${dir.path})")
    CountDownLatch(1).await()
}

private fun route(request: RecordedRequest, store: Store, rest: Rest, graph: Graph, centrifugo: Centrifugo): MockResponse {
    val host = (request.getHeader(":authority") ?: request.getHeader("Host") ?: "").substringBefore(':').lowercase()
    val path = (request.path ?: "/").substringBefore('?')
    val url = request.requestUrl
    val query = LinkedHashMap<String, String>()
    if (url != null) for (i in 0 until url.querySize) query[url.queryParameterName(i)] = url.queryParameterValue(i) ?: ""
    val req = Req(host, request.method ?: "GET", path, query, { request.getHeader(it) }, request.body.readByteArray())
    val graphPath = Regex("^/graphql/(ru|en)/?$").matches(path)
    if (request.getHeader("Upgrade").equals("websocket", true)) {
        return when {
            host in Server.GRAPH_HOSTS && graphPath ->
                MockResponse().setHeader("Sec-WebSocket-Protocol", "graphql-ws").withWebSocketUpgrade(graph.Socket(req.bearer))
            host == "socket2.site.example" && path == "/connection/websocket" -> MockResponse().withWebSocketUpgrade(centrifugo.Socket())
            else -> MockResponse().setResponseCode(404)
        }
    }
    val answer = if (host in Server.GRAPH_HOSTS && graphPath) graph.http(req) else rest.handle(req)
    val body = answer.body as? ByteArray ?: Server.json(answer.body).toByteArray()
    return MockResponse().setResponseCode(answer.code).setHeader("Content-Type", answer.contentType).setBody(Buffer().write(body))
}

/** An odd as the app's OddsModel reads it from a live-odds message. */
private fun oddsModel(store: Store, o: Odd) = linkedMapOf("id" to o.id, "match_id" to o.matchId,
    "line" to mapOf("type" to o.lineType, "name" to o.lineName), "order" to o.order, "bookmakerId" to "default", "type" to o.type,
    "rate" to o.rate, "time" to o.mtime, "link" to null, "name" to o.name, "fullName" to o.fullName, "disabled" to store.oddDisabled(o))

private fun sslContext(keyStore: File, password: CharArray): SSLContext {
    val ks = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, password) } }
    val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, password) }
    return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
}

private fun waitForPort(seconds: Long): Boolean {
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < deadline) {
        try {
            java.net.Socket().use { it.connect(InetSocketAddress(address, 443), 1000) }
            return true
        } catch (e: Exception) {
            Thread.sleep(250)
        }
    }
    System.err.println("backend: nothing answers on $address:443")
    return false
}
