/*
 * Same capture flow for PicType.page: photograph, preview, upload, then continue. CamerActivity is
 * launched with the type under "data". onCamered stores the saved file path in imagePath, and
 * refreshView turns that path into button text, submit visibility and a Glide preview. onStart
 * opens the camera on the first start when isFromFirst is true and finishes whenever it finds no
 * photo after that. onSubmit uploads the file, passes the first returned ids to
 * buildStampPageRecord, and on success opens ConfimComfimActivity with data.
 */
package org.caldador.register.ui.fragment.confim

import android.view.View
import butterknife.OnClick
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_confim_upload_confim.*
import org.caldador.register.event.PicEvent
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.activity.confim.ConfimComfimActivity
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.uitls.BitmapUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ConfimCamerFragment: BaseItemFragment<ConfimItem>() {

    override val title: String by lazy { "上传盖章页" }
    private var imagePath:String? = null
    /**
     * This is read against isFromFirst only while it is still true, so a single start can trigger
     * the automatic camera launch.
     */
    private var firstLaunch = true
    private val picType:PicType = PicType.page

    override fun getContentViewId(): Int = R.layout.fragment_confim_upload_confim

    override fun initData() {
        iv_image_bg_nomal.isSelected = true

        refreshView()
    }

    private fun refreshView(){
        btn_replay.text = if(imagePath == null) "拍摄" else "重拍"
        btn_submit.setVisible(imagePath != null)

        if(imagePath!= null){
            Glide.with(this)
                .load(imagePath)
                .into(iv_touch_image)
        }
    }

    override fun onStart() {
        super.onStart()
        // 首次进入时直接打开相机，没有照片则退出
        firstLaunch = if(firstLaunch) arguments.getBoolean("isFromFirst",false) else firstLaunch
        // Example: with isFromFirst true and no photo, the camera opens and the flag clears. A
        // photo that arrives through onCamered sets imagePath, so the next onStart does nothing;
        // without a photo it finishes.
        if (firstLaunch && imagePath == null) {
            firstLaunch = false
            openCamera()
        } else if (imagePath == null && !firstLaunch) {
            finish()
        }
    }


    private fun openCamera() {
        activity.startActivity<CamerActivity>("data" to picType)
    }

    override val needEvent: Boolean
        get() = true
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCamered(event: PicEvent){
        // Only events whose picType is PicType.page are handled here.
        if(event.picType !== this.picType){
            //不是一张图像，直接忽略
            return
        }

        if(event.error != null){
            toast(event.error)
        }else if(event.image != null){
            // Saves the image through BitmapUtil under this picture type and keeps only the
            // absolute path for preview and upload.
            imagePath = BitmapUtil.saveToFile(event.picType, event.image).absolutePath
            refreshView()
        }
    }

    @OnClick(R.id.btn_replay)
    fun replay(v:View){
        openCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @OnClick(R.id.btn_submit)
    fun onSubmit() {
        // Copied to a local so the null check smart-casts it for uploadImage.
        val imagePath = this.imagePath
        if(imagePath == null){
            toast("请先拍照")
            return
        }

        createService()
            .uploadImage(imagePath)
            .flatMap {
                createService().buildStampPageRecord(data.gid,data.idData.cerNo,it[0].fileId,it[0].thumbFileId) }
            .subscribe {
                // Runs only for a successful result; the next activity receives data under "data".
                activity?.startActivity<ConfimComfimActivity>("data" to data)
            }
    }

}
