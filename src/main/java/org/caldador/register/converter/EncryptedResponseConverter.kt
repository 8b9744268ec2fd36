/*
 * Decodes responses from the encrypted endpoint. The raw text is decrypted unless it looks like an
 * error, then split into body and signature, checked, read as a BaseModle and finally mapped to
 * the caller's type T. Each failed check ends in an exception.
 */
package org.caldador.register.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnetix.kotlinlib.util.CipherUtil
import org.caldador.register.api.ApiConfig
import com.evnetix.kotlinlib.util.Timber
import okhttp3.ResponseBody
import org.caldador.register.entry.BaseModle
import org.caldador.register.entry.responce.fileupload.BaseState
import org.caldador.register.entry.responce.namecheck.NameCheckItem
import org.caldador.register.exception.PasserException
import org.caldador.register.exception.ResponseException
import retrofit2.Converter

//只支持解析BaseModle类型的数据
internal class EncryptedResponseConverter<T>(private val type: TypeToken<T>) : Converter<ResponseBody, T> {

    companion object {
        private val typeNames = mapOf<TypeToken<*>, String>(object : TypeToken<BaseState<NameCheckItem>>() {} to (""))
    }

    override fun convert(value: ResponseBody): T? {
        return parseResponse(value)
    }

    //提取响应数据解析逻辑
    fun parseResponse(value: ResponseBody): T? {
        //判断字符串是否含有error字段,如果含有error字段就不需要解密;未加密的响应只能是错误信息.
        var vaule = value.string() ?: ""
        // Any text containing error is treated as unencrypted and skips decryption; such a body
        // can only end in one of the exceptions below.
        val encrypted = !vaule.contains("error")
        if (encrypted) {
            vaule = CipherUtil.deCode(vaule, ApiConfig.aesKey, "AES")
        }
        // Trailing empty parts are dropped, so "abc==SIGN==d1" gives ["abc", "d1"], while
        // "abc==SIGN==" gives one part and fails as missing data; parts past the second are
        // ignored.
        val body = vaule.split("==SIGN==".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (body.size > 1) {
            val bodyStr = body[0]
            val bodySign = body[1]
            // The signature part must equal CipherUtil.sha1 of the body text exactly.
            if (bodySign == CipherUtil.sha1(bodyStr)) {
                Timber.e("响应数据长度为:" + bodyStr.length)
                val mGson = Gson()
                val modle = mGson.fromJson<BaseModle<*>>(bodyStr, BaseModle::class.java)
                if (modle.error != null)//如果含有error验证字段,应该抛出验证字段信息
                    throw ResponseException(modle.error.message)
                if (!encrypted)//未加密的结果不可信
                    throw IllegalAccessException("响应解密校验失败")
                try {
                    // The result is serialized and parsed again because reading BaseModle by its
                    // raw class leaves it untyped; this second pass gives it the requested type T.
                    return mGson.fromJson<T>(mGson.toJson(modle.result), type.type)
                } catch (e: Throwable) {
                    throw PasserException(mGson.toJson(modle.result))
                }
            } else {
                throw IllegalAccessException("响应解密校验失败")
            }
        } else {
            throw IllegalAccessException("响应数据缺失")
        }

    }

}
