/*
 * Writes request objects as unencrypted JSON bodies. The nested JsonRequestBody serializes its
 * value with Gson on each write and logs the text before sending it.
 */
package org.caldador.register.converter

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.evnetix.kotlinlib.util.Timber
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import retrofit2.Converter
import java.io.IOException
import java.nio.charset.Charset

internal class JsonRequestConverter<T>(private val adapter: TypeToken<T>) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        return toRequestBody(value)
    }

    //定义json数据转byte[]数据的转换逻辑
    fun toRequestBody(value: T?): RequestBody {

        return JsonRequestBody(value)
    }

    class JsonRequestBody(val value: Any?) : RequestBody() {
        override fun contentType(): MediaType? {
            return MediaType.get("application/json; charset=UTF-8")
        }

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            val json = GsonBuilder().disableHtmlEscaping().create().toJson(value)
            Timber.e("请求数据为:" + json)
            sink.writeString(json, Charset.defaultCharset())
            sink.close()
        }
    }
}
