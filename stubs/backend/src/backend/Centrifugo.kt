// Stand-in for the app's backend: the Centrifugo (v1 JSON protocol) socket that pushes live odds.
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Connections live as long as their credentials (ttl seconds from their timestamp); then they are closed as expired. */
class Centrifugo(private val store: Store, private val ttl: Long) {
    private class Client(val id: String, val expires: Long) {
        val channels = LinkedHashSet<String>()
    }
    private val clients = LinkedHashMap<WebSocket, Client>()

    private fun reply(ws: WebSocket, uid: String?, method: String, body: Any?, error: String? = null) {
        ws.send(Server.json(linkedMapOf("uid" to uid, "method" to method, "body" to body, "error" to error).filterValues { it != null }))
    }

    fun publish(channel: String, data: Any) {
        val message = mapOf("method" to "message", "body" to mapOf("uid" to store.token().take(16), "channel" to channel, "data" to data))
        clients.filterValues { channel in it.channels }.keys.forEach { it.send(Server.json(message)) }
    }

    fun closeExpired(now: Long) {
        clients.filterValues { it.expires < now }.keys.forEach { clients.remove(it); it.close(CLOSE, EXPIRED) }
    }

    inner class Socket : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(store) {
                val json = runCatching { JsonParser().parse(text) }.getOrNull() ?: run { webSocket.close(CLOSE, BAD_REQUEST); return }
                (if (json.isJsonArray) json.asJsonArray.toList() else listOf(json)).filter { it.isJsonObject }.forEach { command(webSocket, it.asJsonObject) }
            }
        }

        private fun command(ws: WebSocket, cmd: JsonObject) {
            val uid = cmd["uid"]?.takeIf { it.isJsonPrimitive }?.asString
            val params = cmd["params"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            fun param(k: String) = params[k]?.takeIf(JsonElement::isJsonPrimitive)?.asString ?: ""
            val client = clients[ws]
            when (val method = cmd["method"]?.takeIf { it.isJsonPrimitive }?.asString) {
                "connect" -> {
                    val user = param("user")
                    val timestamp = param("timestamp")
                    if (param("token") != sign(user, timestamp, param("info"))) run { ws.close(CLOSE, INVALID_TOKEN); return }
                    val expires = (timestamp.toLongOrNull() ?: 0) + ttl
                    if (expires < store.now()) run { ws.close(CLOSE, EXPIRED); return }
                    val c = Client(store.token().take(16), expires)
                    clients[ws] = c
                    reply(ws, uid, method, mapOf("version" to "1.0", "client" to c.id, "expires" to true, "expired" to false, "ttl" to expires - store.now()))
                }
                "subscribe", "unsubscribe" -> {
                    val channel = param("channel")
                    if (client == null) return reply(ws, uid, method, null, "unauthorized")
                    // Any channel name is taken as given, whereas a Centrifugo server checks a
                    // channel's namespace against its configuration and asks for a sign on private
                    // channels.
                    if (method == "subscribe") client.channels.add(channel) else client.channels.remove(channel)
                    reply(ws, uid, method, mapOf("channel" to channel, "status" to true))
                }
                "ping" -> reply(ws, uid, method, mapOf("data" to param("data")))
                else -> reply(ws, uid, method ?: "", null, "method not found")
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(store) { clients.remove(webSocket) }
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(store) { clients.remove(webSocket) }
        }
    }

    companion object {
        const val CLOSE = 3000
        /** The close reason on which the app asks for new credentials (compared as the whole text). */
        const val EXPIRED = "{\"reason\":\"expired\",\"reconnect\":true}"
        const val INVALID_TOKEN = "{\"reason\":\"invalid token\",\"reconnect\":false}"
        const val BAD_REQUEST = "{\"reason\":\"bad request\",\"reconnect\":false}"
        /**
         * A new random secret on each run, where a Centrifugo server signs with the secret in its
         * configuration. Only tokens made by sign or credentials in the same process pass connect.
         */
        private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }

        fun sign(user: String, timestamp: String, info: String): String = Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(secret, "HmacSHA256"))
            doFinal((user + timestamp + info).toByteArray()).joinToString("") { "%02x".format(it) }
        }

        fun credentials(user: String, now: Long) = mapOf("user" to user, "timestamp" to now.toString(), "info" to "",
            "token" to sign(user, now.toString(), ""))
    }
}
