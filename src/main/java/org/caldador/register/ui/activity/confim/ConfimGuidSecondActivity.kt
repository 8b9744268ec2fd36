/*
 * Shows the second confirmation guide for a ConfimItem and leads on to the self-photo step.
 * Choosing the layout reads the item, so the intent extra is resolved while the screen is built,
 * before initData. The confirm button starts NomalShowActivity with the item, an isFromFirst flag
 * and ConfimSelfCamerFragment as the class extra, and for company identities a tip text is tinted
 * with colorPrimary. The download button, when the layout has one, fetches the stamp page path for
 * the item's gid and certificate number and shows it as a PDF in a dialog.
 */
package org.caldador.register.ui.activity.confim

import android.app.AlertDialog
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.OnClick
import butterknife.Optional
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import kotlinx.android.synthetic.main.fragment_confim_person_guid.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.confim.ConfimSelfCamerFragment
import org.caldador.register.ui.view.PdfShowView
import org.jetbrains.anko.startActivity

class ConfimGuidSecondActivity : BaseActionActivity() {

    private val dataLazy = lazy {
        this.intent.getSerializableExtra(BaseActivity.dataKey) as ConfimItem
    }
    private val data: ConfimItem by dataLazy

    override fun getContentLayoutId(): Int {

        // Both branches return the same layout, so isCompany only matters for the tip text in
        // initData.
        val idData = data.idData
        if(idData.isCompany) {
            return R.layout.fragment_confim_person_guid
        } else {
            return R.layout.fragment_confim_person_guid
        }
    }

    override fun getTitleText()  = "业务确认"

    override fun initData() {

        btn_confirm.setOnClickListener {
            // Anko's startActivity turns each pair into an intent extra, so these keys are what
            // the next screen receives.
            val extras: ArrayList<Pair<String, Any>> =  arrayListOf(BaseActivity.dataKey to data, "isFromFirst" to true)
            extras.add("class" to ConfimSelfCamerFragment::class.java)

            startActivity<NomalShowActivity>(*extras.toTypedArray())

        }

        val idData = data.idData
        if(idData.isCompany) {
            // The nullable cast lets a layout without tv_info skip the tip instead of failing.
            val scroInfotv =  findViewById(R.id.tv_info) as TextView?
            if(scroInfotv != null) {
                // highlight colour as #RRGGBB for the html text
                val color2 = resources.getColor(R.color.colorPrimary)
                val R2 = "${Integer.toHexString(Color.red(color2))}".let { if (it.length == 1) "0${it}" else it }
                val G2 = "${Integer.toHexString(Color.green(color2))}".let { if (it.length == 1) "0${it}" else it }
                val B2 = "${Integer.toHexString(Color.blue(color2))}".let { if (it.length == 1) "0${it}" else it }
                val scroInfoColorHex2 = ("#${R2.toUpperCase()}${G2.toUpperCase()}${B2.toUpperCase()}")
                scroInfotv.text = Html.fromHtml(
                        "<font color='${scroInfoColorHex2}'>温馨提示：</font><br/>" +
                        "　　1、业务确认操作由其企业的法定代表人（法定有权签字人）代表企业对本次业务申请在线确认并签名。<br/>" +
                        "<br/>" +
                        "　　2、在线签名签署的是企业的法定代表人（法定有权签字人）的个人姓名，而非企业名称。<br/>" +
                        "<br/>" +
                        "　　3、请在线进行手写签名，您的签名将由系统生成在申请文书中，视同对申请文书的电子签名。自拍后立即进行手写签名，拍照到最后提交的有效时限为5分钟！<br/>")
            }
        }
    }


    @Optional
    @OnClick(R.id.btn_download)
    fun onDown() {
        createService(this)
                .produceSingleStampPage(data.gid, data.idData.cerNo)
                .subscribe {
                    val fileUrl = it as String
                    showProgressDialog("下载中")
                    // debug builds always show a fixed test document
                    val fdUrl = if(ApiConfig.debug) {
                        "444cb73433a4c92aafdf6e9d91c7098"
                    } else {
                        fileUrl
                    }

                    // A throwaway FrameLayout parent lets the layout params resolve without
                    // attaching the view; the root of dialog_pdf must be a PdfShowView or the cast
                    // throws.
                    val pdfView = LayoutInflater.from(this).inflate(R.layout.dialog_pdf, FrameLayout(this), false) as PdfShowView
                    // The path is appended to ApiConfig.downloadUrl as is, so the server path must
                    // be relative to that base.
                    pdfView.setPdfUrl(ApiConfig.downloadUrl + fdUrl)
                    pdfView.enableShare(true)
                    AlertDialog.Builder(this)
                            .setView(pdfView)
                            .setTitle("盖章页")
                            .setCancelable(true)
                            .show()

                }
    }
}
