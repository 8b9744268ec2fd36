/*
 * Turns a request object into an encrypted body. The value is wrapped with a timestamp and the
 * method label, serialized with Gson and signed, then AES-encrypted with ApiConfig.aesKey before
 * being written out.
 */
package org.caldador.register.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnetix.kotlinlib.util.CipherUtil
import org.caldador.register.api.ApiConfig
import com.evnetix.kotlinlib.util.Timber
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import org.caldador.register.entry.BaseReq
import retrofit2.Converter
import java.io.IOException
import java.nio.charset.Charset

internal class EncryptedRequestConverter<T>(private val adapter: TypeToken<T>, val method: String) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        return toRequestBody(value)
    }

    //定义json数据转byte[]数据的转换逻辑
    fun toRequestBody(value: T): RequestBody {
        return object : RequestBody() {

            override fun contentType(): MediaType? {
                return MediaType.get("application/json; charset=UTF-8")
            }

            @Throws(IOException::class)
            override fun writeTo(sink: BufferedSink) {
                // The envelope is built inside writeTo, so the timestamp reflects when the body is
                // written, and every write serializes afresh.
                val json = Gson().toJson(BaseReq(System.currentTimeMillis().toString(),method, value))
                // The plain JSON and its digest are joined with the ==SIGN== marker, the same
                // marker EncryptedResponseConverter splits on.
                val encodeJson = json + "==SIGN==" + CipherUtil.ecodingPasswd(json, "SHA-1")
                Timber.e("请求路径为:" + "ebaic/front/api.do?i=B5fcr1AAAWs")
                Timber.e("请求方法为:" + method)
                val postBytes = CipherUtil.enCode(encodeJson, ApiConfig.aesKey, "AES")
                sink.writeString(postBytes, Charset.defaultCharset())
            }
        }
    }
}
