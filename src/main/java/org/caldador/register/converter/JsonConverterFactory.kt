/*
 * Pairs plain-JSON request bodies with responses checked against the ResultRes success flag. Every
 * request type goes through JsonRequestConverter without needing annotations. Every response type
 * goes through ResultResponseConverter, which throws when the server reports failure.
 */
package org.caldador.register.converter

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.caldador.register.annotation.MethodMarker
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class JsonConverterFactory : Converter.Factory() {

    private val gsonConverterFactory = GsonConverterFactory.create()

    /**
     * Parameter and method annotations are ignored here, unlike in the encrypted factory.
     */
    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<Annotation>?
                                      , methodAnnotations: Array<Annotation>, retrofit: Retrofit?): Converter<*, RequestBody> {
        //TypeToken的作用就是为了获取当前对象的真实类型(泛型擦除)
        @Suppress("UNCHECKED_CAST")
        return JsonRequestConverter<Any>(TypeToken.get(type) as TypeToken<Any>)
    }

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
        return ResultResponseConverter<Any>(TypeToken.get(type) as TypeToken<Any>)
    }


}
