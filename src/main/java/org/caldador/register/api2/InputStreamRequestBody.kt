/*
 * Sends an InputStream as an OkHttp request body with a fixed content length and a MIME type
 * parsed from a string.
 */
package org.caldador.register.api2

import java.io.InputStream

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.internal.Util

import okio.BufferedSink
import okio.Okio
import okio.Source

/**
 * 以输入流作为请求体
 * @param stream 请求内容
 * @param length has to be known
 * @param mime 内容类型
 */
class InputStreamRequestBody(private val stream: InputStream,
                             private val length: Long,
                             private val mime: String) : RequestBody() {

    override fun contentType(): MediaType? {
        return MediaType.parse(mime)
    }

    override fun contentLength(): Long {
        return length
    }

    /**
     * Copies the whole stream into the sink and closes the source even on failure, which also
     * closes the stream, so the body can be written only once.
     */
    override fun writeTo(sink: BufferedSink) {
        var source: Source? = null
        try {
            source = Okio.source(stream)
            sink.writeAll(source)
        } finally {
            Util.closeQuietly(source)
        }
    }
}
