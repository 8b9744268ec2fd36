/*
 * Hosts a two-page ViewPager (a home fragment and a web guide fragment) behind a tab bar, and
 * gates the app on a server check followed by an update check. initData builds the pager and
 * routes page changes to selectTab, which keeps the tab highlights, currentPage, the up button and
 * the pager in step. checkVersion probes the server: on success it sets ApiConfig.loggedIn and
 * asks for an update, and on failure it shows a dialog that either exits or retries. An accepted
 * update goes through downloadUpdate, which shows progress, moves the finished file and opens the
 * package installer, whose result returns to onActivityResult under request code 0.
 */
package org.caldador.register.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import butterknife.OnClick
import butterknife.Optional
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import com.evnetix.kotlinlib.util.App
import com.evnetix.kotlinlib.util.FileUtils
import com.evnetix.kotlinlib.util.Timber
import java.io.File
import kotlinx.android.synthetic.main.activity_main_viewpage.*
import org.caldador.register.api.PermissionRequester
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.ViewHolderBinder
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseWebFragment
import org.caldador.register.ui.fragment.HomeFragment
import org.caldador.register.ui.fragment.web.WebGuildFragment
import org.caldador.register.uitls.DownloadHelper
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class Home2Activity() : BaseActionActivity(),ViewHolderBinder {
    /**
     * Holds the update download subscription, so a new download or onDestroy can cancel the
     * previous one.
     */
    private var subscription:Subscription? = null

    private val initialData = "0"
    /**
     * Cleared when the server check fails, so the next successful check detaches and reattaches
     * the pager adapter and the pages are rebuilt.
     */
    private var firstLoad = true
    private val guidePageIndex = 1

    override fun getContentLayoutId() = R.layout.activity_main_viewpage

    override fun getTitleText() = ""

    override fun isBackConfirm() = true

    override fun setBackConfirm(backConfirm: Boolean) {

    }

    override fun getExitHint() = "再次点击将退出应用"
    /**
     * Starts at -1 so that the first selectTab(0) counts as a change and moves the pager.
     */
    private var currentPage = -1

    @Suppress("DEPRECATION")
    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    override fun initData() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        titleView.setText("内蒙古企业登记e窗通")
        vp_content.setOffscreenPageLimit(3)
        fl_notify.setVisible(false)

        // The list order fixes the page indexes: 0 is home and 1 is the guide page, matching
        // guidePageIndex. Both fragments receive the same "data" argument.
        vp_content.setAdapter(HomePageAdapter(fragmentManager,listOf<BaseFragment>(
                HomeFragment().apply {
                    arguments = Bundle().apply {
                        putString("data",initialData)
                    }
                },
                WebGuildFragment().apply {
                    arguments = Bundle().apply {
                        putString("data",initialData)
                    }
                }
        )))
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
               selectTab(position)
            }
        })
        // Moves currentPage from -1 to 0 before any page-change callback has fired.
        selectTab(0)
        PermissionRequester.checkPermissions(this)
        // In debug builds the server and update checks are skipped and the user is treated as
        // logged in.
        if (!ApiConfig.debug) {
            checkVersion()
        } else {
            ApiConfig.loggedIn = true
        }
    }

    @Suppress("DEPRECATION")
    private fun checkVersion() {
        showProgressDialog("检测中")
        createService(this).checkServer().subscribe({
            val string = it.string()
            // The body passes only if it contains both words (ignoring case) and is shorter than
            // 50 characters. For example, a 40-character body containing "success" and "result"
            // passes, while a longer page containing both words fails. The `and` operator
            // evaluates both sides.
            val check = string.contains("success", true) and string.contains("result", true)
            if ((string.length < 50) and check) {
                dismissProgressDialog()
                if (!firstLoad) {

                    firstLoad = true
                    val adapter = vp_content.adapter
                    vp_content.adapter = null
                    // Setting the adapter again inside a post lets the pager drop its pages first,
                    // so the same adapter then recreates them.
                    vp_content.post {
                        vp_content.adapter = adapter
                    }
                }
                ApiConfig.loggedIn = true
                createService(this).checkVersion(App.getCurrVersion()).subscribe({
                    if (!ApiConfig.debug) {
                        val downloadUrl = it.downloadUrl
                        // A non-empty downloadUrl means an update exists. The dialog cannot be
                        // cancelled, so the user must either update or quit.
                        if (!downloadUrl.isNullOrEmpty()) {
                            AlertDialog.Builder(this)
                                    .setTitle("版本更新")
                                    .setMessage("发现有新的版本,是否进行更新?")
                                    .setPositiveButton("确认更新", { _, _ ->
                                        downloadUpdate(it.downloadUrl)
                                    })
                                    .setNegativeButton("不更新,退出", { dialog, _ ->
                                        dialog.dismiss()
                                        this@Home2Activity.finish()
                                    })
                                    .setCancelable(false)
                                    .show()
                            return@subscribe
                        }
                    }
                    vp_content.invalidate()
                })
            } else {
                firstLoad = false
                ApiConfig.loggedIn = false
                showExitDialog("当前为系统维护时间,给您带来不便敬请谅解")
            }

        }, {
            // Network or parsing errors end here and offer the same choice to exit or retry.
            showExitDialog("未获取到检测结果，请检查网络状态后重试")
        })
    }

    /**
     * The "exit" button finishes the activity. The other button calls checkVersion again, which
     * shows its own progress dialog.
     */
    private fun showExitDialog(msg: String) {
        dismissProgressDialog()
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("退出", { dialog, _ ->
                    dialog.dismiss()
                    this@Home2Activity.finish()
                })
                .setNegativeButton("再次检测", { dialog, _ ->
                    checkVersion()
                    dialog.dismiss()
                })
                .setCancelable(false)
                .show()
    }

    private fun downloadUpdate(downloadUrl: String) {
        // Cancels any earlier download, then deletes a leftover cached file at the same path
        // before downloading again.
        subscription?.unsubscribe()
        var fileName = DownloadHelper.buildCachePath(downloadUrl)
        val file = File(fileName)
        if (file.exists()) {
            file.delete()
        }
        val context = applicationContext
        subscription = DownloadHelper(context).startDownload(downloadUrl).observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe {
            showProgressDialog("连接中")
        }
        .subscribe({
        run {
            Timber.e("响应更新下载进度")
            // Converts bytes to a percentage. For example, currSize 512 of totalSize 2048 gives
            // 512*100/2048 = 25, shown as 25%.
            showProgressDialog("下载中" + ((it.currSize * 100 / it.totalSize).toInt()) + "%")
        }
    }, {
        dismissProgressDialog()
        Timber.e("响应更新下载失败", it)
        showToast(it.message ?: "未知错误")

    }, {
        dismissProgressDialog()
        Timber.e("响应更新下载完成")
        showToast("下载完成")
        // The cached file is renamed into the download directory under the same file name, and
        // only then are its permissions set and the installer started.
        val downloadFilePath = DownloadHelper.buildCachePath(downloadUrl)

        val fileSimpleName = File(downloadFilePath).name
        val downloadPath = getDownloadPath(fileSimpleName)

        File(downloadFilePath).renameTo(File(downloadPath))
        grantExecutePermission(downloadPath)

        Timber.e("install::" + downloadPath)
        installDownloadedApk(downloadPath)
    })
}


/**
 * Back is first offered to the current page's fragment, found by its pager tag. A web fragment
 * that handles back consumes the press. Otherwise the guide page returns to home, and any other
 * page falls through to the base class behaviour.
 */
override fun onBackPressed() {
    val viewPagerId = vp_content.id
    val fragmentAdapter = vp_content.adapter as HomePageAdapter
    val pageId = fragmentAdapter.getItemId(currentPage)
    val tag = getFragmentTag(viewPagerId, pageId)
    val fragment = fragmentManager.findFragmentByTag(tag)
    if (fragment !is BaseWebFragment || !fragment.onBackPressed()) {
        when (currentPage) {
            guidePageIndex -> selectTab(0)
            else -> super.onBackPressed()
        }
    }
}

/**
 * Builds the tag FragmentPagerAdapter gives its fragments. The first argument receives the pager's
 * view id, not a page index.
 */
private fun getFragmentTag(pageIndex: Int, itemId: Long): String {
    return "android:switcher:$pageIndex:$itemId"
}


/**
 * Appends the file name to FileUtils.DOWNLOAD_FILE_PATH by plain string concatenation, and creates
 * any missing parent directories.
 */
private fun getDownloadPath(downloadFilePath: String): String {
    val file = File(FileUtils.DOWNLOAD_FILE_PATH + downloadFilePath)
    if (!file.parentFile.exists()) {
        file.parentFile.mkdirs()
    }
    return file.absolutePath
}

private fun grantExecutePermission(path: String) {
    try {
        val file = File(path)
        // Makes the file readable and executable by everyone but writable only by its owner.
        // Failures are only logged.
        file.setReadable(true, false)
        file.setExecutable(true, false)
        file.setWritable(true, true)
    } catch (e: Exception) {
        Timber.e("setPermiss error", e)
    }

}

/**
 * Deletes the private "image" directory and FileUtils.IMAGE_CACHE each time the activity starts.
 * Any error is swallowed so that startup continues.
 */
override fun onStart() {
    try {
        val dir = App.getContext().getDir("image", Context.MODE_PRIVATE)
        dir.deleteRecursively()
        File(FileUtils.IMAGE_CACHE).deleteRecursively()
    } catch (e: Throwable) {
        // 忽略清理图片缓存时的异常
    }
    super.onStart()
}

private fun installDownloadedApk(path: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    val uri: Uri
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        uri = FileProvider.getUriForFile(application, packageName, File(path))
    } else {
        uri = Uri.fromFile(File(path))
    }
    intent.setDataAndType(uri, "application/vnd.android.package-archive")
    // Request code 0 is the one matched in onActivityResult.
    this@Home2Activity.startActivityForResult(intent, 0)
}

override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Only request code 0 is handled here, with a toast for a cancelled or successful result. All
    // other requests go to the base class.
    when (requestCode) {
        0 -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                showToast("放弃安装")
            } else if (resultCode == Activity.RESULT_OK) {
                showToast("安装成功")
            }
        }
        else -> super.onActivityResult(requestCode, resultCode, data)
    }
}

@Optional
@OnClick(R.id.fl_guid, R.id.fl_home, R.id.fl_notify)
fun onAllClick(v: View) {
    // Maps the clicked view to a page index. Any other id, including fl_home, selects page 0.
    selectTab(when (v.id) {
        R.id.fl_guid -> guidePageIndex
        R.id.fl_notify -> 1
        else -> 0
    })
}

/**
 * Highlight states are refreshed on every call, but the pager is moved and the up button toggled
 * only when the index changes. Because of this, the onPageSelected callback that setCurrentItem
 * triggers finds currentPage already set and does not loop.
 */
fun selectTab(selectIndex: Int) {
    fl_home.isSelected = selectIndex == 0
    fl_notify.isSelected = selectIndex == 1
    fl_guid.isSelected = selectIndex == guidePageIndex
    if (selectIndex != currentPage) {
        currentPage = selectIndex
        if (selectIndex == guidePageIndex)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        else supportActionBar?.setDisplayHomeAsUpEnabled(false)
        vp_content.setCurrentItem(selectIndex, true)

    }
}

override fun bind(viewHolder: RecyclerView.ViewHolder) {

}

}
