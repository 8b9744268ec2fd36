/*
 * Implements ApiClient by building a Retrofit service for each call and returning the RxJava
 * Observable of one service method, usually after packing the arguments into a string-keyed map.
 * The private builders differ only in base URL, read timeout, response converter and cookie jar.
 * Most calls go through defaultRetrofit. Name checking uses the 120-second client, multipart
 * uploads use the ResponseConverterFactory clients, and image uploads use amrRetrofit with JSON
 * conversion and a generated user-id cookie. Every call builds a fresh OkHttpClient and cookie
 * jar, so no cookies or connections carry from one call to the next, and nothing is sent until the
 * returned Observable is subscribed.
 */
package org.caldador.register.api2

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.evnetix.kotlinlib.util.Timber
import java.io.File
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.caldador.register.api.ApiConfig
import org.caldador.register.api3.BusinessApi
import org.caldador.register.api3.ConfirmService
import org.caldador.register.api3.ElicService
import org.caldador.register.api3.FileUploadApi
import org.caldador.register.api3.FileUploadService
import org.caldador.register.api3.IdentityService
import org.caldador.register.api3.LoginService
import org.caldador.register.api3.MyBusinessService
import org.caldador.register.api3.NameCheckApi
import org.caldador.register.api3.NoticeApi
import org.caldador.register.api3.PortalService
import org.caldador.register.api3.UploadService
import org.caldador.register.api3.UserApi
import org.caldador.register.converter.EncryptedConverterFactory
import org.caldador.register.converter.JsonConverterFactory
import org.caldador.register.converter.ResponseConverterFactory
import org.caldador.register.entry.CheckVersionUrl
import org.caldador.register.entry.OldGuidDics
import org.caldador.register.entry.out.domain.GuidEntry
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.entry.out.domain.QuickMsgBo
import org.caldador.register.entry.out.domain.UserBo
import org.caldador.register.entry.request.EntImageRequest
import org.caldador.register.entry.request.HandImageRequest
import org.caldador.register.entry.request.IdCardUploadRequest
import org.caldador.register.entry.request.LiveStateRequest
import org.caldador.register.entry.request.NameCheckInput
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.entry.responce.ConfimRefuseDetail
import org.caldador.register.entry.responce.EntAuthItem
import org.caldador.register.entry.responce.EntUser
import org.caldador.register.entry.responce.FileItem
import org.caldador.register.entry.responce.MobileQueryResultEntity
import org.caldador.register.entry.responce.MyBussinessDetail
import org.caldador.register.entry.responce.MyBussinessItem
import org.caldador.register.entry.responce.NoticeItem
import org.caldador.register.entry.responce.OldUploadPicResponceItemDetail
import org.caldador.register.entry.responce.PeopleEntity
import org.caldador.register.entry.responce.PersonEntry
import org.caldador.register.entry.responce.UserEntity
import org.caldador.register.entry.responce.auth.LeRepIdentityResponce
import org.caldador.register.entry.responce.fileupload.BaseState
import org.caldador.register.entry.responce.fileupload.BaseStateMap
import org.caldador.register.entry.responce.fileupload.BaseStateResult
import org.caldador.register.entry.responce.fileupload.CategoryFileInfoItem
import org.caldador.register.entry.responce.fileupload.DomState
import org.caldador.register.entry.responce.fileupload.FileInfoStateItem
import org.caldador.register.entry.responce.fileupload.FileMergerRes
import org.caldador.register.entry.responce.fileupload.FilePathResponce
import org.caldador.register.entry.responce.fileupload.FileStateItem
import org.caldador.register.entry.responce.fileupload.FileUploadDetail
import org.caldador.register.entry.responce.fileupload.FileUploadDetailItem
import org.caldador.register.entry.responce.namecheck.InvCerTypes
import org.caldador.register.entry.responce.namecheck.NameChangeCheck
import org.caldador.register.entry.responce.namecheck.NameCheckDetail
import org.caldador.register.entry.responce.namecheck.NameCheckIndCo
import org.caldador.register.entry.responce.namecheck.NameCheckItem
import org.caldador.register.entry.responce.namecheck.NameCheckQueryInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobItem
import org.caldador.register.entry.responce.namecheck.NameCheckQueryPersonInfo
import org.caldador.register.entry.responce.namecheck.NameCheckQueryResult
import org.caldador.register.entry.responce.namecheck.NameCheckQuerySaveResult
import org.caldador.register.entry.responce.namecheck.NameCheckResult
import org.caldador.register.entry.responce.namecheck.NameCheckSaveEntResult
import org.caldador.register.entry.responce.namecheck.NameCheckSaveResult
import org.caldador.register.entry.responce.namecheck.NameCheckSubmitResult
import org.caldador.register.entry.responce.namecheck.ValueCode
import org.caldador.register.entry.responce.old.DataUploadPictureResponseEntity
import org.caldador.register.entry.responce.old.DataUploadResponseEntity
import org.caldador.register.entry.responce.old.GuideDownloadListResponseEntity
import org.caldador.register.entry.responce.old.GuideEntQueryEntity
import org.caldador.register.entry.responce.old.GuideResponseEntity
import org.caldador.register.entry.responce.old.NoticeDetailResponseEntity
import org.caldador.register.entry.responce.old.OldBussinessDetailEntity
import org.caldador.register.entry.responce.old.OldBussinessEntity
import org.caldador.register.entry.responce.web.ResultRes
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.Observable

/**
 * Holds no state of its own. Each override picks a builder and a service interface, creates the
 * proxy, and hands back the Observable without subscribing to it.
 */
class RegisterApiClient : ApiClient {

    // Sends a generated "cookieUserId" cookie until the server has set its own cookies
    class UserIdCookieJar : CookieJar {
        /**
         * Created on the first loadForRequest and reused for every later request through this same
         * jar instance. A new jar, and so a new UUID, comes with every amrRetrofit call.
         */
        private var userIdCookie: Cookie? = null
        /**
         * Holds the list from the most recent saveFromResponse. Once it is non-null, that list is
         * sent in place of the generated cookie.
         */
        private var cookies: List<Cookie>? = null

        /**
         * Returns either the server's cookies or the single generated cookie, never both together.
         */
        override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
            // The Elvis branch runs only while userIdCookie is null. It builds a cookie whose
            // domain is the host of that first request and whose value is a random UUID, and apply
            // stores it for reuse. A later request to another host still gets the cookie with the
            // first host as its domain.
            val cookie = userIdCookie ?: Cookie.Builder().domain(url.host()).name("cookieUserId").value(UUID.randomUUID().toString()).build().apply {
                userIdCookie = this
            }


            // toMutableList copies the stored list, so changes OkHttp makes to the returned list
            // don't reach the stored cookies. If the server has sent cookies, the generated
            // cookieUserId is dropped from requests unless the server list contains it.
            return cookies?.toMutableList() ?: mutableListOf(cookie)
        }

        /**
         * Replaces rather than merges. Cookies from an earlier response that are missing from the
         * newest one are no longer sent.
         */
        override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
            this.cookies = cookies
        }

    }


    /**
     * Keeps only the cookies from the latest response and offers them to every request, whatever
     * its URL. Each builder gets a new instance, so the cookies live only as long as one Retrofit
     * object.
     */
    class MemoryCookieJar : CookieJar {

        private var cookies: MutableList<Cookie>? = null
        override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
            // Returns the stored list itself rather than a copy. Before any response it returns a
            // new empty list.
            return cookies ?: ArrayList()
        }

        override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
            // Keeps a reference to the list OkHttp passed in; it does not copy the list.
            this.cookies = cookies
        }
    }

    /**
     * Used by most overrides: 30-second connect and read timeouts, ApiConfig.baseUrl, and bodies
     * run through EncryptedConverterFactory. Stetho is attached only when ApiConfig.debug is set.
     */
    private fun defaultRetrofit(): Retrofit {
        var builder = Retrofit.Builder()


        // Retrofit.Builder methods return the same builder, so the chain that continues after
        // client(...) mutates builder in place, and the later builder.build() sees the base URL,
        // converter and call adapter. The result of the chain itself is discarded.
        builder.client(OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).apply {
            if (ApiConfig.debug) {
                addNetworkInterceptor(StethoInterceptor())
            }
        }.cookieJar(MemoryCookieJar()).build())

                .baseUrl(ApiConfig.baseUrl)
                .addConverterFactory(EncryptedConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        // Each call returns a new Retrofit with its own OkHttpClient, so the caller owns this
        // instance for the single request it makes.
        return builder.build()
    }

    /**
     * Serves the image and identity uploads that return ResultRes. It uses a fixed host instead of
     * ApiConfig, JsonConverterFactory instead of the encrypted converter, and UserIdCookieJar so
     * the first request carries a generated cookieUserId.
     */
    private fun amrRetrofit(): Retrofit {
        var builder = Retrofit.Builder()


        builder.client(OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).apply {
            if (ApiConfig.debug) {
                addNetworkInterceptor(StethoInterceptor())
                // Added as a network interceptor, so it runs once per request that actually goes
                // out on the network, including each redirect hop, and only in debug builds.
                addNetworkInterceptor(UrlLoggingInterceptor())
            }
        }.cookieJar(UserIdCookieJar()).build())

                .baseUrl("http://register-api.example:27001/")
                .addConverterFactory(JsonConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        return builder.build()
    }

    /**
     * Writes the full request URL, query string included, to the error log level, then forwards
     * the request unchanged.
     */
    class UrlLoggingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            Timber.e("url:${chain.request().url()}")
            // proceed must be called with the request for the chain to reach the server; its
            // response is returned as is.
            return chain.proceed(chain.request())
        }

    }

    /**
     * Used only by submitUpload. Its timeouts, cookie jar and converter currently match
     * defaultRetrofit, so changing values here affects that one call alone.
     */
    private fun longTimeRetrofit(): Retrofit {
        var builder = Retrofit.Builder()


        builder.client(OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).apply {
            if (ApiConfig.debug) {
                addNetworkInterceptor(StethoInterceptor())
            }
        }.cookieJar(MemoryCookieJar()).build())

                .baseUrl(ApiConfig.baseUrl)
                .addConverterFactory(EncryptedConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        return builder.build()
    }

    /**
     * Same as defaultRetrofit except for a 120-second read timeout. Only checkNameResult uses it,
     * so a slow name check is not cut off at 30 seconds.
     */
    private fun longLongTimeRetrofit(): Retrofit {
        var builder = Retrofit.Builder()


        builder.client(OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).apply {
            if (ApiConfig.debug) {
                addNetworkInterceptor(StethoInterceptor())
            }
        }.cookieJar(MemoryCookieJar()).build())

                .baseUrl(ApiConfig.baseUrl)
                .addConverterFactory(EncryptedConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        return builder.build()
    }

    /**
     * Used for multipart uploads against ApiConfig.baseUrl. It parses responses with
     * ResponseConverterFactory rather than the encrypted converter.
     */
    private fun fileRetrofit(): Retrofit {
        var builder = Retrofit.Builder()


        builder.client(OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).apply {
            if (ApiConfig.debug) {
                addNetworkInterceptor(StethoInterceptor())
            }
        }.cookieJar(MemoryCookieJar()).build())

                .baseUrl(ApiConfig.baseUrl)
                .addConverterFactory(ResponseConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        return builder.build()
    }

    /**
     * The only builder aimed at ApiConfig.fileServerUrl. It serves uploadPictureMap with
     * ResponseConverterFactory.
     */
    private fun oldUploadFileRetrofit(): Retrofit {
        var builder = Retrofit.Builder()


        builder.client(OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).apply {
            if (ApiConfig.debug) {
                addNetworkInterceptor(StethoInterceptor())
            }
        }.cookieJar(MemoryCookieJar()).build())

                .baseUrl(ApiConfig.fileServerUrl)
                .addConverterFactory(ResponseConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        return builder.build()
    }

    // No converter: responses are handed back as raw ResponseBody
    private fun downloadRetrofit(): Retrofit {
        var builder = Retrofit.Builder()


        builder.client(OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).apply {
            if (ApiConfig.debug) {
                addNetworkInterceptor(StethoInterceptor())
            }
        }.cookieJar(MemoryCookieJar()).build())

                .baseUrl(ApiConfig.baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        // Used by checkServer and downloadByUrl. The subscriber receives a ResponseBody it must
        // read and close itself.
        return builder.build()
    }

    /**
     * Errors come only from the transport or HTTP layer, because no converter interprets the body.
     */
    override fun checkServer(): Observable<ResponseBody> {
        return downloadRetrofit().create(PortalService::class.java).checkServer()
    }

    /**
     * This and the following upload methods all go through amrRetrofit, so they use the fixed
     * host, JSON conversion and the cookieUserId jar. A new UUID is generated for every call.
     */
    override fun uploadEntLiveInfo(idInfo: EntImageRequest): Observable<ResultRes<String>> {
        return amrRetrofit().create(FileUploadApi::class.java).uploadFaceCompare(idInfo)
    }

    override fun uploadEntSelfInfo(idInfo: EntImageRequest): Observable<ResultRes<String>> {
        return amrRetrofit().create(FileUploadApi::class.java).uploadPhoto(idInfo)
    }

    override fun uploadEntSignInfo(idInfo: EntImageRequest): Observable<ResultRes<String>> {
        return amrRetrofit().create(FileUploadApi::class.java).uploadSign(idInfo)
    }

    /**
     * uploadBicInfo and uploadHandInfo take the same HandImageRequest type but call different
     * FileUploadApi methods.
     */
    override fun uploadBicInfo(idInfo: HandImageRequest): Observable<ResultRes<String>> {
        return amrRetrofit().create(FileUploadApi::class.java).saveBlicImage(idInfo)
    }

    override fun uploadHandInfo(idInfo: HandImageRequest): Observable<ResultRes<String>> {
        return amrRetrofit().create(FileUploadApi::class.java).uploadHandCert(idInfo)
    }

    override fun uploadLiveInfo(idInfo: LiveStateRequest): Observable<ResultRes<String>> {
        return amrRetrofit().create(FileUploadApi::class.java).uploadLiveFaceCompare(idInfo)
    }

    /**
     * uploadCert55 and uploadCert62 send a single IdCardUploadRequestItem to separate endpoints.
     */
    override fun uploadCert55(idInfo: IdCardUploadRequest.IdCardUploadRequestItem): Observable<ResultRes<String>> {
        return amrRetrofit().create(FileUploadApi::class.java).saveCert55Image(idInfo)
    }

    override fun uploadCert62(idInfo: IdCardUploadRequest.IdCardUploadRequestItem): Observable<ResultRes<String>> {
        return amrRetrofit().create(FileUploadApi::class.java).saveCert62Image(idInfo)
    }

    /**
     * Only idInfo.data is sent, not the IdCardUploadRequest wrapper itself.
     */
    override fun uploadIdCardInfo(idInfo: IdCardUploadRequest): Observable<ResultRes<String>> {
        return amrRetrofit().create(FileUploadApi::class.java).saveCertImage(idInfo.data)
    }

    /**
     * Name-check calls from here on use NameCheckApi through defaultRetrofit. The map keys must
     * match what the server expects, because the compiler doesn't check them.
     */
    override fun jumpCheck(nameId: String, userId: String): Observable<NameChangeCheck> {
        return defaultRetrofit().create(NameCheckApi::class.java).jumpCheck(mapOf("nameId" to nameId, "userId" to userId))
    }

    override fun queryInvCerType(invCount: String, invTypeFlag: String): Observable<BaseState<InvCerTypes>> {
        return defaultRetrofit().create(NameCheckApi::class.java).queryInvCerType(mapOf("invCount" to invCount, "invTypeFlag" to invTypeFlag))
    }

    override fun getFilePath(type: String): Observable<FilePathResponce> {
        return defaultRetrofit().create(NameCheckApi::class.java).getFilePath(mapOf("fileType" to type))
    }

    /**
     * All four values are non-null strings, and each is sent under the key named after its
     * parameter.
     */
    override fun queryEnt(notNo: String, entName: String, userId: String, busiTypeCo: String): Observable<BaseStateMap<NameCheckQueryResult>> {
        return defaultRetrofit().create(NameCheckApi::class.java).queryEnt(mapOf("notNo" to notNo, "entName" to entName, "userId" to userId, "busiTypeCo" to busiTypeCo))
    }

    override fun queryForForm(nameId: String): Observable<BaseStateMap<NameCheckQueryInfo>> {
        return defaultRetrofit().create(NameCheckApi::class.java).queryForForm(mapOf("nameId" to nameId))
    }

    override fun getInvInfo(nameId: String, transactId: String): Observable<BaseStateMap<NameCheckQueryPersonInfo>> {
        return defaultRetrofit().create(NameCheckApi::class.java).getInvInfo(mapOf("nameId" to nameId, "transactId" to transactId))
    }

    override fun queryIndustryByNameInd(nameId: String, transactId: String): Observable<BaseState<NameCheckQueryJobItem>> {
        return defaultRetrofit().create(NameCheckApi::class.java).queryIndustryByNameInd(mapOf("nameId" to nameId, "transactId" to transactId))
    }

    override fun changeCheck(nameId: String, transactId: String, uniteCo: String, industryCo: String): Observable<NameChangeCheck> {
        return defaultRetrofit().create(NameCheckApi::class.java).changeCheck(mapOf("nameId" to nameId, "transactId" to transactId, "uniteCo" to uniteCo, "industryCo" to industryCo))
    }

    /**
     * The caller's positional arguments become eight named map entries, so swapping two String
     * arguments of the same type at a call site goes unnoticed until the server answers.
     */
    override fun save(newNameId: String, industryCo: String, uniteCo: String, nameStateCo: String, invStr: String, transactId: String, userId: String, orgForm: String): Observable<BaseStateMap<NameCheckQuerySaveResult>> {
        return defaultRetrofit().create(NameCheckApi::class.java).save(mapOf("newNameId" to newNameId, "industryCo" to industryCo, "uniteCo" to uniteCo, "nameStateCo" to nameStateCo, "invStr" to invStr, "transactId" to transactId, "userId" to userId, "orgForm" to orgForm))
    }

    override fun getEnt(nameId: String): Observable<BaseStateMap<NameCheckQueryInfo>> {
        return defaultRetrofit().create(NameCheckApi::class.java).getEnt(mapOf("nameId" to nameId))
    }

    override fun saveEnt(nameId: String, transactReason: String, userId: String): Observable<BaseStateMap<NameCheckSaveEntResult>> {
        return defaultRetrofit().create(NameCheckApi::class.java).saveEnt(mapOf("nameId" to nameId, "transactReason" to transactReason, "userId" to userId))
    }

    /**
     * Sends an empty map, so the request still carries a body that the converter serialises.
     */
    override fun getOrgList(): Observable<BaseStateResult<ValueCode>> {
        return defaultRetrofit().create(NameCheckApi::class.java).getOrgList(mapOf())
    }

    override fun changeEntranceCheck(regNo: String, cerNo: String, regOrg: String, userId: String): Observable<NameChangeCheck> {
        return defaultRetrofit().create(NameCheckApi::class.java).changeEntranceCheck(mapOf("regNo" to regNo, "cerNo" to cerNo, "regOrg" to regOrg, "userId" to userId))
    }

    /**
     * Puts four extra keys into the map that input.allDataMap returns, overwriting any entries
     * with the same names, and sends that same map. Whether the keys remain visible on input
     * afterwards depends on whether allDataMap hands out a shared or a fresh map.
     */
    override fun saveOrUpdateInvEnt(input: NameCheckInput, invStr: String, nameType: String, entTypeFlag: String, sswwFlag: String): Observable<BaseState<Boolean>> {
        var data = input.allDataMap.apply {
            put("invStr", invStr)
            put("nameType", nameType)
            put("entTypeFlag", entTypeFlag)
            put("sswwFlag", sswwFlag)
        }
        return defaultRetrofit().create(NameCheckApi::class.java).saveOrUpdateInvEnt(data)
    }

    /**
     * The only call on the 120-second client. It sends simpleDataMap, not allDataMap, to the
     * foundCheck endpoint.
     */
    override fun checkNameResult(data: NameCheckInput): Observable<NameCheckResult> {
        return longLongTimeRetrofit().create(NameCheckApi::class.java).foundCheck(data.simpleDataMap)
    }

    override fun querySelfNameIndCo(text: String): Observable<NameCheckIndCo> {
        return defaultRetrofit().create(NameCheckApi::class.java).querySelfNameIndCo(mapOf("text" to text))
    }

    override fun getSelfNameList(userId: String): Observable<BaseState<NameCheckItem>> {
        // The paging values are fixed here, so callers cannot request a particular page of this
        // list.
        return defaultRetrofit().create(NameCheckApi::class.java).getSelfNameList(mapOf("userId" to userId, "pageIdx" to 0, "pageSize" to -1))
    }

    override fun getNameBaseDetail(transactId: String): Observable<NameCheckDetail> {
        return defaultRetrofit().create(NameCheckApi::class.java).getNameBaseDetail(mapOf("transactId" to transactId))
    }

    override fun deleteWkName(transactId: String): Observable<BaseState<Boolean>> {
        return defaultRetrofit().create(NameCheckApi::class.java).deleteWkName(mapOf("transactId" to transactId))
    }

    /**
     * Adds the same four keys as saveOrUpdateInvEnt before calling submit. The two methods must
     * stay in step if the key set changes.
     */
    override fun submitNameCheck(input: NameCheckInput, invStr: String, nameType: String, entTypeFlag: String, sswwFlag: String): Observable<NameCheckSubmitResult> {
        val data = input.allDataMap.apply {
            put("invStr", invStr)
            put("nameType", nameType)
            put("entTypeFlag", entTypeFlag)
            put("sswwFlag", sswwFlag)
        }

        return defaultRetrofit().create(NameCheckApi::class.java).submit(data)
    }

    /**
     * Sends allDataMap without the invStr, nameType, entTypeFlag and sswwFlag entries the other
     * two NameCheckInput calls add.
     */
    override fun saveName(input: NameCheckInput): Observable<NameCheckSaveResult> {
        val data = input.allDataMap
        return defaultRetrofit().create(NameCheckApi::class.java).saveName(data)
    }

    /**
     * fId is nullable and goes into the map as a null value rather than being left out.
     */
    override fun buildCustomDocRecord(gid: String, fId: String?, fileId: String): Observable<FileMergerRes> {

        return defaultRetrofit().create(FileUploadService::class.java).buildCustomDocRecord(mapOf("gid" to gid, "fId" to fId, "fileId" to fileId))
    }

    /**
     * Runs on longTimeRetrofit, while the other FileUploadService calls use defaultRetrofit.
     */
    override fun submitUpload(gid: String): Observable<BaseState<Boolean>> {
        return longTimeRetrofit().create(FileUploadService::class.java).submit(mapOf("gid" to gid))
    }

    override fun deleteFile(gid: String, fId: String): Observable<BaseState<Boolean>> {
        return defaultRetrofit().create(FileUploadService::class.java).deleteFile(mapOf("gid" to gid, "fId" to fId))
    }

    override fun checkCanUpload(gid: String): Observable<BaseState<FileStateItem>> {
        return defaultRetrofit().create(FileUploadService::class.java).checkCanUpload(mapOf("gid" to gid))
    }

    /**
     * The two file ids are joined with a comma into srcId, and sn is always "1". For example,
     * file1 "a7" and file2 "b9" give srcId "a7,b9".
     */
    override fun mergePic(gid: String, categoryId: String, data: FileUploadDetailItem, fId: String?, file1: String, file2: String): Observable<FileMergerRes> {
        return defaultRetrofit().create(FileUploadService::class.java).mergePic(mapOf("gid" to gid,
                "fId" to fId,
                "refId" to data.refId,
                "refText" to data.refText,
                "categoryId" to categoryId,
                "srcId" to "$file1,$file2",
                "sn" to "1"))
    }

    /**
     * Takes refId, refText and dataType from data and both ids from file, while sn comes from the
     * caller, unlike mergePic.
     */
    override fun buildFileRecord(gid: String, categoryId: String, data: FileUploadDetailItem, fId: String?, sn: String, file: FileItem): Observable<FileMergerRes> {
        return defaultRetrofit().create(FileUploadService::class.java).buildFileRecord(mapOf("gid" to gid,
                "fId" to fId,
                "refId" to data.refId,
                "refText" to data.refText,
                "categoryId" to categoryId,
                "fileId" to file.fileId,
                "thumbFileId" to file.thumbFileId,
                "dataType" to data.dataType,
                "sn" to sn
        ))
    }

    override fun getUploadList(gid: String, type: String): Observable<BaseState<FileInfoStateItem>> {
        return defaultRetrofit().create(FileUploadService::class.java).getUploadList(mapOf("gid" to gid, "type" to type))
    }

    override fun getCategoryConfigInfo(gid: String, categoryId: String): Observable<FileUploadDetail> {
        return defaultRetrofit().create(FileUploadService::class.java).getCategoryConfigInfo(mapOf("gid" to gid, "categoryId" to categoryId))
    }

    override fun isDownloadPdf(gid: String): Observable<DomState> {
        return defaultRetrofit().create(FileUploadService::class.java).isDownloadPdf(mapOf("gid" to gid))
    }

    /**
     * The response is decoded straight into a map of string keys to item lists, with no BaseState
     * wrapper around it.
     */
    override fun getCategoryFileInfo(gid: String, categoryId: String): Observable<Map<String, List<CategoryFileInfoItem>>> {
        return defaultRetrofit().create(FileUploadService::class.java).getCategoryFileInfo(mapOf("gid" to gid, "categoryId" to categoryId))
    }


    /**
     * The whole pics list is put in the map as one value, so the converter serialises it nested
     * under pictureList.
     */
    override fun saveDoc(entity: DataUploadResponseEntity, pics: List<DataUploadPictureResponseEntity>): Observable<Boolean> {
        return defaultRetrofit().create(UploadService::class.java).saveDoc(
                mapOf("gid" to entity.gid,
                        "typeCode" to entity.typeCode,
                        "docName" to entity.docName,
                        "groupSn" to entity.groupSn,
                        "pictureList" to pics)
        )
    }

    /**
     * gid may be null and is sent as a null entry.
     */
    override fun submitDocList(gid: String?): Observable<Boolean> {
        return defaultRetrofit().create(UploadService::class.java).submitDocList(mapOf("gid" to gid))
    }

    /**
     * The Int arguments are put into the map as numbers, not strings, so the body carries them as
     * numeric values.
     */
    override fun getEntAuthList(uniScid: String, authState: Int, pageIndex: Int, pageSize: Int): Observable<List<EntAuthItem>> {
        return defaultRetrofit().create(ElicService::class.java).getEntAuthList(mapOf("uniScid" to uniScid,
                "authState" to authState,
                "pageIndex" to pageIndex,
                "pageSize" to pageSize))
    }

    /**
     * userId and moduleId may be null. topN is sent as a number.
     */
    override fun getTopNQuickMsgs(userId: String?, moduleId: String?, topN: Int): Observable<List<QuickMsgBo>> {
        return defaultRetrofit().create(ElicService::class.java).getTopNQuickMsgs(mapOf("userId" to userId,
                "moduleId" to moduleId,
                "topN" to topN))
    }

    override fun checkVersion(currentVersion: String?): Observable<CheckVersionUrl> {
        return defaultRetrofit().create(UserApi::class.java).checkVersion(mapOf("currentVersion" to currentVersion))
    }

    override fun queryMobileModify(cerNo: String?, name: String?): Observable<MobileQueryResultEntity> {
        return defaultRetrofit().create(UserApi::class.java).queryMobileModify(mapOf("cerNo" to cerNo, "name" to name))
    }

    /**
     * All five values may be null and are sent as they are, without any check here.
     */
    override fun submitMobileModify(identityId: String?, oldMobile: String?, oldMobileValCode: String?, newMobile: String?, newMobileValCode: String?): Observable<Boolean> {
        return defaultRetrofit().create(UserApi::class.java).submitMobileModify(
                mapOf("identityId" to identityId,
                        "oldMobile" to oldMobile,
                        "oldMobileValCode" to oldMobileValCode,
                        "newMobile" to newMobile,
                        "newMobileValCode" to newMobileValCode)
        )
    }

    override fun saveFeedback(userId: String, feedbackType: String, feedbackContent: String?): Observable<Boolean> {
        return defaultRetrofit().create(UserApi::class.java).saveFeedback(mapOf("userId" to userId, "feedbackType" to feedbackType, "feedbackContent" to feedbackContent))
    }

    /**
     * The result is a plain String, taken from the converter's output with no wrapper object.
     */
    override fun getManual(moduleId: String): Observable<String> {
        return defaultRetrofit().create(UserApi::class.java).getManual(mapOf("moduleId" to moduleId))
    }

    override fun getAboutMe(userId: String): Observable<UserBo> {
        return defaultRetrofit().create(UserApi::class.java).getAboutMe(mapOf("userId" to userId))
    }

    /**
     * Sends the UserBo object directly instead of a map, so its serialised field names form the
     * request keys.
     */
    override fun saveAboutMe(userBo: UserBo): Observable<Boolean> {
        return defaultRetrofit().create(UserApi::class.java).saveAboutMe(userBo)
    }

    override fun modifyPassword(userId: String, oriPassword: String, newPassword: String, mobileVerCode: String): Observable<Boolean> {
        return defaultRetrofit().create(UserApi::class.java).modifyPassword(mapOf("userId" to userId,
                "oriPassword" to oriPassword,
                "newPassword" to newPassword,
                "mobileVerCode" to mobileVerCode
        ))
    }

    /**
     * modle picks the service. "1" goes to BusinessApi and "2" to MyBusinessService with the same
     * four-entry map. "3" returns an error Observable, so the failure reaches the subscriber. Any
     * other value throws AssertionError at call time, before an Observable exists.
     */
    override fun doTerminate(gid: String, reason: String, password: String, typeCo: String, modle: String): Observable<Boolean> {

        return when (modle) {
            "1" -> defaultRetrofit().create(BusinessApi::class.java).doTerminate(mapOf("gid" to gid, "reason" to reason, "password" to password, "typeCo" to typeCo))
            "2" -> defaultRetrofit().create(MyBusinessService::class.java).doTerminate(mapOf("gid" to gid, "reason" to reason, "password" to password, "typeCo" to typeCo))
            "3" -> Observable.error(AssertionError("营业执照不支持终止业务"))
            else -> throw AssertionError("未知modle$modle")
        }
    }

    /**
     * There is no "1" branch here, so modle "1" throws. Branch "2" sends accountId under the key
     * "userId", while branch "3" sends it under "accountId".
     */
    override fun getMyBusinessList(accountId: String?, userId: String?, pageIndex: Int, pageSize: Int, modle: String): Observable<List<MyBussinessItem>> {

        return when (modle) {
            "2" -> defaultRetrofit().create(MyBusinessService::class.java).getList(mapOf("userId" to accountId, "pageSize" to pageSize, "pageIndex" to pageIndex))
            "3" -> defaultRetrofit().create(ElicService::class.java).getMyBusinessList(mapOf("accountId" to accountId, "pageSize" to pageSize, "pageIndex" to pageIndex))
            else -> throw AssertionError("未知modle$modle")
        }
    }

    /**
     * Same dispatch rule as getMyBusinessList: "2" and "3" map to services, and anything else
     * throws immediately.
     */
    override fun getMyBusinessDetail(gid: String, modle: String): Observable<MyBussinessDetail> {
        return when (modle) {
            "3" -> defaultRetrofit().create(ElicService::class.java).getMyBusinessDetail(mapOf("gid" to gid))
            "2" -> defaultRetrofit().create(MyBusinessService::class.java).get(mapOf("gid" to gid))
            else -> throw AssertionError("未知modle$modle")
        }
    }

    /**
     * Sends the same keys as userLogin but through BusinessApi rather than UserApi.
     */
    override fun login(loginName: String?, passWord: String?): Observable<UserEntity> {
        return defaultRetrofit().create(BusinessApi::class.java).login(mapOf("loginName" to loginName, "passWord" to passWord))
    }

    /**
     * Every field is nullable and is sent under its own parameter name, including the spelling
     * telphone.
     */
    override fun regist(loginName: String?, userPwd: String?, pwdQuestion: String?, pwdAnswer: String?,
                        userName: String?, sex: String?, cerType: String?, cerNo: String?, countryCity: String?,
                        telphone: String?, mobile: String?, email: String?, address: String?, zipCode: String?): Observable<String> {
        return defaultRetrofit().create(BusinessApi::class.java).regist(mapOf(
                "loginName" to loginName,
                "userPwd" to userPwd,
                "pwdQuestion" to pwdQuestion,
                "pwdAnswer" to pwdAnswer,
                "userName" to userName,
                "sex" to sex,
                "cerType" to cerType,
                "cerNo" to cerNo,
                "countryCity" to countryCity,
                "telphone" to telphone,
                "mobile" to mobile,
                "email" to email,
                "address" to address,
                "zipCode" to zipCode
        ))
    }

    /**
     * This endpoint takes the page number under "pageIdx", whereas the ElicService lists use
     * "pageIndex".
     */
    override fun getOldBusinessList(userId: String?, pageSize: Int, pageIdx: Int): Observable<List<OldBussinessEntity>> {
        return defaultRetrofit().create(BusinessApi::class.java).getMyBusinessList(mapOf("userId" to userId, "pageSize" to pageSize, "pageIdx" to pageIdx))
    }

    override fun getOldBusinessDetail(gid: String?): Observable<OldBussinessDetailEntity> {
        return defaultRetrofit().create(BusinessApi::class.java).getMyBusinessDetail(mapOf("gid" to gid))
    }

    /**
     * cerType is always sent as "1". Callers supply only cerNo and password.
     */
    override fun personLogin(cerNo: String?, password: String?): Observable<PeopleEntity> {
        return defaultRetrofit().create(LoginService::class.java).personLogin(mapOf("cerType" to "1", "cerNo" to cerNo, "password" to password))
    }

    override fun getDocPicList(gid: String, filter: Int): Observable<List<DataUploadResponseEntity>> {
        return defaultRetrofit().create(BusinessApi::class.java).getDocPicList(mapOf("gid" to gid, "filter" to filter))
    }

    override fun getGuideDownloadList(opType: String, entType: String): Observable<List<GuideDownloadListResponseEntity>> {
        return defaultRetrofit().create(BusinessApi::class.java).getGuideDownloadList(mapOf("opType" to opType, "entType" to entType))
    }

    override fun getEntType(entName: String): Observable<GuideEntQueryEntity> {
        return defaultRetrofit().create(BusinessApi::class.java).getEntType(mapOf("entName" to entName))
    }

    /**
     * getGuides and getGuideDict send empty maps.
     */
    override fun getGuides(): Observable<List<GuideResponseEntity>> {
        return defaultRetrofit().create(BusinessApi::class.java).getGuideList(mapOf())
    }

    override fun getGuideDict(): Observable<OldGuidDics> {
        return defaultRetrofit().create(BusinessApi::class.java).getGuideDict(mapOf())
    }

    /**
     * Always declares the content type as image/png, whatever the file at path actually holds.
     */
    override fun uploadImage(path: String): Observable<List<FileItem>> {
        return uploadFile(path, "image/png")
    }

    /**
     * Sends one multipart part named "uploadfile", using the file's own name. OkHttp reads the
     * file when the request body is written, so a missing or unreadable file surfaces as an error
     * from the subscribed Observable rather than here.
     */
    fun uploadFile(path: String, mini: String): Observable<List<FileItem>> {
        val file = File(path)
        val body = RequestBody.create(MediaType.parse(mini), file)
        val part = MultipartBody.Part.createFormData("uploadfile", file.name, body)

        return fileRetrofit().create(UploadService::class.java).uploadFiles(arrayListOf<MultipartBody.Part>(part))
    }

    override fun uploadStream(ins: InputStream, length: Long, mine: String): Observable<List<FileItem>> {
        // length and mine are passed through to InputStreamRequestBody.
        val body = InputStreamRequestBody(ins, length, mine)
        // The part's file name is built from the current time in milliseconds and the MIME
        // subtype. For example, mine "image/jpeg" at 12345 ms gives "12345.jpeg".
        val part = MultipartBody.Part.createFormData("uploadfile", "${System.currentTimeMillis()}.${MediaType.parse(mine)?.subtype()}", body)

        return fileRetrofit().create(UploadService::class.java).uploadFiles(arrayListOf<MultipartBody.Part>(part))
    }

    /**
     * Differs from uploadFile in its part name ("file"), in sending a single part rather than a
     * list, and in going to ApiConfig.fileServerUrl. The result is a list of maps.
     */
    override fun uploadPictureMap(path: String): Observable<List<Map<String, OldUploadPicResponceItemDetail>>> {
        val file = File(path)
        val body = RequestBody.create(MediaType.parse("image/png"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, body)

        return oldUploadFileRetrofit().create(UploadService::class.java).uploadPic(part)
    }

    /**
     * The phone number is sent under the key "mobile".
     */
    override fun sendMobileVerCode(phone: String): Observable<Boolean> {
        return defaultRetrofit().create(UserApi::class.java).sendMobileVerCode(mapOf("mobile" to phone))
    }

    override fun userLogin(username: String, password: String): Observable<UserEntity> {
        return defaultRetrofit().create(UserApi::class.java).login(mapOf("loginName" to username, "passWord" to password))
    }

    /**
     * Builds UserBo from positional arguments, so the argument order here must match UserBo's
     * constructor order. Swapping it would silently exchange fields of the same String type.
     */
    override fun register(loginName: String, userPwd: String, username: String, sex: String, telphone: String,
                          email: String, mobile: String, pwdQuestion: String, pwdAnswer: String, cerNo: String,
                          address: String, zipCode: String): Observable<String> {
        return defaultRetrofit().create(UserApi::class.java).registUser(UserBo(loginName, userPwd, username, sex, telphone,
                email, mobile, pwdQuestion, pwdAnswer, cerNo, address, zipCode))
    }

    override fun getIdentity(id: String): Observable<IdentityBo> {
        // Pictures flagged "3" are left out of the result
        return defaultRetrofit().create(IdentityService::class.java).getIdentity(mapOf("identityId" to id)).map { bo ->
            if (bo.pictures != null) {
                // Replaces the list with a filtered copy. When pictures is null, it stays null.
                bo.pictures = bo.pictures.filter { it.flag != "3" }
            }
            // Returns the same IdentityBo instance it received, now modified.
            bo
        }
    }

    override fun getGuideFileList(moduleId: String, pageSize: Int, pageIndex: Int): Observable<List<GuidEntry>> {
        // Page size comes before page index in the map, but only the key names matter to the
        // server.
        return defaultRetrofit().create(ElicService::class.java).getGuideFileList(mapOf( "moduleId" to moduleId,"pageSize" to pageSize, "pageIndex" to pageIndex))
    }

    /**
     * All four strings are sent under their own names. thumbFileId is non-null here, unlike in the
     * ConfirmService record calls.
     */
    override fun savePicture(identityId: String, type: String, fileId: String, thumbFileId: String): Observable<Boolean> {
        return defaultRetrofit().create(IdentityService::class.java).savePicture(
                mapOf("identityId" to identityId,
                        "type" to type,
                        "fileId" to fileId,
                        "thumbFileId" to thumbFileId)
        )
    }

    override fun submitIdentity(identityId: String): Observable<Boolean> {
        return defaultRetrofit().create(IdentityService::class.java).submit(
                mapOf("identityId" to identityId)
        )
    }

    /**
     * entryFlag becomes the string "1" when true and "0" when false, and cerType is always "1".
     */
    override fun personEntry(name: String, cerNo: String, mobile: String, mobileVerCode: String, entryFlag: Boolean): Observable<PersonEntry> {
        return defaultRetrofit().create(LoginService::class.java).personEntry(mapOf(
                "name" to name,
                "cerType" to "1",
                "cerNo" to cerNo,
                "mobile" to mobile,
                "mobileVerCode" to mobileVerCode,
                "entryType" to if (entryFlag) "1" else "0"
        ))
    }

    /**
     * Uses the same entryFlag to entryType conversion as personEntry, but sends no cerType.
     */
    override fun entEntry(entName: String, regNo: String, mobile: String, mobileVerCode: String, entryFlag: Boolean): Observable<PersonEntry> {
        return defaultRetrofit().create(LoginService::class.java).entEntry(mapOf(
                "entName" to entName,
                "regNo" to regNo,
                "mobile" to mobile,
                "mobileVerCode" to mobileVerCode,
                "entryType" to if (entryFlag) "1" else "0"
        ))
    }


    override fun getLoginName(identityId: String): Observable<UserEntity> {
        return defaultRetrofit().create(IdentityService::class.java).getLoginName(mapOf("identityId" to identityId))
    }

    override fun quickRegister(identityId: String, loginName: String, loginPwd: String): Observable<Boolean> {
        return defaultRetrofit().create(IdentityService::class.java).quickRegister(mapOf(
                "identityId" to identityId,
                "loginName" to loginName,
                "loginPwd" to loginPwd
        ))
    }

    override fun resetIdentityInfo(identityId: String): Observable<String> {
        return defaultRetrofit().create(IdentityService::class.java).reset(mapOf("identityId" to identityId))
    }

    /**
     * The map key "entNname" matches the parameter's spelling, so renaming either one changes what
     * is sent.
     */
    override fun getOnlineRegisterInfo(identityId: String, name: String, entNname: String, bLicNo: String, cerNo: String, mobile: String): Observable<LeRepIdentityResponce> {
        return defaultRetrofit().create(IdentityService::class.java).getLeRepIdentityState(mapOf(
                "identityId" to identityId,
                "entNname" to entNname,
                "bLicNo" to bLicNo,
                "name" to name,
                "cerNo" to cerNo,
                "mobile" to mobile
        ))
    }

    override fun submitCpIdentity(entIdentityId: String, leIdentityId: String): Observable<Boolean> {
        return defaultRetrofit().create(IdentityService::class.java).submitCpIdentity(
                mapOf("entIdentityId" to entIdentityId, "leIdentityId" to leIdentityId))
    }

    /**
     * cerType is fixed to "1" here, while personBackToAppUser and personConfirm take it from the
     * caller.
     */
    override fun queryReqListByPerson(cerNo: String): Observable<List<ConfimItem>> {
        return defaultRetrofit().create(ConfirmService::class.java).queryReqListByPerson(mapOf("cerType" to "1", "cerNo" to cerNo))
    }

    override fun queryReqListByCp(licNo: String): Observable<List<ConfimItem>> {
        return defaultRetrofit().create(ConfirmService::class.java).queryReqListByCp(mapOf("licNo" to licNo))
    }

    override fun queryBackDetail(gid: String?): Observable<ConfimRefuseDetail> {
        return defaultRetrofit().create(ConfirmService::class.java).queryBackDetail(mapOf("gid" to gid))
    }

    override fun produceSingleStampPage(gid: String, bLicNo: String): Observable<String> {
        return defaultRetrofit().create(ConfirmService::class.java).produceSingleStampPage(mapOf("gid" to gid, "bLicNo" to bLicNo))
    }

    /**
     * All four values may be null and are sent without any check.
     */
    override fun personBackToAppUser(cerType: String?, cerNo: String?, gid: String?, reason: String?): Observable<String> {
        return defaultRetrofit().create(ConfirmService::class.java).personBackToAppUser(mapOf("cerType" to cerType,
                "cerNo" to cerNo,
                "gid" to gid,
                "reason" to reason))
    }

    /**
     * This method and buildSelfPhotoSignRecord send the same four keys to different endpoints.
     */
    override fun buildHandWriteSignRecord(gid: String?, cerNo: String?, fileId: String?, thumbFileId: String?): Observable<Boolean> {
        return defaultRetrofit().create(ConfirmService::class.java).buildHandWriteSignRecord(mapOf("gid" to gid,
                "cerNo" to cerNo,
                "fileId" to fileId,
                "thumbFileId" to thumbFileId))
    }

    override fun buildSelfPhotoSignRecord(gid: String?, cerNo: String?, fileId: String?, thumbFileId: String?): Observable<Boolean> {
        return defaultRetrofit().create(ConfirmService::class.java).buildSelfPhotoSignRecord(mapOf("gid" to gid,
                "cerNo" to cerNo,
                "fileId" to fileId,
                "thumbFileId" to thumbFileId))
    }

    /**
     * bLicNo and fileId are required here. Only thumbFileId may be null.
     */
    override fun buildStampPageRecord(gid: String, bLicNo: String, fileId: String, thumbFileId: String?): Observable<Boolean> {
        return defaultRetrofit().create(ConfirmService::class.java).buildStampPageRecord(mapOf("gid" to gid,
                "bLicNo" to bLicNo,
                "fileId" to fileId,
                "thumbFileId" to thumbFileId))
    }

    override fun cpBackToAppUser(licType: String?, licNo: String?, gid: String?, reason: String?): Observable<String> {
        return defaultRetrofit().create(ConfirmService::class.java).cpBackToAppUser(mapOf("licType" to licType,
                "licNo" to licNo,
                "gid" to gid,
                "reason" to reason))
    }

    /**
     * withAuth is passed through as a nullable string.
     */
    override fun personConfirm(cerType: String?, cerNo: String?, gid: String?, withAuth: String?): Observable<String> {
        return defaultRetrofit().create(ConfirmService::class.java).personConfirm(mapOf("cerType" to cerType,
                "cerNo" to cerNo,
                "gid" to gid, "withAuth" to withAuth))
    }

    /**
     * The company counterpart of personConfirm: licType and licNo take the place of cerType and
     * cerNo.
     */
    override fun cpConfirm(licType: String?, licNo: String?, gid: String?, withAuth: String?): Observable<String> {
        return defaultRetrofit().create(ConfirmService::class.java).cpConfirm(mapOf("licType" to licType,
                "licNo" to licNo,
                "gid" to gid,
                "withAuth" to withAuth))
    }

    /**
     * Paging uses the key "pageIdx", the same as getOldBusinessList.
     */
    override fun getNoticeList(pageSize: Int, pageIdx: Int): Observable<List<NoticeItem>> {
        return defaultRetrofit().create(NoticeApi::class.java).getNoticeList(mapOf("pageSize" to pageSize, "pageIdx" to pageIdx))
    }

    override fun getNoticeDetail(noticeId: String?): Observable<NoticeDetailResponseEntity> {
        return defaultRetrofit().create(NoticeApi::class.java).getNoticeDetail(mapOf("noticeId" to noticeId))
    }

    /**
     * Sends all four credentials in one map to LoginService.eEntLogin.
     */
    override fun eEntLogin(entName: String, password: String, mobile: String, mobileValidateCode: String): Observable<EntUser> {
        return defaultRetrofit().create(LoginService::class.java).eEntLogin(mapOf(
                "entName" to entName,
                "password" to password,
                "mobile" to mobile,
                "mobileValidateCode" to mobileValidateCode
        ))
    }

    override fun getCertFileId(uniScid: String): Observable<String> {
        return defaultRetrofit().create(ElicService::class.java).getCertFileId(mapOf("uniScid" to uniScid))
    }

    /**
     * Goes through the converter-less client, so the subscriber gets the raw body and is
     * responsible for reading and closing it.
     */
    override fun downloadByUrl(fileUrl: String): Observable<ResponseBody> {
        return downloadRetrofit().create(PortalService::class.java).downloadByUrl(fileUrl)
    }


}
