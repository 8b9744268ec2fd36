/*
 * Shows the documents of one business record (keyed by data.gid) as a list, each row showing that
 * document's pictures with their state. Users can add a picture by camera or gallery, save a row,
 * open a picture manager, or submit the whole record. Every row button first stores its position
 * in currPostion, and currSel and currHolder read it later in the dialog and activity-result
 * callbacks, so that position must be set before they run. A new picture is compressed, uploaded
 * and then saved with the document, and only after the save succeeds is it added to the row and
 * redrawn.
 */
package org.caldador.register.ui.fragment.el

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.bumptech.glide.Glide
import com.evnetix.kotlinlib.util.FileUtils
import com.evnetix.kotlinlib.util.ImageUtil
import java.io.File
import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.fragment_old_upload_list.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.OldUploadPicResponceItemDetail
import org.caldador.register.entry.responce.old.DataUploadPictureResponseEntity
import org.caldador.register.entry.responce.old.DataUploadResponseEntity
import org.caldador.register.entry.responce.old.OldBussinessDetailEntity
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.OldPicMagaerActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.view.ActionSheetDialog
import org.jetbrains.anko.internals.AnkoInternals
import rx.Observable

/**
 * Uses OldBussinessDetailEntity as the screen data, which supplies gid. DataUploadResponseEntity
 * is one row, and it is also the object that saveDoc sends back to the server.
 */
class OldUploadListFragment: BaseListFragment<OldBussinessDetailEntity,DataUploadResponseEntity,OldUploadListFragment.ViewHolder>(),ActionSheetDialog.OnSheetItemClickListener {

    /**
     * Set only when the camera option is chosen, and read in the camera result. Because it is
     * lateinit, reading it before a camera launch throws.
     */
    private lateinit var file: File
    /**
     * These three request codes tell onActivityResult which launched activity is returning.
     */
    private val REQUEST_CODE_PICK_PIC: Int = 22
    private val REQUEST_CODE_CAMER: Int = 23
    private val REQUEST_CODE_MANAGER: Int = 24
    /**
     * Stays -1 until a row button is pressed. currSel indexes datas with it, so it must hold a
     * real row position before any dialog or result callback uses currSel.
     */
    private var currPostion: Int = -1

    override fun getContentViewId(): Int {
        return R.layout.fragment_old_upload_list
    }

    override val title: String
        get() {
        return "材料上传"
    }

    override val clazzs: KClass<ViewHolder>
        get() {
        return ViewHolder::class
    }

    override fun getListItemResId(position: Int): Int {
        return R.layout.item_old_upload
    }

    override fun onItemClick(view: View, position: Int, item: DataUploadResponseEntity) {

    }

    override fun initCustomData() {
        super.initCustomData()
        btn_submit.setOnClickListener {
            // The flatMap reloads the document list after the submit succeeds, and only then do
            // the toast and the switch to SingleTaskShowActivity happen. The new screen is told to
            // host OldMyBussinessListFragment through its "class" extra.
            createService(this).submitDocList(data.gid)
                    .flatMap { observerCreater(true) }.subscribe{
                toast("提交成功")
                activity?.let { context ->
                    val params = ArrayList<Pair<String, Any?>>()
                    params.add("class" to OldMyBussinessListFragment::class.java)
                    AnkoInternals.internalStartActivity(context, SingleTaskShowActivity::class.java, params.toTypedArray())
                }
            }
        }
    }

    /**
     * The refresh flag is ignored here: it always asks for page 1 of the current record's
     * documents.
     */
    override fun observerCreater(refresh: Boolean): Observable<List<DataUploadResponseEntity>> {
        return createService(this).getDocPicList(data.gid, 1)
    }

    override fun onBindViewHolder(holder: ViewHolder, itemData: DataUploadResponseEntity, position: Int) {
        // Stores which item this holder shows. uploadFile compares it by identity to decide
        // whether the visible row still belongs to currSel.
        holder.data = itemData
        holder.tv_name.setText(itemData.docName.toString())
        loadItemPics(holder, itemData.pictureList)
        holder.btn_add.setOnClickListener {
            currPostion = position
            ActionSheetDialog(activity).builder()
                    .setTitle("选择上传方式").setCancelable(true).setCanceledOnTouchOutside(false)
                    .addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue, this)
                    .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, this)
                    .show()
        }
        holder.btn_uplaod.setOnClickListener {
            currPostion = position
            // Saves currSel with the pictures it already holds. On success it refetches the whole
            // list and replaces datas, so currSel afterwards points to the new object at the same
            // position.
            createService(this).saveDoc(currSel,currSel.pictureList)
                    .subscribe {
                        toast("上传成功")
                        observerCreater(true).subscribe {
                            datas.clear()
                            datas.addAll(it)
                            adapter.notifyDataSetChanged()
                        }

                    }
        }
        holder.tv_manager.setOnClickListener {
            currPostion = position
            val intent = Intent(activity,OldPicMagaerActivity::class.java)
            // The row item travels to the manager as a serializable extra. The edited copy comes
            // back under the same key in the REQUEST_CODE_MANAGER branch.
            intent.putExtra(dataKey,itemData)
            startActivityForResult(intent,REQUEST_CODE_MANAGER)
        }
    }

    /**
     * Rebuilds the picture strip from scratch on each call, so repeated calls never stack views. A
     * null holder does nothing, and a null list leaves the strip empty.
     */
    private fun loadItemPics(holder: ViewHolder?, list: List<DataUploadPictureResponseEntity>?) {
        if (holder == null) return
        holder.ll_pics.removeAllViews()
        list?.forEach {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_old_upload_image,holder.ll_pics,false)
            val imageView = view.findViewById<ImageView>(R.id.iv_image)
            val stateView = view.findViewById<TextView>(R.id.tv_state)
            Glide.with(this)
                    .load(ApiConfig.baseUrl+it.documentThumbUrl.removePrefix("/"))
                    .into(imageView)
            stateView.setText(it.getStateText())
            stateView.setTextColor(activity!!.resources.getColor(it.getStateColor()))
            holder.ll_pics.addView(view)
        }
    }

    /**
     * The indexes follow the order the sheet items were added: 1 is the camera and 2 is the
     * gallery. Any other index is ignored.
     */
    override fun onClick(index: Int) {
        when (index) {
            1 -> {
                file = File(FileUtils.NEW_IMAGE_CACHE,System.currentTimeMillis().toString() + ".png")
                val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Gives the camera a file Uri so the photo is written to the timestamped cache
                // file. The camera result then reads it from there rather than from the returned
                // Intent.
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
                startActivityForResult(i, REQUEST_CODE_CAMER)
            }
            2 -> startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_PICK_PIC)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results, and request codes this class does not launch, are passed to
        // the superclass.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            if (requestCode == REQUEST_CODE_PICK_PIC) {
                // The gallery result is a content Uri. Its DATA column gives the file path used
                // for the upload; content with no file path is copied to the image cache first.
                val picturePath = FileUtils.handleImageOnKitKat(activity, data)
                if (picturePath == null || !File(picturePath).exists()) {
                    toast("该文件不存在，请重新选择")
                } else {
                    uploadFile(picturePath)
                }
            } else if (requestCode == REQUEST_CODE_CAMER) {
                val absolutePath = file.absolutePath
                uploadFile(absolutePath);
            } else if (requestCode == REQUEST_CODE_MANAGER) {
                // Replaces currSel's pictures with the manager's edited list and redraws that row
                // if it is on screen. A null Intent leaves everything unchanged.
                if( data!=null){
                    val entity = data.getSerializableExtra(dataKey)
                    val docuemnt = entity as DataUploadResponseEntity
                    currSel.pictureList = docuemnt.pictureList
                    loadItemPics(currHolder,currSel.pictureList)
                }

            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun uploadFile(path: String) {
        // The compressed copy gets its own timestamped name in the cache, so the picked or
        // captured source file is not overwritten.
        val outFile = File(FileUtils.NEW_IMAGE_CACHE, System.currentTimeMillis().toString() + ".png")
        ImageUtil.compressBySize(path, outFile.absolutePath, 1000, 1000);
        val absolutePath = outFile.absolutePath

        val picture = DataUploadPictureResponseEntity()


        createService(this)
                .uploadPictureMap(absolutePath)
                .flatMap {
                    // The upload response's first element is a map. Its first key is taken as the
                    // new file id, and the value under that key holds the stored paths, size and
                    // type.
                    val uplaodId = (it.get(0) as Map<String, Any>).keys.iterator().next() as String
                    val mobileData = (it.get(0) as Map<String, Any>).get(uplaodId) as OldUploadPicResponceItemDetail

                    // The new picture is numbered after the existing ones, e.g. two current
                    // pictures give page 3.
                    picture.pageNumber = (currSel.pictureList?.size ?: 0) + 1

                    picture.fileId = uplaodId
                    picture.documentThumbUrl = mobileData.compressfilePath
                    picture.documentUrl = mobileData.filePath
                    picture.fileSize = mobileData.fileSize
                    picture.fileType = mobileData.fileType
                    picture.state = "3"

                    // Saving from a copy keeps currSel's own list unchanged until saveDoc
                    // succeeds.
                    val copyList = ArrayList<DataUploadPictureResponseEntity>();
                    copyList.addAll(currSel.pictureList)
                    copyList.add(picture)

                    createService(this)
                            .saveDoc(currSel,copyList)
                }
                .subscribe {
                    currSel.pictureList.add(picture)
                    // The holder at currPostion may have been rebound to another item or be off
                    // screen, in which case the redraw is skipped. The data is still added to
                    // currSel either way.
                    if(currHolder?.data===currSel)
                        loadItemPics(currHolder, currSel.pictureList)
                    toast("保存成功")
                }


    }

    private val currSel: DataUploadResponseEntity
        get() = datas[currPostion]

    private val currHolder: ViewHolder?
        get() { //这里获取到holder是为了更新相应位置的条目，
            var holder: ViewHolder? = null
            val view = rv_content
            // Returns null when the row at currPostion is not laid out, for example after it
            // scrolls off screen.
            val viewHolder = view.findViewHolderForLayoutPosition(currPostion)
            if (viewHolder != null)
                holder = viewHolder as ViewHolder
            return holder
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ViewHolder(v: View): BaseViewHolder(v) {
        lateinit var data: DataUploadResponseEntity
        @BindView(R.id.tv_name)
        lateinit var tv_name: TextView

        @BindView(R.id.ll_pics)
        lateinit var ll_pics: LinearLayout

        @BindView(R.id.btn_uplaod)
        lateinit var btn_uplaod: TextView

        @BindView(R.id.btn_add)
        lateinit var btn_add: TextView

        @BindView(R.id.tv_manager)
        lateinit var tv_manager: TextView
    }
}
