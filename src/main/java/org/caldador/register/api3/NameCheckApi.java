package org.caldador.register.api3;

import java.util.Map;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.responce.fileupload.BaseState;
import org.caldador.register.entry.responce.fileupload.BaseStateMap;
import org.caldador.register.entry.responce.fileupload.BaseStateResult;
import org.caldador.register.entry.responce.fileupload.FilePathResponce;
import org.caldador.register.entry.responce.namecheck.InvCerTypes;
import org.caldador.register.entry.responce.namecheck.NameChangeCheck;
import org.caldador.register.entry.responce.namecheck.NameCheckDetail;
import org.caldador.register.entry.responce.namecheck.NameCheckIndCo;
import org.caldador.register.entry.responce.namecheck.NameCheckItem;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryInfo;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryJobItem;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryPersonInfo;
import org.caldador.register.entry.responce.namecheck.NameCheckQueryResult;
import org.caldador.register.entry.responce.namecheck.NameCheckQuerySaveResult;
import org.caldador.register.entry.responce.namecheck.NameCheckResult;
import org.caldador.register.entry.responce.namecheck.NameCheckSaveEntResult;
import org.caldador.register.entry.responce.namecheck.NameCheckSaveResult;
import org.caldador.register.entry.responce.namecheck.NameCheckSubmitResult;
import org.caldador.register.entry.responce.namecheck.ValueCode;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 名称自查相关接口
 */

public interface NameCheckApi {
    // 获取名称自查列表
    @MethodLabel(label = "wdSelfNameServiceImp.getSelfNameList")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<NameCheckItem>> getSelfNameList(@Body Map<String, Object> body);
    // 获取名称基本详情
    @MethodLabel(label = "wdSelfNameServiceImp.getNameBaseDetail")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckDetail> getNameBaseDetail(@Body Map<String, Object> body);
    // 删除名称自查列表的名称
    @MethodLabel(label = "wdSelfNameServiceImp.deleteWkName")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>> deleteWkName(@Body Map<String, Object> body);
    // 查询名称自查行业信息
    @MethodLabel(label = "wdSelfNameServiceImp.querySelfNameIndCo")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckIndCo> querySelfNameIndCo(@Body Map<String, Object> body);
    // 名称自查--企业名称信息查询
    @MethodLabel(label = "wdSelfNameServiceImp.foundCheck")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckResult> foundCheck(@Body Map<String, Object> body);
    // 名称自查--保存名称
    @MethodLabel(label = "wdSelfNameServiceImp.saveName")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckSaveResult> saveName(@Body Map<String, Object> body);
    // 获取组织形式列表
    @MethodLabel(label = "wdSelfNameServiceImp.getOrgList")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateResult<ValueCode>> getOrgList(@Body Map<String, Object> body);
    // 更新/新增非自然人投资人
    @MethodLabel(label = "wdSelfNameServiceImp.saveOrUpdateInvEnt")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>> saveOrUpdateInvEnt(@Body Map<String, Object> body);
    // 提交
    @MethodLabel(label = "wdSelfNameServiceImp.submit")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<NameCheckSubmitResult> submit(@Body Map<String, Object> body);
    // 变更入口校验
    @MethodLabel(label = "wdSelfNameServiceImp.changeEntranceCheck")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<NameChangeCheck> changeEntranceCheck(@Body Map<String, Object> body);
    // 名称预查-企业信息查询
    @MethodLabel(label = "wdSelfNameServiceImp.queryEnt")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryResult>> queryEnt(@Body Map<String, String> body);
    // 查询表单信息
    @MethodLabel(label = "wdSelfNameServiceImp.queryForForm")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryInfo>> queryForForm(@Body Map<String, String> body);
    // 名称预查-获取投资人信息
    @MethodLabel(label = "wdSelfNameServiceImp.getInvInfo")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryPersonInfo>> getInvInfo(@Body Map<String, String> body);
    // 名称预查-根据名称行业查询行业
    @MethodLabel(label = "wdSelfNameServiceImp.queryIndustryByNameInd")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<NameCheckQueryJobItem>> queryIndustryByNameInd(@Body Map<String, String> body);
    // 变更校验
    @MethodLabel(label = "wdSelfNameServiceImp.changeCheck")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<NameChangeCheck> changeCheck(@Body Map<String, String> body);
    // 保存
    @MethodLabel(label = "wdSelfNameServiceImp.save")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQuerySaveResult>> save(@Body Map<String, String> body);
    // 名称预查-查询企业详情
    @MethodLabel(label = "wdSelfNameServiceImp.getEnt")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckQueryInfo>> getEnt(@Body Map<String, String> body);
    // 名称预查-保存企业详情
    @MethodLabel(label = "wdSelfNameServiceImp.saveEnt")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseStateMap<NameCheckSaveEntResult>> saveEnt(@Body Map<String, String> body);
    // 获取文件路径
    @MethodLabel(label = "wdSelfNameServiceImp.getFilePath")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<FilePathResponce> getFilePath(@Body Map<String, String> body);
    // 获取证件类型列表
    @MethodLabel(label = "wdSelfNameServiceImp.queryInvCerType")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<InvCerTypes>> queryInvCerType(@Body Map<String, String> body);
    // 跳转校验
    @MethodLabel(label = "wdSelfNameServiceImp.jumpCheck")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<NameChangeCheck> jumpCheck(@Body Map<String, String> body);
}
