/*
 * Supplies only response converters, returning RawResponseConverter for every type. Request bodies
 * are left to whichever other factory Retrofit consults, since the base factory returns null for
 * them.
 */
package org.caldador.register.converter

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class ResponseConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *> {
        @Suppress("UNCHECKED_CAST")
        return RawResponseConverter<Any>(TypeToken.get(type) as TypeToken<Any>)
    }


}
