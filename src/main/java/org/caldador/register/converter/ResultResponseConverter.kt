/*
 * Parses responses that follow the ResultRes shape. The text is first read as ResultRes to test
 * its success flag, and only then read again, whole, as the requested type.
 */
package org.caldador.register.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnetix.kotlinlib.util.Timber
import okhttp3.ResponseBody
import org.caldador.register.entry.responce.fileupload.BaseState
import org.caldador.register.entry.responce.namecheck.NameCheckItem
import org.caldador.register.entry.responce.web.ResultRes
import org.caldador.register.exception.PasserException
import org.caldador.register.exception.ResponseException
import retrofit2.Converter

//只支持解析ResultRes类型的数据
internal class ResultResponseConverter<T>(private val type: TypeToken<T>) : Converter<ResponseBody, T> {

    companion object {
        private val typeNames = mapOf<TypeToken<*>, String>(object : TypeToken<BaseState<NameCheckItem>>() {} to (""))
    }

    override fun convert(value: ResponseBody): T? {
        return parseResponse(value)
    }

    //提取响应数据解析逻辑
    fun parseResponse(value: ResponseBody): T? {

        try {
            var json = value.string() ?: ""
            Timber.e("响应数据为:" + json)
            val mGson = Gson()
            val model = mGson.fromJson<ResultRes<*>>(json, ResultRes::class.java)
            // A failed request surfaces as ResponseException carrying the server message, before
            // any typed parsing is tried.
            if (!model.isSuccess) {
                //请求未成功时,抛出响应信息
                throw ResponseException(model.message)
            }
            try {
                // The entire JSON, not a nested field, is parsed as T, so T must describe the full
                // response object.
                return mGson.fromJson<T>(json, type.type)
            } catch (e: Throwable) {
                throw PasserException(json)
            }

        } catch (e: Throwable) {
            // Every error, including ResponseException and PasserException, is rethrown unchanged.
            throw e
        }

    }

}
