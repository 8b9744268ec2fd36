/*
 * Plain GET calls outside the shared POST endpoint: one to a fixed absolute URL, which Retrofit
 * uses in place of the base URL, and a streamed download.
 */
package org.caldador.register.api3;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface PortalService {
    /**
     * 查询当前是否在工作时间
     */
    @GET("http://portal.example:27001/ect/interface/out/portal/isworktime.do")
    Observable<ResponseBody> checkServer();

    @GET
    @Headers({"Accept-Encoding: identity"})
    @Streaming
    Observable<ResponseBody> downloadByUrl(@Url String url);
}
