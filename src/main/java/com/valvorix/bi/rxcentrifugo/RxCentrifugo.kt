/*
 * channels, webSocket and connected are read and changed only under this object's monitor, because
 * OkHttp calls socketListener on its own threads. Each callback first checks that its socket is
 * still the current one, so events from a replaced or disconnected socket are dropped. The
 * listener is read without the lock; set it before connect(), because messages that arrive while
 * it is null are lost.
 */
package com.valvorix.bi.rxcentrifugo

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valvorix.bi.rxcentrifugo.listener.CommandListener
import com.valvorix.bi.rxcentrifugo.protocol.response.MessageBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.atomic.AtomicInteger

/**
 * Centrifugo client (v1 JSON protocol) over an OkHttp WebSocket. connect() opens the socket and
 * sends the connect command with the credentials; once the server accepts it, every channel given
 * to subscribe() is subscribed. Channel messages go to the CommandListener, and so does the close
 * of the socket with its code and reason.
 */
class RxCentrifugo(
    private val url: String,
    private val user: String,
    private val token: String,
    private val timestamp: String,
    private val info: String?
) {
    /**
     * Insertion-ordered and free of duplicates: a channel added twice is sent once, and
     * resubscribing after a reconnect follows the order of the subscribe calls.
     */
    private val channels = LinkedHashSet<String>()
    /**
     * Each command gets the next uid as text, starting at "1".
     */
    private val uid = AtomicInteger()
    private var webSocket: WebSocket? = null
    /**
     * Set only by an accepted connect reply on the current socket.
     */
    private var connected = false

    @Volatile
    private var listener: CommandListener? = null

    fun setCommandListener(listener: CommandListener?) {
        this.listener = listener
    }

    /**
     * Before the connect reply the channel is only kept; it is subscribed once connected.
     */
    fun subscribe(channel: String) = synchronized(this) {
        if (channels.add(channel) && connected) {
            send(webSocket, "subscribe", JsonObject().apply { addProperty("channel", channel) })
        }
    }

    fun connect() = synchronized(this) {
        // While a socket exists, even one still waiting for its connect reply, a second call opens
        // nothing.
        if (webSocket == null) {
            webSocket = client.newWebSocket(Request.Builder().url(url).build(), socketListener)
        }
    }

    fun disconnect() = synchronized(this) {
        // The socket is forgotten at once, so its own close callbacks fail the identity check and
        // the listener hears no onDisconnected; channels stay for the next connect.
        connected = false
        webSocket?.close(NORMAL_CLOSURE, null)
        webSocket = null
    }

    fun release() {
        // Clears only the listener and the channels; an open socket stays open until disconnect().
        listener = null
        synchronized(this) { channels.clear() }
    }

    private fun send(socket: WebSocket?, method: String, params: JsonObject) {
        val command = JsonObject().apply {
            addProperty("uid", uid.incrementAndGet().toString())
            addProperty("method", method)
            add("params", params)
        }
        socket?.send(command.toString())
    }

    /**
     * A reply or push from the server; the server may also batch several of them in one array.
     */
    private fun onReply(socket: WebSocket, reply: JsonObject) {
        val body = reply.get("body")?.takeIf { it.isJsonObject }?.asJsonObject
        when (reply.get("method")?.asString) {
            "connect" -> synchronized(this) {
                // A missing, JSON null or empty-string error counts as accepted: "error": ""
                // passes, "error": "bad" does not.
                if (reply.get("error").isNullOrEmpty() && socket === webSocket) {
                    connected = true
                    channels.forEach { send(socket, "subscribe", JsonObject().apply { addProperty("channel", it) }) }
                }
            }
            "message" -> body?.let {
                // Each field is kept only if it has the expected JSON kind, otherwise it is null.
                listener?.onReceiveMessage(MessageBody(
                    it.get("uid")?.takeIf { uid -> uid.isJsonPrimitive }?.asString,
                    it.get("channel")?.takeIf { channel -> channel.isJsonPrimitive }?.asString,
                    it.get("data")?.takeIf { data -> data.isJsonObject }?.asJsonObject
                ))
            }
        }
    }

    private fun JsonElement?.isNullOrEmpty() = this == null || isJsonNull || (isJsonPrimitive && asString.isEmpty())

    private fun isCurrent(socket: WebSocket) = synchronized(this) { socket === webSocket }

    private fun onDisconnected(socket: WebSocket, code: Int, reason: String) {
        synchronized(this) {
            if (socket !== webSocket) return
            connected = false
            webSocket = null
        }
        listener?.onDisconnected(code, reason)
    }

    private val socketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (!isCurrent(webSocket)) return
            send(webSocket, "connect", JsonObject().apply {
                addProperty("user", user)
                addProperty("timestamp", timestamp)
                addProperty("info", info ?: "")
                addProperty("token", token)
            })
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (!isCurrent(webSocket)) return
            val json = JsonParser().parse(text)
            // A batch such as [{connect reply}, {message}] is handled element by element in order,
            // and elements that are not objects are skipped.
            val replies = if (json.isJsonArray) json.asJsonArray.toList() else listOf(json)
            replies.filter { it.isJsonObject }.forEach { onReply(webSocket, it.asJsonObject) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with a normal close, then reports the server's code and
            // reason.
            webSocket.close(NORMAL_CLOSURE, null)
            onDisconnected(webSocket, code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // 1006 is the WebSocket code for an abnormal closure; the reason is the throwable's
            // message, or an empty string.
            onDisconnected(webSocket, ABNORMAL_CLOSURE, t.message ?: "")
        }
    }

    companion object {
        private const val NORMAL_CLOSURE = 1000
        private const val ABNORMAL_CLOSURE = 1006

        /**
         * One OkHttpClient serves all instances and is built on the first connect().
         */
        private val client by lazy { OkHttpClient() }
    }
}
