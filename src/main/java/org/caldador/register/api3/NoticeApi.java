package org.caldador.register.api3;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.responce.NoticeItem;
import org.caldador.register.entry.responce.old.NoticeDetailResponseEntity;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 公告相关接口
 */

public interface NoticeApi {
    // 获取公告消息列表
    @MethodLabel(label = "wdNoticeService.getNoticeList")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<NoticeItem>> getNoticeList(@Body Map<String, Object> body);

    // 获取公告信息详情
    @MethodLabel(label = "wdNoticeService.getDetailNotice")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<NoticeDetailResponseEntity> getNoticeDetail(@Body Map<String, String> body);
}
