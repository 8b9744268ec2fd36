/*
 * Shows the review status of the IdentityBo passed in the intent: its submit time, a status text
 * and colour chosen by flag, and its first picture. The button row appears only for a failed
 * review (flag 2) that is not locked.
 */
package org.caldador.register.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import com.bumptech.glide.Glide
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.nmg.R

class CompanyResaultActivity : BaseActionActivity() {

    override fun initData() {
        // Throws if the "data" extra is missing or not an IdentityBo.
        identityBo = intent.getSerializableExtra("data") as IdentityBo;
        findView<TextView>(R.id.tv_time).text = "提交时间：" + identityBo.submitDate;
        // Flags -1 to 2 each map to a fixed message, and any other value gets the fallback text.
        findView<TextView>(R.id.tv_state).text = when (identityBo.flag) {
            -1 -> "还未进行身份确认";
            0 -> "上传成功，等待审核"
            1 -> "审核成功"
            2 -> "审核失败"
            else -> "未知状态"
        };
        // Red for flag 2 or -1, accent colour otherwise; `or` evaluates both comparisons.
        findView<TextView>(R.id.tv_state).setTextColor(resources.getColor(if ((identityBo.flag == 2) or (identityBo.flag == -1)) R.color.red else R.color.colorAccent))
        // e.g. flag 2 with lockSign "0" or null shows the buttons, while lockSign "1" keeps them
        // hidden.
        if ((identityBo.flag == 2) and (identityBo.lockSign != "1")) {
            findView<RelativeLayout>(R.id.rl_btn).setVisibility(View.VISIBLE);
        }
        // Throws if pictures is empty; the image URL is downloadUrl followed by the first
        // picture's fileId.
        Glide.with(this).load(ApiConfig.downloadUrl + identityBo.pictures[0].fileId).into(findView<ImageView>(R.id.iv_image));

    }

    override fun getTitleText(): String {

        return "";
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_company_resault
    }

    /**
     * Set in initData; reading it earlier throws.
     */
    lateinit var identityBo: IdentityBo;

    /**
     * Caches each view after its first findViewById lookup.
     */
    private val viewCache = HashMap<Int, View>()
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        var v = viewCache.get(id);
        if (v == null) {
            v = findViewById(id);
            viewCache.put(id, v);
        }
        return v as T;
    }
}
