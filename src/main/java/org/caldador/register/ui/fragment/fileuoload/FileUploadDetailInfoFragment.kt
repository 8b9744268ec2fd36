/*
 * Shows one category's required files as a list and lets the user photograph, upload, replace or
 * delete each one against a remote service. observerCreater zips the category's saved files with
 * its configuration into FileUploadDetailItem rows, and getItemViewType picks a layout and holder
 * for each row from signPage, position and showType. onBindViewHolder wires each slot to a
 * HodleView callback: single-file rows, a two-photo front/back row that merges both pictures into
 * one saved file, or a growing list of files rebuilt by flushMoreView. Every capture goes through
 * openCamer, which shows a chooser dialog and resets camerSubject; onCamered or onActivityResult
 * then feed the picked image into that subject, where it is uploaded.
 */
package org.caldador.register.ui.fragment.fileuoload

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.CallSuper
import android.support.annotation.RequiresApi
import android.support.annotation.UiThread
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import butterknife.Unbinder
import butterknife.internal.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.evnetix.kotlinlib.util.FileUtils
import com.evnetix.kotlinlib.util.ImageUtil
import com.evnetix.kotlinlib.util.TextViewSpanHelp
import kotlinx.android.synthetic.main.fragment_fileupload_detail.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.FileItem
import org.caldador.register.entry.responce.fileupload.CategoryFileInfoItem
import org.caldador.register.entry.responce.fileupload.FileUploadDetailItem
import org.caldador.register.event.PicConfirmEvent
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.uitls.BitmapUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.subjects.PublishSubject
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

/**
 * List fragment whose rows are FileUploadDetailItem entries; Data holds the request arguments and
 * BaseHodler is the common holder type for every row layout.
 */
class FileUploadDetailInfoFragment : BaseListFragment<FileUploadDetailInfoFragment.Data, FileUploadDetailItem, FileUploadDetailInfoFragment.BaseHodler>() {
    override val title
        get() = "文件上传"
    override fun getContentViewId() = R.layout.fragment_fileupload_detail

    /**
     * Arguments for both service calls: gid and categoryId select the category, and signPage
     * switches the row layouts and tip text between the "0" and "1" variants.
     */
    data class Data(val gid: String,
                    val categoryId: String,
                    val signPage: String
    ) : Serializable

    /**
     * Pairs each row layout with the holder class that binds it; ordinals double as view types, so
     * reordering entries changes which layout a view type means.
     */
    enum class ItemType(val layoutResId: Int, val viewHolderClass: KClass<out BaseHodler>) {
        type1_one(R.layout.item_fileupload_detail_type1_one, TwoViewHodler::class),
        type1_two(R.layout.item_fileupload_detail_type1_two, TwoViewHodler::class),
        type1_more(R.layout.item_fileupload_detail_type1_more, MoreViewHodler::class),
        type2_one(R.layout.item_fileupload_detail_type2_two, TwoViewHodler::class),
        type2_more(R.layout.item_fileupload_detail_type2_more, MoreViewHodler::class),
        type1_tips(R.layout.item_fileupload_detail_type1_noneed, BaseHodler::class),
        type1_noneed(R.layout.item_fileupload_detail_type2_noneed, BaseHodler::class),
        type2_info(R.layout.item_fileupload_detail_type2_info, BaseHodler::class),
    }

    override val clazzs
        get() = BaseHodler::class

    /**
     * Indexes ItemType.values() by its argument, so the value must be an ItemType ordinal such as
     * getItemViewType returns.
     */
    override fun getListItemResId(position: Int) = ItemType.values()[position].layoutResId

    /**
     * With signPage "0", rows whose position is "1" or "2" get the type1_noneed layout and the
     * rest split on showType ("1" single, "2" front/back pair, anything else a list); with other
     * signPage values showType "1" gives a single slot and anything else a list.
     */
    override fun getItemViewType(position: Int): Int {
        val item = datas[position]
        return if (data.signPage == "0") {
            when (item.position) {
                "1", "2" -> ItemType.type1_noneed.ordinal // 不需要
                else -> when (item.showType) {
                    "1" -> ItemType.type1_one.ordinal
                    "2" -> ItemType.type1_two.ordinal
                    else -> ItemType.type1_more.ordinal
                }
            }
        } else {
            when (item.showType) {
                "1" -> ItemType.type2_one.ordinal // 一个文件
                else -> ItemType.type2_more.ordinal
            }
        }
    }

    /**
     * Both requests must succeed before the zip emits; the result is the configured item list
     * sorted by sn, each item given the saved files that the first response maps under its refId.
     */
    override fun observerCreater(isReflush: Boolean): Observable<List<FileUploadDetailItem>> {
        return Observable.zip(createService().getCategoryFileInfo(data.gid, data.categoryId),
                createService().getCategoryConfigInfo(data.gid, data.categoryId)) { map, detail ->
            categoryTips = detail.categoryTips
            detail.list.sortBy { it.sn }
            detail.list.forEach {
                it.item = map[it.refId]
            }
            detail.list
        }
    }

    /**
     * Category-wide tip text from the most recent load; null hides tv_categoryTips.
     */
    private var categoryTips: String? = null

    override fun afterDatasGet() {
        super.afterDatasGet()
        // Visibility is set before the text, so a null tip only hides the view and leaves its old
        // text in place.
        tv_categoryTips.setVisible(categoryTips != null)
        categoryTips?.let { tv_categoryTips.text = it }
    }

    /**
     * Same ordinal lookup as getListItemResId, returning the holder class for that view type.
     */
    override fun getViewHodlerClazz(position: Int) = ItemType.values()[position].viewHolderClass

    override fun onItemClick(view: View, position: Int, item: FileUploadDetailItem) {
    }


    /**
     * Loads path relative to ApiConfig.downloadUrl and retries on failure until times attempts are
     * used: with the default 3, failures call it again with 2 and then 1, and the third failure
     * stops.
     */
    private fun loadImage(path: String, view: ImageView, times: Int = 3) {
        Glide.with(this)
                .load(ApiConfig.downloadUrl + path)
                .crossFade()
                .error(R.mipmap.ic_load_error)
                .into(object : GlideDrawableImageViewTarget(view) {
                    override fun onLoadFailed(e: Exception, errorDrawable: Drawable?) {
                        e.printStackTrace()
                        super.onLoadFailed(e, errorDrawable)
                        // Retrying stops here once this call was the last allowed attempt.
                        if (times - 1 == 0) return
                        loadImage(path, view, times - 1)
                    }
                })
    }

    /**
     * Returns the hint text and a pass flag for a saved file: any state containing "通过" yields
     * approveMsg, and the flag is true only when the state equals "已通过" exactly; a state
     * containing "通过" with other text yields (approveMsg, false), and a null item or other state
     * yields (null, false).
     */
    private fun getTitle(item: CategoryFileInfoItem?): Pair<String?, Boolean> {
        if (item != null && item.state.contains("通过")) return item.approveMsg to (item.state == "已通过")
        return null to false
    }

    /**
     * Binds the shared title and info text, then sets up the file slots according to the row's
     * ItemType; the holder is cast to the subclass that ItemType names.
     */
    override fun onBindViewHolder(holder: BaseHodler, itemData: FileUploadDetailItem, position: Int) {
        val type = ItemType.values()[holder.getItemViewType()]

        holder.tvName.text = itemData.title
        // Comments "abc" show as "(abc)"; null or empty comments clear the text.
        holder.tvInfo.text = if (itemData.comments.isNullOrEmpty()) "" else "(${itemData.comments})"
        // tv_info2 exists only in some layouts, hence the safe calls; with signPage "1" it shows
        // showText at size 18 above tips at size 16 in grey, with "0" just the tips, and otherwise
        // it is hidden.
        if (data.signPage == "1" && itemData.showText != null) {
            holder.tvInfo2?.setVisible(true)
            holder.tvInfo2?.text = TextViewSpanHelp.getSpan(activity, listOf(
                    TextViewSpanHelp.MyText(itemData.showText + "\n", 18),
                    TextViewSpanHelp.MyText(itemData.tips, 16, R.color.textGrey)))
        } else if (data.signPage == "0") {
            holder.tvInfo2?.text = itemData.tips
            holder.tvInfo2?.setVisible(true)
        } else {
            holder.tvInfo2?.setVisible(false)
        }
        when (type) {
            ItemType.type1_one, ItemType.type2_one, ItemType.type1_two -> {
                holder as TwoViewHodler
                // 只有一个文件可以确认
                val needConfirm = holder.getItemViewType() != ItemType.type1_two.ordinal
                // A function rather than a value, so every call sees the current itemData.item
                // after uploads, merges or deletes replace it.
                val firstSavedFile = fun(): CategoryFileInfoItem? {
                    return getFidItem(itemData, 0)
                }
                val view1 = HodleView(WeakReference(activity),
                        holder.iFile1,
                        rl_sence,
                        object : HodleView.HodleCallback {
                            override fun getHint(hodleView: HodleView): Pair<String?, Boolean> = getTitle(firstSavedFile())
                            // Deletable when a pair photo is still pending in temp, or when a
                            // saved file has an fId and isOk() is false.
                            override fun canDelete(hodleView: HodleView) = (!needConfirm && itemData.temp != null) || (firstSavedFile()?.fId != null && firstSavedFile()?.isOk() == false)
                            // In pair mode modification needs a pending temp with a fileId;
                            // otherwise it needs a saved file with a fileId that has not passed
                            // isOk().
                            override fun canModify(hodleView: HodleView) = if (!needConfirm) itemData.temp?.fileId != null else firstSavedFile()?.fileId != null && firstSavedFile()?.isOk() == false
                            override fun onTakePhoto(hodleView: HodleView): Boolean {
                                // A pending temp with sn "2" means the back photo is already
                                // taken. Retaking the front then merges both into one saved file,
                                // front first as for the back slot.
                                if (!needConfirm && itemData.temp != null && itemData.temp?.sn == "2") {
                                    // The new front picture goes first and the pending back
                                    // second, matching the order view2 uses; the merged result
                                    // replaces itemData.item with one saved file (sn "1") and the
                                    // second slot is hidden.
                                    openCamer(PicType.face).flatMap { x -> createService().mergePic(data.gid, data.categoryId, itemData, getFidItem(itemData)?.fId, x.fileId, itemData.temp!!.fileId) }.subscribe { x ->
                                        val item = CategoryFileInfoItem()
                                        item.refId = itemData.refId
                                        item.sn = "1"
                                        item.fId = x.fId
                                        item.fileId = x.fileId
                                        item.thumbFileId = x.thumbFileId
                                        item.state = "已上传"
                                        itemData.temp = null
                                        itemData.item = listOf(item)
                                        holder.tvState1.setVisible(true)
                                        holder.tvState1.text = item.state
                                        holder.tvState1.isEnabled = item.isGreen
                                        holder.iFile2.visibility = View.INVISIBLE
                                        hodleView.imagePath = x.fileId
                                    }
                                    return false
                                }
                                // Any other take-photo tap on the first slot behaves like a
                                // modify.
                                return interceptModify(hodleView)
                            }

                            // Captures a front or single picture; with needConfirm it is uploaded
                            // and recorded at once under sn "1", reusing the saved file's fId,
                            // otherwise it only becomes the pending temp with sn "1".
                            override fun interceptModify(hodleView: HodleView): Boolean {
                                val item = CategoryFileInfoItem()
                                item.refId = itemData.refId
                                item.sn = "1"
                                if (needConfirm) openCamer().flatMap { x ->
                                    item.fileId = x.fileId
                                    item.thumbFileId = x.thumbFileId
                                    // buildFileRecord gets the current saved fId, so a retake is
                                    // sent against the existing record; a null fId is passed when
                                    // none exists.
                                    createService().buildFileRecord(data.gid, data.categoryId, itemData, firstSavedFile()?.fId, "1", x)
                                }.subscribe { x ->
                                    item.fId = x.fId
                                    item.sn = "1"
                                    item.state = "已上传"
                                    // The new record replaces the whole list, so a single-slot row
                                    // never holds more than one saved file.
                                    itemData.item = listOf(item)
                                    holder.tvState1.setVisible(true)
                                    holder.tvState1.text = item.state
                                    holder.tvState1.isEnabled = item.isGreen
                                    hodleView.imagePath = item.fileId
                                } else openCamer(PicType.face).subscribe { x ->
                                    item.fileId = x.fileId
                                    item.thumbFileId = x.thumbFileId
                                    item.sn = "1"
                                    item.state = "已上传"
                                    // Kept only in memory until view2 supplies the back picture;
                                    // nothing is recorded on the server at this point.
                                    itemData.temp = item
                                    hodleView.imagePath = item.fileId
                                }
                                return false
                            }


                            // Deletes the saved file on the server if one exists, then clears both
                            // the saved list and any pending temp and returns the slot to the
                            // create state.
                            override fun interceptDelete(hodleView: HodleView): Boolean {
                                delFileFormNet(hodleView, itemData, position) {
                                    itemData.item = null
                                    itemData.temp = null
                                    if (needConfirm) hodleView.state = HodleView.State.creat
                                    else {
                                        hodleView.state = HodleView.State.creat
                                        // Pair mode re-shows the back slot, since a merged file
                                        // had hidden it.
                                        holder.iFile2.visibility = View.VISIBLE
                                    }
                                }
                                return false
                            }
                        })
                // Second slot, used only by the front/back pair; it never offers delete or modify
                // hints and acts through onTakePhoto and interceptModify.
                val view2 = HodleView(WeakReference(activity),
                        holder.iFile2,
                        rl_sence,
                        object : HodleView.HodleCallback {
                            override fun getHint(hodleView: HodleView): Pair<String?, Boolean> = null to false
                            override fun canDelete(hodleView: HodleView) = false
                            override fun canModify(hodleView: HodleView) = false
                            override fun interceptDelete(hodleView: HodleView): Boolean {
                                throw UnsupportedOperationException()
                            }

                            override fun onTakePhoto(hodleView: HodleView): Boolean {
                                // The front must be taken first: while view1 is still in the
                                // create state a toast asks for the front side of the ID card.
                                if (view1.state == HodleView.State.creat) {
                                    toast("请先拍摄身份证正面")
                                } else {
                                    // Merges the pending front (temp.fileId) with the new back
                                    // picture; on success the pair collapses into one saved file
                                    // shown in view1.
                                    openCamer(PicType.back).flatMap { x -> createService().mergePic(data.gid, data.categoryId, itemData, getFidItem(itemData)?.fId, itemData.temp!!.fileId, x.fileId) }.subscribe { x ->
                                        val item = CategoryFileInfoItem()
                                        item.refId = itemData.refId
                                        item.sn = "1"
                                        item.fId = x.fId
                                        item.fileId = x.fileId
                                        item.thumbFileId = x.thumbFileId
                                        item.state = "已上传"
                                        itemData.temp = null
                                        itemData.item = listOf(item)
                                        holder.iFile2.visibility = View.INVISIBLE
                                        holder.tvState1.setVisible(true)
                                        holder.tvState1.text = item.state
                                        holder.tvState1.isEnabled = item.isGreen
                                        view1.imagePath = item.fileId
                                    }
                                }
                                return false
                            }

                            // Stores the back picture as a pending temp with sn "2" and rebinds
                            // the row, so the binding code shows it in view2 with view1 empty;
                            // taking the front then goes through the merge branch in view1's
                            // onTakePhoto.
                            override fun interceptModify(hodleView: HodleView): Boolean {
                                openCamer(PicType.back).subscribe { x ->
                                    val item = CategoryFileInfoItem()
                                    item.refId = itemData.refId
                                    item.sn = "2"
                                    item.fId
                                    item.state = "已上传"
                                    item.fileId = x.fileId
                                    item.thumbFileId = x.thumbFileId
                                    itemData.temp = item
                                    adapter.notifyItemChanged(position)
                                }
                                return false
                            }

                        })
                // Sets each slot's initial display from the saved file and any pending temp.
                view1.apply {
                    if (needConfirm) {
                        holder.iFile2.visibility = View.INVISIBLE
                        // A saved file counts only when it has both fId and fileId; otherwise the
                        // slot starts empty.
                        if (firstSavedFile()?.fId == null || firstSavedFile()?.fileId == null) state = HodleView.State.creat
                        else {
                            holder.tvState1.setVisible(true)
                            holder.tvState1.text = firstSavedFile()!!.state
                            holder.tvState1.isEnabled = firstSavedFile()!!.isGreen
                            imagePath = firstSavedFile()?.fileId
                        }
                    } else {
                        if (itemData.temp != null) {
                            val temp = itemData.temp!!
                            holder.iFile2.visibility = View.VISIBLE
                            // A pending sn "1" is a front waiting for its back, so view1 shows it
                            // and view2 is empty; sn "2" is the reverse.
                            if (temp.sn == "1") {
                                imagePath = temp.fileId
                                view2.state = HodleView.State.creat
                            } else {
                                view2.imagePath = temp.fileId
                                state = HodleView.State.creat
                            }
                        } else {
                            // With nothing pending, both slots start empty; a saved merged file
                            // then fills view1 alone and hides the second slot.
                            state = HodleView.State.creat
                            view2.state = HodleView.State.creat
                            if (firstSavedFile() != null) {
                                holder.iFile2.visibility = View.INVISIBLE
                                holder.tvState1.setVisible(true)
                                holder.tvState1.text = firstSavedFile()!!.state
                                holder.tvState1.isEnabled = firstSavedFile()!!.isGreen
                                imagePath = firstSavedFile()!!.fileId
                            }
                        }
                    }
                }
            }
            ItemType.type1_more, ItemType.type2_more -> {
                holder as MoreViewHodler
                flushMoreView(holder, itemData)
            }
            else -> {
            }
        }

    }

    /**
     * Rebuilds every row of llFiles from itemData.item: one row per saved file, then a trailing
     * row that adds a file, so any change to the list is shown by calling this again.
     */
    private fun flushMoreView(holder: MoreViewHodler, itemData: FileUploadDetailItem) {
        holder.llFiles.removeAllViews()
        // Normalises the list so the add row below can append to it, and gives files without sn
        // the value "0" so sorting and the next-sn calculation have a value.
        if (itemData.item == null) itemData.item = arrayListOf()
        itemData.item?.forEach {
            if (it.sn == null) {
                it.sn = "0"
            }
        }
        // Sorts by sn as strings, not as numbers.
        itemData.item?.sortBy { it -> it.sn ?: "" }
        itemData.item?.forEach { fileItem ->
            if (fileItem.fId == null || fileItem.fileId == null) {
                return@forEach
            }
            val hodler = creatIncludeViewHodler(holder.llFiles)
            HodleView(WeakReference(activity),
                    hodler.itemView,
                    scene = rl_sence,
                    adapter = object : HodleView.HodleCallback {
                        override fun getHint(hodleView: HodleView) = getTitle(fileItem)
                        // Delete and modify are offered only while a file has not passed isOk().
                        override fun canDelete(hodleView: HodleView) = fileItem.isOk() == false
                        override fun canModify(hodleView: HodleView) = fileItem.isOk() == false

                        // Removes the file on the server, then drops it from the local list and
                        // rebuilds the rows.
                        override fun interceptDelete(hodleView: HodleView): Boolean {
                            createService().deleteFile(data.gid, fileItem.fId)
                                    .subscribe { res ->
                                        itemData.item?.let {
                                            if (it.contains(fileItem)) {
                                                it.remove(fileItem)
                                            }
                                        }
                                        flushMoreView(holder, itemData)
                                    }
                            return false
                        }


                        override fun interceptModify(hodleView: HodleView): Boolean {
                            val item = CategoryFileInfoItem()
                            item.refId = itemData.refId
                            item.sn = "1"
                            openCamer().flatMap { x ->
                                item.fileId = x.fileId
                                item.thumbFileId = x.thumbFileId
                                // Retakes keep the file's own fId and sn, so the server record is
                                // replaced in place.
                                createService().buildFileRecord(data.gid, data.categoryId, itemData, fileItem.fId, fileItem.sn, x)
                            }.subscribe { x ->
                                if (fileItem.fId == x.fId) {
                                    fileItem.state = "已上传"
                                    fileItem.fileId = item.fileId
                                    fileItem.thumbFileId = item.thumbFileId
                                }
                                flushMoreView(holder, itemData)
                            }
                            return false
                        }

                        override fun onTakePhoto(hodleView: HodleView): Boolean {
                            throw UnsupportedOperationException()
                        }

                    }).apply {
                hodler.tvState.setVisible(true)
                hodler.tvState.text = fileItem.state
                hodler.tvState.isEnabled = fileItem.isGreen
                imagePath = fileItem.fileId
            }
            holder.llFiles.addView(hodler.itemView)
        }

        // Trailing row that, when clicked, captures and records a new file.
        val hodler = creatIncludeViewHodler(holder.llFiles)
        hodler.itemView.setOnClickListener {
            val item = CategoryFileInfoItem()
            item.refId = itemData.refId
            // The next sn is the largest existing sn plus one, so sn values "1" and "2" give "3";
            // an empty list gives "1".
            item.sn = itemData.item?.maxByOrNull { it -> it.sn ?: "0" }?.sn?.let { (it.toInt() + 1).toString() }
                    ?: "1"
            openCamer().flatMap { x ->
                item.fileId = x.fileId
                item.thumbFileId = x.thumbFileId
                // A null fId asks buildFileRecord for a new record.
                createService().buildFileRecord(data.gid, data.categoryId, itemData, null, item.sn, x)
            }.subscribe { x ->
                item.fId = x.fId
                item.state = "已上传"
                if (itemData.item == null) itemData.item = arrayListOf()
                // Appends the newly recorded file, then rebuilds so it appears before the add row.
                itemData.item.add(item)
                flushMoreView(holder, itemData)
            }
        }
        holder.llFiles.addView(hodler.itemView)
    }


    /**
     * Inflates one file row with the list as parent for layout params but unattached; the caller
     * adds it to the LinearLayout.
     */
    private fun creatIncludeViewHodler(layout: LinearLayout): IncludeViewHodler {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_fileupload_detail_file_item, layout, false)
        (view.layoutParams as LinearLayout.LayoutParams).run {
            view.layoutParams = this
        }
        return IncludeViewHodler(view)
    }

    /**
     * Request code that onActivityResult matches for a gallery pick.
     */
    val PHOTO_REQUEST_GALLERY = 200// 从相册中选择

    /**
     * Receives saved picture paths from onCamered; openCamer replaces it on each call, so only the
     * most recent capture chain receives pictures.
     */
    var camerSubject: PublishSubject<String> = PublishSubject.create() // 拍照服务

    /**
     * Shows the source chooser: outside taps and cancel just close it, the camera choice opens
     * CamerActivity with the requested PicType, and the gallery choice starts an image pick with
     * PHOTO_REQUEST_GALLERY.
     */
    private fun camera(picType: PicType) {
        val dialog = Dialog(activity, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_choose_img);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById<View>(R.id.other_view)?.setOnClickListener {
            dialog.cancel();
        }

        dialog.findViewById<View>(R.id.dialog_cancel)?.setOnClickListener {
            dialog.cancel();
        }
        dialog.findViewById<View>(R.id.choose_by_camera)?.setOnClickListener {
            dialog.cancel();
            // This choice gets no result through onActivityResult, so the picture from
            // CamerActivity must arrive as a PicConfirmEvent in onCamered.
            startActivity<CamerActivity>("data" to picType, "needConfim" to true)
        }
        dialog.findViewById<View>(R.id.choose_by_local)?.setOnClickListener {
            dialog.cancel();
            val intent = Intent(Intent.ACTION_PICK);
            intent.type = "image/*";
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
        dialog.show();
    }

    /**
     * Only gallery results with RESULT_OK and data are handled; the image is resolved, scaled
     * within 1200 by 1200 and sent through onCamered like a camera picture, with PicType.nothing.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            onCamered(PicConfirmEvent(PicType.nothing, null, ImageUtil.compressBySize(FileUtils.handleImageOnKitKat(activity, data), 1200, 1200)))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * onCamered is an EventBus subscriber, so this fragment returns true here.
     */
    override val needEvent
        get() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCamered(event: PicConfirmEvent) {
        if (event.error != null) {
            toast(event.error)
        } else if (event.image != null) {
            camerSubject.onNext(BitmapUtil.saveToFile(event.picType, event.image).absolutePath)
        }
    }

    /**
     * Starts one capture: a fresh subject, the chooser dialog, then an upload of each picture
     * emitted, keeping the first FileItem of each upload response.
     */
    private fun openCamer(type: PicType = PicType.nothing): Observable<FileItem> {
        // Replaced before the dialog opens so the picture from this dialog reaches the chain
        // returned below.
        camerSubject = PublishSubject.create()
        camera(type)
        return camerSubject.flatMap {
            createService().uploadImage(it)
        }.map { it ->
            return@map it[0]
        }
    }


    /**
     * Returns the saved file at index when the list has more than index entries, else null; index
     * 0 on a null or empty list gives null.
     */
    private fun getFidItem(item: FileUploadDetailItem, index: Int = 0) =
            if (item.item?.size ?: 0 >= index + 1) item.item!![index]
            else null

    /**
     * Deletes the first saved file on the server and calls onEmpty after the delete emits; with no
     * saved file onEmpty runs at once.
     */
    private fun delFileFormNet(view: HodleView, item: FileUploadDetailItem, position: Int, onEmpty: () -> Unit) {
        val fidItem = getFidItem(item) ?: return onEmpty()
        createService().deleteFile(data.gid, fidItem.fId)
                .subscribe {
                    onEmpty()
                }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hands the back button to the hosting activity.
     */
    @OnClick(R.id.tv_back)
    fun onBackClick(v: View) {
        this@FileUploadDetailInfoFragment.activity.onBackPressed()
    }

    @OnClick(R.id.ib_next)
    fun onNextClick(v: View) {
    }

    @OnClick(R.id.bt_submit)
    fun onSubmitClick(v: View) {
    }

    /**
     * Common holder for every row layout: tv_name and tv_info are required bindings, while
     * tv_info2 is looked up directly and is null in layouts without it.
     */
    open class BaseHodler(view: View) : BaseListFragment.BaseViewHolder(view) {
        @BindView(R.id.tv_name)
        var tv_name: TextView? = null
        @BindView(R.id.tv_info)
        var tv_info: TextView? = null
        val tvName: TextView
            get() = tv_name!!
        val tvInfo: TextView
            get() = tv_info!!
        val tvInfo2 = view.findViewById<TextView>(R.id.tv_info2)

    }

    /**
     * Binding for BaseHodler: findRequiredViewAsType throws if a layout lacks tv_name or tv_info,
     * and unbind clears the fields and throws if called a second time.
     */
    open class BaseHodler_ViewBinding<T : BaseHodler> @UiThread constructor(target: T, source: View) : Unbinder {
        protected var target: T? = target

        init {
            this.target = target

            target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView::class.java)
            target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView::class.java)
        }

        @CallSuper
        override fun unbind() {
            val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

            target.tv_name = null
            target.tv_info = null

            this.target = null
        }
    }

    /**
     * Holder for single and front/back rows; i_file_1 and i_file_2 are the two slot views handed
     * to HodleView.
     */
    class TwoViewHodler(view: View) : BaseHodler(view) {
        @BindView(R.id.i_file_1)
        var i_file_1: View? = null
        @BindView(R.id.i_file_2)
        var i_file_2: View? = null
        val iFile1: View
            get() = i_file_1!!
        val iFile2: View
            get() = i_file_2!!

        /**
         * Each slot layout contains its own iv_image and tv_state; tvState1 is the one the binding
         * code writes upload states into.
         */
        private val ivImage1: ImageView
        val tvState1: TextView
        private val tvState2: TextView
        private val ivImage2: ImageView

        init {
            ivImage1 = i_file_1!!.findViewById(R.id.iv_image)
            tvState1 = i_file_1!!.findViewById(R.id.tv_state)
            tvState2 = i_file_2!!.findViewById(R.id.tv_state)
            ivImage2 = i_file_2!!.findViewById(R.id.iv_image)
        }
    }

    /**
     * Adds the two slot views to the base bindings.
     */
    class TwoViewHodler_ViewBinding @UiThread constructor(target: TwoViewHodler, source: View) : BaseHodler_ViewBinding<TwoViewHodler>(target, source) {

        init {
            target.i_file_1 = Utils.findRequiredView(source, R.id.i_file_1, "field 'i_file_1'")
            target.i_file_2 = Utils.findRequiredView(source, R.id.i_file_2, "field 'i_file_2'")
        }

        override fun unbind() {
            // Target is read before super.unbind(), which sets this.target to null, so the
            // subclass fields can still be cleared afterwards.
            val target = this.target

            super.unbind()
            target!!.i_file_1 = null
            target.i_file_2 = null
        }
    }

    class MoreViewHodler(view: View) : BaseHodler(view) {
        @BindView(R.id.ll_files)
        var ll_files: LinearLayout? = null
        val llFiles: LinearLayout
            get() = ll_files!!
    }

    /**
     * Adds ll_files, the container that flushMoreView fills, to the base bindings.
     */
    class MoreViewHodler_ViewBinding @UiThread constructor(hodler: MoreViewHodler, source: View) : BaseHodler_ViewBinding<MoreViewHodler>(hodler, source) {

        init {
            hodler.ll_files = Utils.findRequiredViewAsType(source, R.id.ll_files, "field 'll_files'", LinearLayout::class.java)
        }

        override fun unbind() {
            // Same order as TwoViewHodler_ViewBinding: capture the target first, since
            // super.unbind() clears it.
            val target = this.target
            super.unbind()
            target!!.ll_files = null
        }
    }

    /**
     * Holder for one file row inside ll_files, and for the trailing add row.
     */
    class IncludeViewHodler(view: View) : BaseListFragment.BaseViewHolder(view) {
        @BindView(R.id.iv_image)
        var iv_image: ImageView? = null
        @BindView(R.id.tv_state)
        var tv_state: TextView? = null
        val tvState: TextView
            get() = tv_state!!
    }

    /**
     * Binding for one file row; unbind clears both fields and throws on a second call.
     */
    class IncludeViewHodler_ViewBinding @UiThread constructor(target: IncludeViewHodler, source: View) : Unbinder {

        override fun unbind() {
            val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

            target.iv_image = null
            target.tv_state = null

            this.target = null
        }
        /**
         * Declared above the init block so its null initializer runs first and init's assignment
         * of the constructor target is kept.
         */
        private var target: IncludeViewHodler? = null

        init {
            this.target = target

            target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView::class.java)
            target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView::class.java)
        }
    }
}
