/*
 * Shows the upload documents for the business record held in `data`, lets the user attach,
 * replace, retry or delete a PDF for each row, and submits once every item passes `isOk()`. The
 * list comes from `observerCreater`, and `getItemViewType` splits PDF rows (type 2,
 * `FileViewHolder` with action buttons) from the rest (type 1). Picking a file goes through
 * `getPdfDom`, the system chooser, `onActivityResult` and then `uploadFile`, which streams the
 * file and links the new file id to the row. `selectPostion` remembers which row opened the
 * chooser. `isSelf` tells `onStart` whether the list must be reloaded after returning from the
 * detail screen.
 */
package org.caldador.register.ui.fragment.el

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import butterknife.BindView
import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.fragment_file_upload_list.*
import org.caldador.register.entry.responce.fileupload.FileInfoStateItem
import org.caldador.register.event.sService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.base.Single1Activity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.fileuoload.FileUploadDetailInfoFragment
import org.caldador.register.ui.fragment.web.WebBussinessQueryFragment
import org.jetbrains.anko.startActivity
import rx.Observable

/**
 * Binds `FileInfoStateItem` rows to two holder types chosen by the item's `fileType`.
 */
class FileUploadListFragment : BaseListFragment<String, FileInfoStateItem, FileUploadListFragment.ViewHolder>() {

    override fun getContentViewId(): Int = R.layout.fragment_file_upload_list

    override val clazzs: KClass<ViewHolder>
        get() = ViewHolder::class
    override val title: String
        get() = "文件上传"


    /**
     * View type 1 (non-PDF rows) uses the state layout; every other type uses the `nomust` layout.
     */
    override fun getListItemResId(viewType: Int) = if (viewType == 1) R.layout.item_fileupload_item_state else R.layout.item_fileupload_item_state_nomust

    override fun initCustomData() {
        super.initCustomData()
        btn_submit.setOnClickListener {
            // Submit is blocked while any item fails `isOk()`; with an empty list `any` is false,
            // so submit goes ahead.
            if (datas.any { !it.isOk() }) {
                toast("请确保所有必须文件已上传")
            } else {
                // The dialog action runs only when the server reports success; otherwise its
                // message is toasted.
                sService.submitUpload(data).subscribe {
                    if (it.isOk()) {
                        showMessage(it.msg, onclickAutoDismiss = {
                            val ps = arrayListOf<Pair<String, Any?>>()
                            if (arguments.getBoolean("isWeb", false)) {
                                ps.add("class" to WebBussinessQueryFragment::class.java)
                                activity?.startActivity<Single1Activity>(*ps.toTypedArray())
                            } else {
                                ps.add("class" to EntMyBussinessListFragment::class.java)
                                activity?.startActivity<SingleTaskShowActivity>(*ps.toTypedArray())
                            }

                        })
                    } else {
                        toast(it.msg)
                    }
                }
            }

        }

    }

    /**
     * Type 1 keeps the base class's holder; type 2 needs `FileViewHolder`, because
     * `onBindViewHolder` uses its extra buttons.
     */
    override fun getViewHodlerClazz(viewType: Int): KClass<out ViewHolder> {
        if (viewType == 1)
            return super.getViewHodlerClazz(viewType)
        return FileViewHolder::class
    }

    /**
     * -200 means no row is chosen, and `uploadFile` then looks for a PDF row itself.
     */
    @Volatile private var selectPostion: Int = -200
    /**
     * Set to false when leaving for the detail screen and to true before opening the chooser, so
     * `onStart` reloads after the first case but not the second; it stays false, and every later
     * `onStart` reloads, until a chooser is opened again.
     */
    private var isSelf = true
    override fun onItemClick(view: View, position: Int, item: FileInfoStateItem) {
        fun toDom() {
            isSelf = false
            activity?.startActivity<NomalShowActivity>(BaseFragment.dataKey to FileUploadDetailInfoFragment.Data(data, item.categoryId, item.signPage), "class" to FileUploadDetailInfoFragment::class.java)
        }
        // Items that need `needDom()` open the detail screen only after `isDownloadPdf` confirms
        // the download. A PDF item without it does nothing on click, because its buttons handle
        // it. Any other item opens directly.
        if (item.needDom()) {
            sService.isDownloadPdf(data).subscribe {
                if (it.isDownloaded()) {
                    toDom()
                } else {
                    toast(it.msg)
                }
            }
        } else if (item.fileType != "pdf") {
            toDom()
        }
    }

    fun getPdfDom(position: Int) {
        selectPostion = position
        // `CATEGORY_OPENABLE` limits the choice to URIs that `openInputStream` can read later in
        // `uploadFile`.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            isSelf = true
            // Request code 12 is the value `onActivityResult` checks for.
            startActivityForResult(Intent.createChooser(intent, "请选择一个Pdf文件"), 12);
        } catch (ex: ActivityNotFoundException) {
            toast("没有相应获取文件应用")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            var uri: Uri? = data?.data
            // isError is true when the URI string ends with "pdf" or its provider gives the PDF
            // type, and only then is the file uploaded; any other URI gets the "pdf only" toast.
            var isError = uri != null && (uri.toString().endsWith("pdf") || activity!!.contentResolver.getType(uri) == "application/pdf")
            if (!isError) {
                toast("只支持pdf文件")
            } else {
                if (uri != null) {
                    // The upload runs 800 ms later on the list view's queue and reads
                    // `selectPostion` at that moment.
                    rv_content.postDelayed({
                        uploadFile(uri, selectPostion)
                    }, 800)
                }

            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    private fun uploadFile(tempUri: Uri, position: Int) {
        var p = position
        if (p == -200) {// 未指定位置时取最后一个pdf项
            synchronized(datas) {
                // The loop keeps overwriting `p`, so it ends at the last PDF index; for types
                // [doc, pdf, pdf] it gives 2.
                datas.forEachIndexed { index, stateListInfo ->
                    if (stateListInfo.fileType == "pdf") {
                        p = index
                    }
                }
            }
        }
        selectPostion = p
        var p2 = p
        var item: FileInfoStateItem
        synchronized(datas) {
            item = datas[p];
        }
        // A set `tempUri` shows the retry button; it is cleared only in the success callback, so
        // after a failed upload the row keeps offering a retry.
        item.tempUri = tempUri
        adapter.notifyItemChanged(p)
        // -1 when the provider returns no cursor.
        var size = getSizeURI(tempUri)
        var ins = activity!!.contentResolver.openInputStream(tempUri)

        // The first uploaded entry's `fileId` is linked to the row through `buildCustomDocRecord`,
        // and the returned `fId` replaces the row's.
        sService.uploadStream(ins, size, "application/pdf").flatMap { list -> sService.buildCustomDocRecord(data, item.fId, list.get(0).fileId) }.subscribe {
            item.tempUri = null
            item.fId = it.fId
            toast("上传成功")
            item.state = "已上传"
            adapter.notifyItemChanged(p2)
        }
    }

    private fun getSizeURI(uri: Uri): Long {
        val cursor = activity!!.contentResolver.query(uri, null, null, null, null) ?: return -1

        cursor.moveToFirst()
        // `OpenableColumns.SIZE` is the byte size that the provider reports for the picked
        // document.
        val size: Long = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE))
        cursor.close();
        return size;
    }

    override fun getItemViewType(position: Int): Int {
        // PDF rows are type 2 and get `FileViewHolder`; all others are type 1.
        return if (datas[position].fileType == "pdf") 2 else 1;
    }


    override fun onBindViewHolder(holder: ViewHolder, itemData: FileInfoStateItem, position: Int) {
        holder.tv_name.text = itemData.title
        if (holder.itemViewType == 1) {
            // Enabled when the state contains "已", e.g. "已上传", which `uploadFile` sets after
            // success.
            holder.tv_state.isEnabled = itemData.state.contains("已")
            holder.tv_state.text = itemData.state
            holder.tv_must.setVisible(itemData.rule == "must")
        } else {
            // "未上传" is the state set after a delete, and the label is hidden for it.
            if (itemData.state == "未上传") {
                holder.tv_state.setVisible(false)
            } else {
                holder.tv_state.setVisible()
                holder.tv_state.isEnabled = itemData.state.contains("已")
                holder.tv_state.text = itemData.state
            }
            // `info` can be null, because that layout may lack `tv_info`.
            holder.info?.text = itemData.tips
            if (holder is FileViewHolder) {
                // Review text appears only for states containing "通过". A green item shows "审核意见："
                // plus its message, or null if there is none. Other items show the message, or "无"
                // when it is missing.
                holder.tv_error.text = if (itemData.state.contains("通过")) if (itemData.isGreen()) itemData.approveMsg?.let { "审核意见：$it" } else "审核意见：${itemData.approveMsg ?: "无"}" else null
                holder.tv_error.isEnabled = itemData.isGreen()
                // Hidden whenever the review text came out null or empty.
                holder.tv_error.setVisible(holder.tv_error.text.isNotEmpty())
                holder.btn_modify.setVisible(itemData.fId != null)
                holder.btn_modify.setOnClickListener { getPdfDom(position) }
                holder.btn_del.setVisible(itemData.fId != null)
                holder.btn_del.setOnClickListener { AlertDialog.Builder(activity).setMessage("确认删除？").setTitle("提示").setPositiveButton("确定", { dialog, which ->
                    dialog.dismiss()
                    // On success the row goes back to its not-uploaded state, so select is shown
                    // again after rebinding.
                    sService.deleteFile(data, itemData.fId).subscribe { it ->
                        itemData.state = "未上传"
                        itemData.tempUri = null
                        itemData.fId = null
                        adapter.notifyItemChanged(position)
                        toast("删除成功")
                    }
                }).setNegativeButton("取消", null).show() }
                // Retry uses the URI kept from the previous attempt.
                holder.btn_replay.setVisible(itemData.tempUri != null)
                holder.btn_replay.setOnClickListener {
                    rv_content.post {
                        selectPostion = position
                        uploadFile(tempUri = itemData.tempUri!!, position = position)

                    }
                }

                holder.btn_select.setVisible(itemData.fId == null)
                holder.btn_select.setOnClickListener {
                    selectPostion = position
                    getPdfDom(position)
                }
            }

        }


    }

    override fun onStart() {
        super.onStart()
        if (!isSelf) {
            // Reloads the list through the base class when coming back from the detail screen.
            flushWhitProcessDialog(observerCreater(true))
        }
    }

    override fun observerCreater(isSwap: Boolean): Observable<List<FileInfoStateItem>> {
        // Unwraps the response's `list` for the base list.
        return sService.getUploadList(data, "1").flatMap { Observable.just(it.list) }
    }

    /**
     * Common row fields; Butter Knife fills the `lateinit` views.
     */
    open class ViewHolder(view: View) : BaseViewHolder(view) {
        @BindView(R.id.tv_state)
        lateinit var tv_state: TextView
        @BindView(R.id.tv_must)
        lateinit var tv_must: TextView
        @BindView(R.id.tv_name)
        lateinit var tv_name: TextView
        /**
         * Looked up directly rather than bound, so it stays null when the layout has no `tv_info`.
         */
        val info = view.findViewById<TextView>(R.id.tv_info);
    }

    /**
     * Adds the review text and the select, modify, retry and delete controls used by PDF rows.
     */
    class FileViewHolder(view: View) : ViewHolder(view) {
        @BindView(R.id.ll_files)
        lateinit var ll_files: View
        @BindView(R.id.tv_error)
        lateinit var tv_error: TextView
        @BindView(R.id.btn_modify)
        lateinit var btn_modify: View
        @BindView(R.id.btn_replay)
        lateinit var btn_replay: View
        @BindView(R.id.btn_del)
        lateinit var btn_del: View
        @BindView(R.id.btn_select)
        lateinit var btn_select: View
    }

}
