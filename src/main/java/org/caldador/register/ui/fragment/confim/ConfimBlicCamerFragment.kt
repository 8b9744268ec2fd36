/*
 * Takes a photo for the record held in data, shows it, and uploads it. openCamera starts
 * CamerActivity with this fragment's PicType. onCamered receives the matching PicEvent, saves the
 * image to a file and keeps its path in imagePath. refreshView reads imagePath to set the button
 * text, show or hide submit, and load the preview. onStart uses firstLaunch and imagePath to open
 * the camera once and to close the screen while no photo exists. onSubmit uploads the file, builds
 * a record from the returned ids, then opens NomalShowActivity with ConfimCamerFragment.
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
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.uitls.BitmapUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ConfimBlicCamerFragment: BaseItemFragment<ConfimItem>() {

    override val title: String by lazy { "上传营业执照" }
    private var imagePath:String? = null
    /**
     * Starts true so that onStart reads the isFromFirst argument; once it is false it never
     * becomes true again.
     */
    private var firstLaunch = true
    private val picType:PicType = PicType.company

    override fun getContentViewId(): Int = R.layout.fragment_confim_upload_confim

    override fun initData() {
        iv_image_bg_nomal.isSelected = true

        refreshView()
    }

    private fun refreshView(){
        btn_replay.text = if(imagePath == null) "拍摄" else "重新拍摄"
        btn_submit.setVisible(imagePath != null)

        if(imagePath != null){
            Glide.with(this)
                .load(imagePath)
                .into(iv_touch_image)
        }
    }

    override fun onStart() {
        super.onStart()
        // 首次进入时直接打开相机，没有照片则退出
        firstLaunch = if(firstLaunch) arguments.getBoolean("isFromFirst",false) else firstLaunch

        // Example: with isFromFirst true, the first onStart opens the camera and clears the flag,
        // and a later onStart with no photo finishes. With isFromFirst absent or false, the first
        // onStart finishes at once.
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
        // Events for other picture types return here, so fragments with different PicType values
        // do not take each other's photos.
        if(event.picType !== this.picType){
            //不是一张图像，直接忽略
            return
        }

        if(event.error != null){
            toast(event.error)
        }else if(event.image != null){
            imagePath = BitmapUtil.saveToFile(event.picType, event.image).absolutePath
            refreshView()
        }
    }

    @OnClick(R.id.btn_replay)
    fun replay(v:View){
        //继续拍摄
        openCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @OnClick(R.id.btn_submit)
    fun onSubmit() {
        // The local copy lets the null check smart-cast the path passed to uploadImage.
        val imagePath = this.imagePath
        if(imagePath == null){
            toast("请先拍照")
            return
        }

        createService()
            .uploadImage(imagePath)
            .flatMap {
                // Only the first upload result's ids are used, and an empty result throws at
                // it[0].
                createService().buildStampPageRecord(data.gid,data.idData.cerNo,it[0].fileId,it[0].thumbFileId) }
            .subscribe {
                toast("上传成功了")
                activity?.startActivity<NomalShowActivity>(BaseActivity.dataKey to data, "isFromFirst" to true,"class" to ConfimCamerFragment::class.java)
            }
    }

}
