/*
 * Shows the detail of one notice: its title and content, plus the publishing organization and
 * time, each with a fixed Chinese label. The shown values come from the data property inherited
 * from BaseItemFragment. The back button returns through the host activity.
 */
package org.caldador.register.ui.fragment.el

import android.widget.Button
import android.widget.TextView
import org.caldador.register.entry.responce.old.NoticeDetailResponseEntity
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment

class OldNoticeDetailFragment:BaseItemFragment<NoticeDetailResponseEntity>(){
    override val title: String
        get() {
        return "消息详情"
    }

    override fun getContentViewId(): Int {

        return R.layout.fragment_old_noticedetail
    }

    override fun initData() {
        view.findViewById<TextView>(R.id.tv_notic_title).text = data.title
        view.findViewById<TextView>(R.id.tv_content).text = data.content

        view.findViewById<TextView>(R.id.tv_org).run {
            // setVisible gets false when deliveryOrg is null or empty, so the labelled line is not
            // meant to appear without a value; the text is still set either way.
            setVisible(!data.deliveryOrg.isNullOrEmpty())
            text = "发布机构:${data.deliveryOrg}"
        }

        view.findViewById<TextView>(R.id.tv_time).run {
            setVisible(!data.deliveryTime.isNullOrEmpty())
            text = "发布时间:${data.deliveryTime}"
        }
        // Going back uses the host activity's own back handling.
        view.findViewById<Button>(R.id.btn_back).setOnClickListener { activity.onBackPressed() }

    }
}
