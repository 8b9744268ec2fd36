/*
 * Shows the home screen: a three-column grid of menu entries from HomeMenu, a one-line notice, and
 * buttons that each open a screen, mostly by passing a fragment class to NomalShowActivity. Setup
 * fetches the first notice and then checks the app version. Outside debug mode, a non-empty
 * download URL brings up a dialog that offers the update or quits. The download runs through
 * DownloadHelper with a progress dialog. The finished file is moved to the download folder and
 * checked against this app's package name and signatures, and only a match goes to the system
 * installer. The download subscription is kept so that a new download or onDestroy cancels the
 * running one.
 */
package org.caldador.register.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import butterknife.OnClick
import butterknife.Optional
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import com.evnetix.kotlinlib.util.App
import com.evnetix.kotlinlib.util.FileUtils
import com.evnetix.kotlinlib.util.Timber
import java.io.File
import kotlinx.android.synthetic.main.activity_main.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.entry.CheckVersionUrl
import org.caldador.register.event.ViewHolderBinder
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment
import org.caldador.register.ui.fragment.allEl.LoginFragment
import org.caldador.register.ui.fragment.el.BaseAppFragment
import org.caldador.register.ui.fragment.el.EntLoginFragment
import org.caldador.register.ui.fragment.el.OldNoticeListFragment
import org.caldador.register.ui.fragment.idauth.OldLoginFragment
import org.caldador.register.ui.fragment.namecheck.NameCheckLoginFragment
import org.caldador.register.ui.menu.HomeMenu
import org.caldador.register.ui.menu.MenuHandler
import org.caldador.register.uitls.DownloadHelper
import org.jetbrains.anko.startActivity
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Implements ViewHolderBinder so the grid adapter can hand item clicks back through bind.
 */
class HomeActivity : BaseActionActivity(), ViewHolderBinder{
    /**
     * Running update download; it is unsubscribed before a new download starts and in onDestroy.
     */
    private var subscription: Subscription? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        rv_content?.let {
            // The column count 3 is also passed to GridDecoration and Adapter below, so all three
            // must change together.
            it.layoutManager = GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false)
            // Grid dividers are drawn with a 2-pixel stroke in the alertdialog_line colour.
            it.addItemDecoration(BaseAppFragment.GridDecoration(Paint().apply {
                color = it.resources.getColor(R.color.alertdialog_line)
                strokeWidth = 2F
            },3))
            // createPresenter builds a new HomeMenu on each call, so the items shown here and the
            // handler used in bind are separate instances.
            it.adapter = BaseAppFragment.Adapter(createPresenter().items(),this,3)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // The title is set here in code, while getTitleText returns an empty string.
        titleView.text = "内蒙古市场监管登记"
        //初始化拉取,登记流程指引第一层
        createService(this).getNoticeList(1,1).doOnTerminate{
            createService(this).getGuides().subscribe {
                InvestorTypeCache.guideList = it
                createService(this).getGuideDict().subscribe {
                    InvestorTypeCache.oldGuideDics = it
                }
            }
        }.subscribe {
            // An empty list shows an empty notice; otherwise the first item's title is rendered as
            // HTML.
            tv_notic.setText(Html.fromHtml((if(it.size == 0) "" else it.get(0).title).toString()))
            // The version check lives inside the notice handler, so it runs only after a notice
            // list has arrived.
            createService(this).checkVersion(App.getCurrVersion()).subscribe {
                //弹窗
                var latestest:CheckVersionUrl = it
                // Debug builds never prompt. A null or empty downloadUrl matches no branch, so
                // nothing is shown.
                if(!ApiConfig.debug) when {
                    latestest.downloadUrl!=null && !latestest.downloadUrl!!.isEmpty() -> AlertDialog.Builder(this)
                            .setTitle("版本更新").setMessage("发现有新的版本,是否进行更新?")
                            .setPositiveButton("确认更新"){ d, _->
                                downloadUpdate(latestest.downloadUrl!!)
                            }.setNegativeButton("不更新,退出") { d, _ ->
                                d.dismiss()
                                // Declining closes the home screen. Because the dialog is not
                                // cancelable, back or an outside tap cannot dismiss it.
                                finish()
                            }.setCancelable(false).show()
                }
            }
        }

    }

    /**
     * Does nothing when DownloadHelper.isActivityAllowed returns false. Otherwise it cancels any
     * earlier download and starts a new one whose callbacks run on the main thread.
     */
    private fun downloadUpdate(url: String) {
        subscription?.unsubscribe()
        if(DownloadHelper.isActivityAllowed(this)){
            val file = File(DownloadHelper.buildCachePath(url))
            // The cache path is built from the URL, so a leftover file at that path is removed
            // before downloading again.
            if(file.exists()) file.delete()
            subscription = DownloadHelper(applicationContext).startDownload(url)
                    .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe {
                        showProgressDialog("连接中")
                    }.subscribe({
                        Timber.e("响应更新下载进度")
                        // The percentage is currSize * 100 / totalSize; for example, 512 of 2048
                        // shows "下载中25%".
                        showProgressDialog("下载中" + (it.currSize * 100 / it.totalSize).toInt() + "%")
                    },{
                        dismissProgressDialog()
                        Timber.e("响应更新下载失败",it)
                        showToast(it.message?:"未知错误")
                    },{
                        dismissProgressDialog()
                        Timber.e("响应更新下载完成")
                        showToast("下载完成")
                        // On completion the file keeps its name but moves from the cache path into
                        // the download directory, and is checked before installing.
                        var fullPath = DownloadHelper.buildCachePath(url)
                        val name = File(fullPath).name
                        val externalFile = getDownloadPath(name)
                        File(fullPath).renameTo(File(externalFile))
                        // A file that fails the check is deleted and a toast reports the failure.
                        if (isSignedLikeThisApp(externalFile)) {
                            // 授权
                            chmodFile(externalFile)
                            Timber.e("install::$externalFile")
                            installApk(externalFile)
                        } else {
                            File(externalFile).delete()
                            showToast("安装包校验失败")
                        }
                    })
        }
    }

    /**
     * The caller passes a bare file name, which is appended directly to
     * FileUtils.DOWNLOAD_FILE_PATH; missing parent directories are created.
     */
    private fun getDownloadPath(url: String?): String {
        var file = File(FileUtils.DOWNLOAD_FILE_PATH + url)
        if(!file.parentFile.exists()) file.parentFile.mkdirs()
        return file.absolutePath
    }

    /**
     * Returns true only when the archive parses, its package name equals this app's, it carries at
     * least one signature, and its signature set equals the installed app's. Set comparison
     * ignores order and duplicates. A null at any step, or an exception, gives false.
     */
    private fun isSignedLikeThisApp(path: String): Boolean {
        return try {
            val pm = packageManager
            val archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES) ?: return false
            val installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val archiveSigs = archive.signatures ?: return false
            val installedSigs = installed.signatures ?: return false
            archive.packageName == packageName && archiveSigs.isNotEmpty() && archiveSigs.toSet() == installedSigs.toSet()
        } catch (e: Exception) {
            Timber.e("verify apk error", e)
            false
        }
    }

    /**
     * Runs chmod 644, which means owner read/write and everyone else read-only. The process is not
     * waited on, and exceptions are only logged.
     */
    private fun chmodFile(path: String) {
        val command = arrayOf("chmod", "644", path)
        try {
            Runtime.getRuntime().exec(command)
        } catch (e : Exception ) {
            Timber.e("setPermiss error",e)
        }
    }

    /**
     * Passed as "data" to the guide list and the notice list fragments.
     */
    val defaultGuideId:String = "0"

    /**
     * Every time the activity starts, the private "image" directory and FileUtils.IMAGE_CACHE are
     * deleted recursively before super.onStart, and any error is swallowed.
     */
    override fun onStart() {
        try {
            var dir:File = App.getContext().getDir("image", Context.MODE_PRIVATE)
            dir.deleteRecursively()
            var imageCache = File(FileUtils.IMAGE_CACHE)
            imageCache.deleteRecursively()
        }catch (throwale:Throwable) {

        }
        super.onStart()
    }

    @Optional
    @OnClick(R.id.btn_bussiness_do, R.id.btn_bussiness_comfim, R.id.btn_notify, R.id.btn_guid, R.id.tv_announce, R.id.btn_assert, R.id.tv_announce_notify, R.id.tv_namecheck, R.id.btn_ent_login, R.id.btn_net_regist)
    fun onAllClick(v: View) {
        // btn_ent_login and tv_announce_notify open the same EntLoginFragment. btn_assert and
        // btn_bussiness_comfim both open IDAuthHomeActivity, with "data" false and true
        // respectively.
        when (v.id) {
            R.id.btn_bussiness_do -> {
                //init businessdo
                startActivity<NomalShowActivity>("class" to LoginFragment::class.java)
            }

            R.id.btn_ent_login -> {
                startActivity<NomalShowActivity>("class" to EntLoginFragment::class.java)
            }

            R.id.tv_namecheck -> {
                startActivity<NomalShowActivity>("class" to NameCheckLoginFragment::class.java)
            }

            R.id.btn_guid -> {
                //流程指引
                startActivity<NomalShowActivity>("class" to GuidSecondListFragment::class.java,"data" to defaultGuideId)
            }
            R.id.tv_announce_notify -> {
                startActivity<NomalShowActivity>("class" to EntLoginFragment::class.java)
            }

            R.id.tv_announce -> startActivity<AnnouncementLoginHomeActivity>("data" to true)

            R.id.btn_notify -> startActivity<NomalShowActivity>("class" to OldNoticeListFragment::class.java,"data" to defaultGuideId)

            R.id.btn_assert -> startActivity<IDAuthHomeActivity>("data" to false)
            R.id.btn_bussiness_comfim -> {
                //确认
                startActivity<IDAuthHomeActivity>("data" to true)
            }
            R.id.btn_net_regist -> {
                startActivity<NomalShowActivity>("class" to OldLoginFragment::class.java)
            }
        }
    }

    /**
     * The holder's layoutPosition is used as the index for HomeMenu's click handling.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        //create prsentger
        createPresenter().onItemClick(this,viewHolder.layoutPosition)
    }

    private fun createPresenter():MenuHandler{
        return HomeMenu()
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Always true; setBackConfirm ignores its argument, so this cannot be switched off.
     */
    override fun isBackConfirm(): Boolean {
        return true
    }

    override fun setBackConfirm(back: Boolean) {

    }

    override fun getExitHint(): String {
        return "再次点击将退出应用"
    }

    /**
     * Hands the file to the system installer with request code 0, which onActivityResult turns
     * into a toast.
     */
    private fun installApk(path: String) {
        var intent = Intent(Intent.ACTION_VIEW)
        var uri: Uri? = null
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // From N on the file is handed over as a FileProvider content URI with read permission
        // granted. Otherwise a file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The FileProvider authority used here is the app's package name.
            uri = FileProvider.getUriForFile(application, packageName, File(path))
        } else {
            uri = Uri.fromFile(File(path))
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivityForResult(intent, 0)
    }

    /**
     * Request code 0 is the install request from installApk; other codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Any other result code shows nothing.
            0 -> if (resultCode == Activity.RESULT_CANCELED) {
                showToast("放弃安装")
            } else if (resultCode == Activity.RESULT_OK) {
                showToast("安装成功")
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
