package org.caldador.register.api.service

import org.caldador.register.annotation.MethodDescription
import org.caldador.register.annotation.MethodPriority
import org.caldador.register.entry.request.NameCheckInput
import org.caldador.register.entry.responce.fileupload.BaseState
import org.caldador.register.entry.responce.fileupload.BaseStateMap
import org.caldador.register.entry.responce.fileupload.BaseStateResult
import org.caldador.register.entry.responce.fileupload.FilePathResponce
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

import rx.Observable

/**
 * Every call returns an rx Observable. Most results are wrapped in BaseState, BaseStateMap or
 * BaseStateResult, while a few return their response type directly.
 */
interface NameCheckApi {
    @MethodDescription(description = "注销")
    fun cancelNameCheck(sign: String,
                        time: String,
                        entIdentityId: String): Observable<BaseStateMap<NameCheckSaveEntResult>>

    /**
     * This has the same parameters and result type as verifyNameChange. Only the description text
     * differs.
     */
    @MethodDescription(description = "检查")
    fun checkNameChange(code: String,
                        data: String,
                        name: String,
                        entIdentityId: String): Observable<NameChangeCheck>

    /**
     * The request goes in as a whole NameCheckInput, unlike the check calls that take loose
     * strings.
     */
    @MethodDescription(description = "名称校验中，请稍等...")
    fun checkNameResult(request: NameCheckInput): Observable<NameCheckResult>

    @MethodDescription(description = "检查")
    fun checkNameInfo(code: String,
                      data: String,
                      extra: String,
                      areaCode: String)
            : Observable<BaseStateMap<NameCheckQueryResult>>

    @MethodDescription(description = "保存")
    fun saveNameInfo(entname: String,
                     status: String,
                     reason: String,
                     time: String,
                     sameId: String,
                     id: String,
                     endTime: String,
                     approveId: String): Observable<BaseStateMap<NameCheckQuerySaveResult>>

    /**
     * Both images are passed as strings, together with sign and snapId.
     */
    @MethodDescription(description = "保存")
    fun saveNameCheck(item: NameCheckInput,
                      frontImg: String,
                      backImg: String,
                      sign: String,
                      snapId: String
    ): Observable<BaseState<Boolean>>

    @MethodDescription(description = "保存名称信息")
    fun saveNameEnt(request: NameCheckInput): Observable<NameCheckSaveResult>

    /**
     * Submission repeats sign and snapId, as the save calls do, plus entIdentityId.
     */
    @MethodDescription(description = "提交")
    fun submitNameCheck(input: NameCheckInput,
                        snapId: String,
                        moneyFrom1: String,
                        sign: String,
                        entIdentityId: String
    ): Observable<NameCheckSubmitResult>

    @MethodDescription(description = "获取信息")
    fun getNameQueryInfo(area: String)
            : Observable<BaseStateMap<NameCheckQueryInfo>>

    @MethodDescription(description = "获取信息")
    fun getValueCodes(): Observable<BaseStateResult<ValueCode>>

    @MethodDescription(description = "获取信息")
    fun getQueryJobItem(sign: String,
                        snapId: String
    ): Observable<BaseState<NameCheckQueryJobItem>>

    @MethodDescription(description = "获取信息")
    fun getPersonInfo(sign: String,
                      snapId: String
    ): Observable<BaseStateMap<NameCheckQueryPersonInfo>>

    @MethodDescription(description = "获取信息")
    fun getInvCerTypes(sign: String,
                       snapId: String
    ): Observable<BaseState<InvCerTypes>>

    @MethodDescription(description = "校验")
    fun verifyNameChange(code: String,
                         data: String,
                         name: String,
                         entIdentityId: String): Observable<NameChangeCheck>

    @MethodDescription(description = "删除")
    fun deleteNameCheck(snapId: String): Observable<BaseState<Boolean>>

    @MethodDescription(description = "获取信息")
    fun getQueryInfoList(snapId: String): Observable<BaseStateMap<NameCheckQueryInfo>>

    @MethodDescription(description = "获取信息")
    fun getNameCheckItem(enterpriseName: String
    ): Observable<BaseState<NameCheckItem>>

    @MethodDescription(description = "获取信息")
    fun getNameCheckDetail(enterpriseName: String
    ): Observable<NameCheckDetail>

    /**
     * This is the only method here with a MethodPriority, set to 0.
     */
    @MethodDescription(description = "获取下拉信息")
    @MethodPriority(priority = 0)
    fun getIndCoList(industryCodes: String): Observable<NameCheckIndCo>

    @MethodDescription(description = "获取信息")
    fun getFilePath(industryCodes: String): Observable<FilePathResponce>

    @MethodDescription(description = "获取信息")
    fun getNameChangeInfo(industryCodes: String,
                          entIdentityId: String): Observable<NameChangeCheck>
}
