package com.valvorix.bi.data.progress

import android.os.Handler
import android.os.Looper
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Streams the file in chunks and reports the share sent so far, 0 to 100, on the main thread.
 */
class ProgressRequestBody(
    private val file: File,
    private val listener: ProgressCallbacks
) : RequestBody() {

    private val handler = Handler(Looper.getMainLooper())

    override fun contentType(): MediaType? = "image/*".toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var uploaded = 0L
        file.source().use { source ->
            while (true) {
                // Each pass moves at most 2048 bytes into the sink's buffer, then flushes them
                // before progress is counted.
                val read = source.read(sink.buffer, BUFFER_SIZE)
                if (read == -1L) break
                uploaded += read
                sink.flush()
                // Integer division rounds down: for a 5000-byte file, the first chunk gives
                // 100*2048/5000 = 40, and the second gives 81.
                val percentage = if (total > 0) (100 * uploaded / total).toInt() else 100
                // Posting to the main looper means updates can reach the listener after writeTo
                // has already returned.
                handler.post { listener.onProgressUpdate(percentage) }
            }
        }
    }

    companion object {
        private const val BUFFER_SIZE = 2048L
    }
}
