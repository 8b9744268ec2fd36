/*
 * Supplies Retrofit with converters that wrap each request in an encrypted, signed envelope and
 * unwrap responses the same way. The request converter is chosen per service method from its
 * MethodLabel annotation, whose label is passed into EncryptedRequestConverter. Every response
 * type gets an EncryptedResponseConverter.
 */
package org.caldador.register.converter

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.caldador.register.annotation.MethodLabel
import org.caldador.register.annotation.MethodMarker
import retrofit2.Converter
import retrofit2.Retrofit

//完成了请求数据的加密和响应数据的解密
class EncryptedConverterFactory : Converter.Factory() {

    //方法注解,请求数据加密
    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<Annotation>?
                                      , methodAnnotations: Array<Annotation>, retrofit: Retrofit?): Converter<*, RequestBody> {
        //TypeToken的作用就是为了获取当前对象的真实类型
        for (method in methodAnnotations) {
            // Only the first MethodLabel found is used, and its label becomes the method name sent
            // inside each request envelope.
            if (method is MethodLabel) {
                return EncryptedRequestConverter(TypeToken.get(type), method.label)
            }
        }

        // Reached when the method has no MethodLabel, so that method cannot be given a request
        // converter at all.
        throw IllegalAccessException("请在方法上使用@ReqMethod进行注释")

    }

    //响应数据解密
    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *> {
        //查找标记注解,结果不影响返回的转换器
        if (annotations != null) {
            for (method in annotations) {
                if (method is MethodMarker) {
                    break
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        return EncryptedResponseConverter<Any>(TypeToken.get(type) as TypeToken<Any>)
    }

}
