/*
 * Shows an enterprise's licence image. onAttach takes the EntUser from the "data" argument, and
 * initData asks sService for the certificate file id of its uniScid, then has Glide load
 * downloadUrl plus that id into iv_image.
 */
package org.caldador.register.ui.fragment.el

import android.app.Activity
import android.view.View
import butterknife.OnClick
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_ent_show_pic.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.EntUser
import org.caldador.register.event.sService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment

class EntShowPicFragment : BaseFragment() {
    override val title: String
        get() = "营业执照"

    override fun getContentViewId(): Int
        = R.layout.fragment_ent_show_pic

    private val timeoutSeconds = 60

    @OnClick(R.id.iv_left)
    fun onBackClick(v: View) {
        activity.onBackPressed()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // entUser is lateinit, so this must run before initData reads uniScid.
        entUser = arguments.getSerializable("data") as EntUser
    }

    override fun initData() {
        sService.getCertFileId(entUser.uniScid)
                .subscribe({
            Glide.with(this@EntShowPicFragment)
                    .load(ApiConfig.downloadUrl + it).error(R.mipmap.date_time)
                    .into(iv_image)
        }, {
            toast("加载图片失败")
        }, {})
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    lateinit var entUser: EntUser
}
