/*
 * Shows the second guidance screen: the name-check rules plus a clickable span that downloads a
 * spreadsheet and opens it in an external app. The download path is: the service returns a url,
 * DownloadHelper saves the file while a progress dialog shows, and on completion a chooser intent
 * opens the cached file. Two checkboxes gate progress: Next requires cb_confim, and checking
 * cb_nomore also stores a per-user flag in default shared preferences. The download subscription
 * is kept in a field so onDestroy can stop it. Next then forwards data to NomalShowActivity
 * hosting NameCheckCreatSelectFragment and finishes.
 */
package org.caldador.register.ui.fragment.namecheck

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import butterknife.OnClick
import com.evnetix.kotlinlib.util.TextViewSpanHelp
import com.evnetix.kotlinlib.util.TextViewSpanHelp.ClickText
import com.evnetix.kotlinlib.util.TextViewSpanHelp.MyText
import kotlinx.android.synthetic.main.fragment_checkname_creat_guid_2.*
import org.caldador.register.entry.request.NameCheckBaseData
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.uitls.DownloadHelper
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.internals.AnkoInternals
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.io.File

class NameCheckCreatGuidFragment2:BaseItemFragment<NameCheckBaseData>() {
    private val titleLazy = lazy { if (data.isCreat) "我要起名" else "我要改名" }
    /**
     * Holds only the most recently started download, so onDestroy can unsubscribe it.
     */
    private var subscription: Subscription? = null
    override val title: String
        get() = titleLazy.value

    override fun getContentViewId(): Int = R.layout.fragment_checkname_creat_guid_2

    override fun initData() {
        tv_info.movementMethod= LinkMovementMethod.getInstance()
        tv_info.text = TextViewSpanHelp.getSpan(activity, listOf(
                MyText("尊敬的申请人：\n",16,R.color.myRed),
                MyText("      科技、文化、商业服务（咨询、管理、策划等）、体育类",14,R.color.myRed),
                MyText("公司名称，通过名称自主预查申请，二十分钟便可快速便捷取得名称审查结果，请您仔细阅读名称预查规则以及使用自主预查名称需承担的责任和义务。\n", 14),
                MyText("\n",14),
                MyText("一、名称查重规则\n",14,0),
                MyText("     名称查重规则以表格形式展示。", 14),
                ClickText("（表格格式见附件）\n\n",14, R.color.myYellow, View.OnClickListener {
                    // The progress dialog opens only after the service has replied with the url.
                    createService().getFilePath("1").subscribe {
                        showProgressDialog("下载中")
                        val url=it.str
                        // Results are moved to the main thread so the toast and dialog calls run
                        // on the UI thread. Per-item emissions are ignored; only error and
                        // completion act.
                        subscription =  DownloadHelper(activity).startDownload(url,"")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                }, {
                                    toast("下载出现错误!")
                                    dismissProgressDialog()
                                }, {
                                    dismissProgressDialog()
                                    // Called with the same arguments as startDownload to get the
                                    // local path that is then opened.
                                    val file = DownloadHelper.buildCachePath(url, "")
                                    val intent = createExcelIntent(file)
                                    try {
                                        // The chooser is launched from the fragment. If no app can
                                        // handle the spreadsheet type, the exception is caught and
                                        // a toast is shown instead of crashing.
                                        startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                        toast("没有相应软件打开xls文件")
                                    }
                                })
                    }
                }),
                MyText(" 二、申请人需承担的责任和义务\n",14),
                MyText("      申请人享有自主预查企业名称权利的同时，也应当对所预查的企业名称承担相应的法律责任，凡含有违反法律法规、损害国家、社会公共利益，侵犯他人知识产权，违反诚实信用、公序良俗原则的文字被企业登记机关认定为不适宜的企业名称的，申请人应服从登记机关的裁定，停止使用不适宜的企业名称。 ",14)
        ))
        // Checking "no more" forces the confirm box on. Unchecking it leaves cb_confim as it is.
        cb_nomore.setOnCheckedChangeListener { _, b ->
           if(b) cb_confim.isChecked=true
        }
    }

    override fun onDestroy() {
        // Stops any download still running, so its callbacks do not touch a destroyed fragment.
        subscription?.unsubscribe()
        super.onDestroy()
    }

    fun createExcelIntent(param: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(Uri.fromFile(File(param)), "application/vnd.ms-excel")
        return Intent.createChooser(intent, "打开excel文件")
    }

    @OnClick(R.id.btn_next)
    fun onNext(v:View){
        // Next does nothing but show a message until the confirm box is checked.
        if(!cb_confim.isChecked)
            showMessage("必须选中我已阅读")
        else{
            if(cb_nomore.isChecked)
                // The key joins userId and isCreat; for example, userId "u1" with isCreat true
                // gives "u1_true". apply writes it asynchronously.
                defaultSharedPreferences.edit().putBoolean(data.userId+"_"+data.isCreat,true).apply()
            val pairs = arrayOf<Pair<String, Any?>>(BaseFragment.dataKey to data)
            activity?.let {
                val list = ArrayList<Pair<String, Any?>>()
                list.addAll(pairs)
                // NomalShowActivity hosts the fragment class passed under "class"
                list.add("class" to NameCheckCreatSelectFragment::class.java)
                AnkoInternals.internalStartActivity(it, NomalShowActivity::class.java, list.toTypedArray())
            }
            // Finishing removes this step from the back stack after the next screen is launched.
            activity?.finish()
        }
    }
}
