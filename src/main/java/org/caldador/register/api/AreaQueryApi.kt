/*
 * Creates an area lookup for a host, and each queryArea call builds its own Retrofit service with
 * 30-second connect and read timeouts. The call is then wrapped in the host's transformers for
 * threading, error display and progress.
 */
package org.caldador.register.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.caldador.register.entry.out.domain.QueryareaRequest
import org.caldador.register.event.TransformerFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/**
 * Asks the portal which registration office serves a map point. The reply is plain JSON:
 * code (0 ok), msg, data[{codearea, deptName, deptCode}]. Threads, error display and progress
 * come from the host, as for createService.
 */
class AreaQueryApi private constructor(private val host: TransformerFactory) {

    private interface AreaService {
        @GET("ect/interface/out/portal/queryarea.do")
        fun queryArea(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double): Observable<QueryareaRequest>
    }

    fun queryArea(latitude: Double, longitude: Double): Observable<QueryareaRequest> {
        // Each call builds a new OkHttp client and Retrofit instance, so no connection pool is
        // shared between calls.
        val observable = Retrofit.Builder()
                .client(OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build())
                .baseUrl(ApiConfig.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(AreaService::class.java)
                .queryArea(latitude, longitude)
        // Every transformer is given the original observable rather than the composed one, and
        // they apply in order: threading, then error display, then a progress label.
        return observable.compose(host.threadTram(observable))
                .compose(host.showErrorTram(observable))
                .compose(host.processTram(observable, "查询所在区域"))
    }

    companion object {
        /**
         * The constructor is private, so instances come only from here, one new instance per call.
         */
        fun get(host: TransformerFactory) = AreaQueryApi(host)
    }
}
