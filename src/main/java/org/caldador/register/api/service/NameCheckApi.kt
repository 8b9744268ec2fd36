/*
 * Declares the Rx service calls behind name checking and registration: querying, checking, saving,
 * submitting and deleting name records, plus lookups for organisations, industries, investor data,
 * certificate types and file paths. The calls are linked by String identifiers, with nameId,
 * transactId and userId each recurring across several of them. Every method carries a
 * MethodDescription label. Results come either wrapped in BaseState, BaseStateMap or
 * BaseStateResult, or as a bare response type.
 */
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

interface NameCheckApi {
    /**
     * Takes a free-text transactReason alongside nameId and userId, and returns its result wrapped
     * in BaseStateMap.
     */
    @MethodDescription(description = "注销")
    fun saveEnt(nameId: String,
                transactReason: String,
                userId: String): Observable<BaseStateMap<NameCheckSaveEntResult>>

    /**
     * This has the same parameters and result type as changeEntranceCheck. Only the description
     * text differs.
     */
    @MethodDescription(description = "检查")
    fun changeCheck(nameId: String,
                    transactId: String,
                    uniteCo: String,
                    industryCo: String): Observable<NameChangeCheck>

    /**
     * Unlike the other short labels, this description is a full wait message; the call sends a
     * whole NameCheckInput and returns a bare NameCheckResult.
     */
    @MethodDescription(description = "名称校验中，请稍等...")
    fun checkNameResult(data: NameCheckInput): Observable<NameCheckResult>

    @MethodDescription(description = "检查")
    fun queryEnt(notNo: String,
                 entName: String,
                 userId: String,
                 busiTypeCo: String)
            : Observable<BaseStateMap<NameCheckQueryResult>>

    /**
     * Keyed by newNameId rather than nameId; with eight String parameters it is the widest call
     * here, and like saveOrUpdateInvEnt and submitNameCheck it carries an invStr.
     */
    @MethodDescription(description = "保存")
    fun save(newNameId: String,
             industryCo: String,
             uniteCo: String,
             nameStateCo: String,
             invStr: String,
             transactId: String,
             userId: String,
             orgForm: String): Observable<BaseStateMap<NameCheckQuerySaveResult>>

    /**
     * The input goes with four strings: invStr, nameType, entTypeFlag and sswwFlag.
     */
    @MethodDescription(description = "保存")
    fun saveOrUpdateInvEnt(input: NameCheckInput,
                           invStr: String,
                           nameType: String,
                           entTypeFlag: String,
                           sswwFlag: String
    ): Observable<BaseState<Boolean>>

    /**
     * Sends only the NameCheckInput, without the four extra strings that saveOrUpdateInvEnt and
     * submitNameCheck add.
     */
    @MethodDescription(description = "保存名称信息")
    fun saveName(input: NameCheckInput): Observable<NameCheckSaveResult>

    /**
     * Submission takes the same four strings as saveOrUpdateInvEnt.
     */
    @MethodDescription(description = "提交")
    fun submitNameCheck(input: NameCheckInput,
                        invStr: String,
                        nameType: String,
                        entTypeFlag: String,
                        sswwFlag: String
    ): Observable<NameCheckSubmitResult>

    @MethodDescription(description = "获取信息")
    fun queryForForm(nameId: String)
            : Observable<BaseStateMap<NameCheckQueryInfo>>

    /**
     * The only call with no parameters; the ValueCode entries come back inside a BaseStateResult.
     */
    @MethodDescription(description = "获取信息")
    fun getOrgList(): Observable<BaseStateResult<ValueCode>>

    @MethodDescription(description = "获取信息")
    fun queryIndustryByNameInd(nameId: String,
                               transactId: String
    ): Observable<BaseState<NameCheckQueryJobItem>>

    @MethodDescription(description = "获取信息")
    fun getInvInfo(nameId: String,
                   transactId: String
    ): Observable<BaseStateMap<NameCheckQueryPersonInfo>>

    /**
     * invCount is passed as a String, like every parameter here that is not a NameCheckInput.
     */
    @MethodDescription(description = "获取信息")
    fun queryInvCerType(invCount: String,
                        invTypeFlag: String
    ): Observable<BaseState<InvCerTypes>>

    /**
     * Takes regNo, cerNo, regOrg and userId instead of a nameId, yet shares NameChangeCheck as its
     * result type with changeCheck and jumpCheck.
     */
    @MethodDescription(description = "校验")
    fun changeEntranceCheck(regNo: String,
                            cerNo: String,
                            regOrg: String,
                            userId: String): Observable<NameChangeCheck>

    /**
     * Identified by transactId alone; the outcome comes back as a BaseState of Boolean, the same
     * shape saveOrUpdateInvEnt returns.
     */
    @MethodDescription(description = "删除")
    fun deleteWkName(transactId: String): Observable<BaseState<Boolean>>

    @MethodDescription(description = "获取信息")
    fun getEnt(nameId: String): Observable<BaseStateMap<NameCheckQueryInfo>>

    @MethodDescription(description = "获取信息")
    fun getSelfNameList(userId: String
    ): Observable<BaseState<NameCheckItem>>

    @MethodDescription(description = "获取信息")
    fun getNameBaseDetail(transactId: String
    ): Observable<NameCheckDetail>

    /**
     * The only call in this interface with a MethodPriority, set to 0, while the detect calls in
     * ImageUploadApi use 5; the text string is its sole input.
     */
    @MethodDescription(description = "获取下拉信息")
    @MethodPriority(priority = 0)
    fun querySelfNameIndCo(text: String): Observable<NameCheckIndCo>

    @MethodDescription(description = "获取信息")
    fun getFilePath(type: String): Observable<FilePathResponce>

    @MethodDescription(description = "获取信息")
    fun jumpCheck(nameId: String,
                  userId: String): Observable<NameChangeCheck>
}
