package org.caldador.register.ui.fragment.el

import android.widget.Button
import android.widget.TextView
import org.caldador.register.ResourceIds.ViewIds
import org.caldador.register.entry.responce.old.NoticeDetailResponseEntity
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment

class OldNoticeDetailFragment:BaseItemFragment<NoticeDetailResponseEntity>(){
    override fun getTitle(): String {
        return "消息详情"
    }

    override fun getContentViewId(): Int {

        return R.layout.fragment_old_noticedetail
    }

    override fun initData() {
        view.findViewById<TextView>(ViewIds.tv_notic_title).text = getData().title
        view.findViewById<TextView>(ViewIds.tv_content).text = getData().content

        view.findViewById<TextView>(ViewIds.tv_org).run {
            // Hidden when deliveryOrg is null or empty, so the label text set below, which would
            // then read "null" or nothing after the colon, is never seen.
            setVisible(!getData().deliveryOrg.isNullOrEmpty())
            text = "发布机构:${getData().deliveryOrg}"
        }

        view.findViewById<TextView>(ViewIds.tv_time).run {
            setVisible(!getData().deliveryTime.isNullOrEmpty())
            text = "发布时间:${getData().deliveryTime}"
        }
        // Leaves the page the same way as the system back key.
        view.findViewById<Button>(ViewIds.btn_back).setOnClickListener { activity.onBackPressed() }

    }
}
