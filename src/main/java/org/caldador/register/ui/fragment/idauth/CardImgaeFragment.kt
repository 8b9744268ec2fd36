/*
 * Runs one step of the identity photo capture: it picks a display state from the stored picture of
 * its own type, shows the matching image and buttons, and takes new photos from the camera through
 * PicEvent on the event bus. A confirmed photo is uploaded, saved to the server and put into
 * identityData. goNext then replaces this fragment with the next step. The steps run face, then
 * back, then hand, which submits the identity. initData must set type and state before
 * refreshViews or onCamered read them.
 */
package org.caldador.register.ui.fragment.idauth

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.ImageView
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.evnetix.kotlinlib.base.BaseApi
import kotlinx.android.synthetic.main.fragment_card_upload.*
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.IdentityBo
import org.caldador.register.entry.out.domain.IdentityPictureBo
import org.caldador.register.event.ErrorResumeTransformer
import org.caldador.register.event.PicEvent
import org.caldador.register.event.ProgressTransformer
import org.caldador.register.event.SchedulersTransformer
import org.caldador.register.event.TabEvent
import org.caldador.register.event.service
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.activity.PersonResaultActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.uitls.BitmapUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rx.Observable
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class CardImgaeFragment : BaseFragment() {

    /**
     * This same object is passed to each next step, so pictures added in use() go with it.
     */
    lateinit var identityData: IdentityBo
    lateinit var personId: String

    lateinit var type: PicType
    private lateinit var state: State

    private val requestCode = 421

    /**
     * Set from the file saved in onCamered. use() uploads it, and btn_use is only shown in
     * useSelf, which is reached only after this is assigned.
     */
    private var localPath: String? = null

    /**
     * Built as ApiConfig.downloadUrl plus the stored fileId. The needChange state clears it.
     */
    private var imageUrl: String? = null

    override val needEvent: Boolean
        get() = true

    override fun getContentViewId(): Int = R.layout.fragment_card_upload

    /**
     * Returns the first picture whose type matches, or null if none does.
     */
    private fun findPicture(type: PicType): IdentityPictureBo? {
        identityData.pictures.forEach {
            if (it.type == type.type) {
                return it
            }
        }
        return null
    }

    override fun initData() {
        identityData = arguments.get("data") as IdentityBo
        type = arguments.get("type") as PicType
        // When no "pid" argument is given, the identity's own identityId is used as the person id.
        personId = arguments.getString("pid", identityData.identityId)

        val picture = findPicture(type)
        if (picture != null) {
            imageUrl = ApiConfig.downloadUrl + picture.fileId
            // Flag "1" skips straight to the next step. Flag "2" asks for a retake. Any other
            // flag, such as "3" written by use(), shows the stored image.
            if ((picture.flag) == "1") {
                state = State.needGoNext
            } else if (picture.flag == "2") {
                state = State.needChange
            } else {
                state = State.useNet
            }
        } else {
            state = State.useSample
        }
        // The same TabEvent is posted again in onStart, so the tab follows this step when it
        // becomes visible again.
        mEventBus.post(TabEvent(type))
        refreshViews()

        // Passes false for clearStack, unlike the button paths, which use the default true.
        if (state == State.needGoNext) {
            goNext(false)
        }

        btn_test.setOnClickListener(NoOpClickListener)
    }

    override fun onStart() {
        mEventBus.post(TabEvent(type))
        super.onStart()
    }

    @OnClick(R.id.btn_play)
    fun play(v: View) {
        openCamera()
    }


    /**
     * The type sent as "data" is what comes back in PicEvent.picType and lets onCamered pick out
     * its own photos.
     */
    private fun openCamera() = activity.startActivity<CamerActivity>("data" to type)
    @OnClick(R.id.btn_replay)
    fun replay(v: View) {
        openCamera()
    }

    @OnClick(R.id.btn_next)
    fun next(v: View) {
        goNext()
    }

    @OnClick(R.id.btn_use)
    fun use(v: View) {
        // b is filled only after the upload succeeds, using the first returned file.
        val b = IdentityPictureBo()
        service.uploadImage(localPath)
                .flatMap {
                    b.type = type.type
                    b.identityId = personId
                    b.fileId = it[0].fileId
                    b.flag = "3"
                    service.savePicture(personId, type.type, it[0].fileId, it[0].thumbFileId)

                }.subscribe {
                    // The last stored picture of this type is replaced by the new one
                    var exit: IdentityPictureBo? = null
                    // When several pictures share this type, the last one seen is the one
                    // replaced.
                    identityData.pictures.forEachIndexed { _, identityPictureBo ->
                        if (identityPictureBo.type == type.type) exit = identityPictureBo
                    }

                    if (exit != null) {
                        identityData.pictures.remove(exit)
                    }
                    identityData.pictures.add(b)
                    toast("保存成功")
                    goNext()
                }

    }

    /** Opens the next capture step, or submits the identity after the hand-held photo. */
    private fun goNext(clearStack: Boolean = true) {
        // Only face, back, hand and company are handled. Any other type, such as saveContact,
        // throws.
        when (type) {
            PicType.face -> {
                replace(CardImgaeFragment(), BaseApi.nomalFlId, clearStack,
                        "data" to identityData,
                        "type" to PicType.back,
                        "pid" to personId)
            }
            PicType.back -> {
                replace(CardImgaeFragment(), BaseApi.nomalFlId, clearStack,
                        "data" to identityData,
                        "type" to PicType.hand,
                        "pid" to personId)
            }
            PicType.hand -> {

                // After a one-second timer, the chain submits the identity, submits the company
                // identity if needed, and then reloads the identity to show it in
                // PersonResaultActivity.
                Observable.timer(1L, TimeUnit.SECONDS)
                        .compose(SchedulersTransformer())
                        .compose(ProgressTransformer("提交身份确认", this))
                        .compose(ErrorResumeTransformer(this))
                        .flatMap {
                            service.submitIdentity(personId)
                        }
                        .flatMap {
                            // For a person who is not a company, the submitIdentity result is
                            // passed on unchanged.
                            if (identityData.isCompany()) {
                                service.submitCpIdentity(identityData.identityId, personId)
                            } else Observable.just(it)
                        }
                        .flatMap {
                            service.getIdentity(identityData.identityId)
                        }
                        .subscribe {
                            // Nothing is opened once the fragment is detached.
                            activity?.startActivity<PersonResaultActivity>("data" to it)
                            activity?.finish()
                        }

            }
            PicType.company -> {
                replace(SaveContratFragment(), BaseApi.nomalFlId, clearStack,
                        "data" to identityData, "type" to PicType.saveContact)
            }
            else -> {
                throw AssertionError("error step" + type)
            }

        }
    }

    /**
     * useSample shows the type's sample image with btn_play. useNet and needGoNext show the stored
     * image with replay and next. useSelf shows the local photo with replay and use. needChange
     * looks like useSample but also clears imageUrl.
     */
    enum class State {
        useSample,
        useNet,
        useSelf,
        needGoNext,
        needChange
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCamered(event: PicEvent) {
        // Every step fragment gets each PicEvent. Only the fragment whose type matches reacts.
        if (event.picType == type) {
            when {
                event.error != null -> toast(event.error)
                event.image != null -> {
                    // localPath is updated even when the file does not exist, but state and views
                    // only change once the file is found.
                    val file = BitmapUtil.saveToFile(event.picType, event.image)
                    localPath = file.absolutePath
                    if (file.exists()) {
                        state = State.useSelf
                        refreshViews()
                    } else {
                        toast("图片保存失败，请重试")
                    }
                }
            }
        }
    }


    private fun loadImage(view: ImageView, path: String?) {
        if (path != null) {
            Log.e(tag, "收到图片路径" + path)
            Glide.with(this).load(path).into(view)
        }
    }

    private fun refreshViews() {
        // Selected in every state except useSample, so needChange is still selected even though it
        // shows the sample image.
        iv_image_bg_nomal.isSelected = state != State.useSample

        when (state) {
            State.useSample -> {
                showOnly(btn_play)
                iv_image.setImageResource(type.bgRes)
            }
            State.needGoNext,
            State.useNet -> {
                showOnly(btn_replay, btn_next)
                loadImage(iv_image, imageUrl)
            }
            State.useSelf -> {
                showOnly(btn_replay, btn_use)
                loadImage(iv_image, localPath)
            }
            State.needChange -> {
                imageUrl = null
                showOnly(btn_play)
                iv_image.setImageResource(type.bgRes)
            }
        }

        tv_info.text=type.info
        tv_info2.text=type.info2
        // For the hand step, the main info moves to the second line in the first line's color, and
        // the first line is left empty.
        if (type == PicType.hand) {
            tv_info2.text = type.info
            tv_info2.setTextColor(tv_info.currentTextColor)
            tv_info.text=""
        }

    }



    /**
     * All four action buttons are hidden first, so only the ones passed in end up visible.
     */
    private fun showOnly(vararg views: View) {
        btn_play.visibility = View.GONE
        btn_replay.visibility = View.GONE
        btn_next.visibility = View.GONE
        btn_use.visibility = View.GONE
        views.forEach { v ->
            v.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
