/*
 * Captures a self photo (PicType.self), previews it, and uploads it for the record in data.
 * openCamera starts CamerActivity, and onCamered keeps the saved file path of the matching
 * PicEvent in imagePath. refreshView turns that path into button labels, submit visibility and a
 * Glide preview. onStart opens the camera automatically on a first entry and closes the screen
 * whenever no photo is held. onSubmit uploads the file, builds a self-photo sign record from the
 * returned ids, then opens ConfimSinActivity with isFromFirst true.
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
import org.caldador.register.ui.activity.confim.ConfimSinActivity
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.uitls.BitmapUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ConfimSelfCamerFragment: BaseItemFragment<ConfimItem>() {

    override val title: String by lazy { "上传自拍照片" }
    private var imagePath:String? = null
    private var firstLaunch = true
    private val picType:PicType = PicType.self

    override fun getContentViewId(): Int = R.layout.fragment_confim_upload_confim

    override fun initData() {
        iv_image_bg_nomal.isSelected = true
        // The info text is recoloured from the resource color myYellow.
        tv_info.setTextColor(resources.getColor(R.color.myYellow))

        refreshView()
    }

    private fun refreshView(){
        btn_replay.text = if(imagePath == null) "拍摄" else "重新拍摄"
        // The submit label is set to "使用" on every refresh, while its visibility still depends on
        // imagePath.
        btn_submit.text = "使用"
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
        // Example: with isFromFirst true and no photo, the camera opens and firstLaunch becomes
        // false. Returning without a photo then finishes the screen, and returning with one keeps
        // it open.
        if (firstLaunch && imagePath == null) {
            firstLaunch = false
            openCamera()
        } else if (imagePath == null && !firstLaunch) {
            finish()
        }
    }

    private fun openCamera() {
        // The picture type travels under BaseFragment.dataKey, together with isBack set to
        // false.
        activity.startActivity<CamerActivity>(BaseFragment.dataKey to picType,"isBack" to false)
    }

    override val needEvent: Boolean
        get() = true
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCamered(event: PicEvent){
        // Events for any other PicType are dropped, so photos meant for other capture screens
        // never change imagePath.
        if(event.picType !== this.picType){
            return
        }
        // An error is only toasted and leaves any earlier photo in place. An event with neither an
        // error nor an image changes nothing.
        if(event.error != null){
            toast(event.error)
        }else if(event.image != null){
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
        // The local val gives a non-null path for the upload after the check.
        val imagePath = this.imagePath
        if(imagePath == null){
            toast("请先拍照")
            return
        }
        createService()
            .uploadImage(imagePath)
            .flatMap {
                // This step sends the first uploaded file's ids through buildSelfPhotoSignRecord,
                // with the record's gid and cerNo. An empty upload result throws at it[0].
                createService().buildSelfPhotoSignRecord(data.gid,data.idData.cerNo,it[0].fileId,it[0].thumbFileId) }
            .subscribe {
                // Passes data and isFromFirst true, so the next screen is flagged as a first entry
                // too.
                activity?.startActivity<ConfimSinActivity>(BaseActivity.dataKey to data, "isFromFirst" to true)
            }
    }

}
