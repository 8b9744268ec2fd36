/*
 * Reads a response body straight into the requested type with Gson, with no decryption, signature
 * check or success test.
 */
package org.caldador.register.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnetix.kotlinlib.util.Timber
import okhttp3.ResponseBody
import retrofit2.Converter

//不解密.
internal class RawResponseConverter<T>(private val type: TypeToken<T>) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T? {
        return parseResponse(value)
    }

    //提取响应数据解析逻辑
    fun parseResponse(value: ResponseBody): T? {
        val json = value.string() ?: ""
        Timber.e("响应数据为:" + json)
        val mGson = Gson()
        // An empty body makes Gson return null rather than throw.
        return mGson.fromJson<T>(json, type.type)
    }

}
