/*
 * Shows the fields of an ID-card recognition result passed in by the launching screen, then
 * reports the user's choice back through the activity result. initView reads the serializable
 * extra and fills one TextView per field. The click handler finishes with RESULT_OK to accept the
 * result, or with -301 to ask for another attempt.
 */
package org.caldador.register.ui.activity.yuncong

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.entry.responce.OrcHandCertImgResponce
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity

class OcrFirestConfimActivity : BaseActionActivity(),View.OnClickListener{
    override fun getLayoutId(): Int {
        return org.caldador.register.nmg.R.layout.activity_ocr_first_confirm
    }

    override fun getContentLayoutId() = getLayoutId()

    override fun getTitleText() = "身份证识别"

    override fun isEventBusEnabled() = false

    override fun initData() {
    }
    override fun initView() {
        // The cast throws if the extra is missing or has another type, so callers must put an
        // OrcHandCertImgResponce under dataKey.
        val mRes = intent.getSerializableExtra(BaseActivity.dataKey) as OrcHandCertImgResponce
        (findViewById(R.id.tv_name) as TextView).text=mRes.name
        (findViewById(R.id.tv_sex) as TextView).text=mRes.sex
        (findViewById(R.id.tv_race) as TextView).text=mRes.info
        (findViewById(R.id.tv_cardno) as TextView).text=mRes.cardno
        (findViewById(R.id.tv_birth) as TextView).text=mRes.birthday
        (findViewById(R.id.tv_address) as TextView).text=mRes.address
        (findViewById(R.id.tv_race) as TextView).text=mRes.folk
        (findViewById(R.id.tv_validdate1) as TextView).text=mRes.validdate1
        (findViewById(R.id.tv_validdate2) as TextView).text=mRes.validdate2

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    @OnClick( R.id.btn_confirm,R.id.btn_again)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_confirm -> {
               // The caller can tell acceptance from a retry request only by the result code,
               // because neither branch attaches a data intent.
               this.setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.btn_again->{
                // -301 tells the caller to recognise the card again
                this.setResult(-301)
                finish()
            }
        }
    }

}
