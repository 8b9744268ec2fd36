/*
 * Collects photos of both sides of an identity document, with prompts set by the document kind in
 * the "data" extra: null means the resident ID card, cert62 a one-page passport, and anything else
 * a two-sided permit. Tapping a side's image checks camera permission, then opens CamerActivity
 * with a PicType that names that side. The photo comes back as a sticky PicEvent on the main
 * thread and is stored in frontBitmap or backBitmap. onActivityResult also handles results for the
 * same request codes: it fills frontJson/backJson from intent extras and decodes the image file on
 * a worker thread. The OCR button passes the collected bitmaps to SharedElementHolder.callback
 * once the required sides exist, and onDestroy recycles them.
 */
package org.caldador.register.ui.activity.yuncong

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.lansatec.libproject.OcrCameraActivity
import cn.lansatec.libproject.OcrResultActivity
import cn.lansatec.libproject.util.CameraUtil
import cn.lansatec.libproject.util.ImgUtil
import cn.lansatec.libproject.util.ToasterUtil
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.event.PicEvent
import org.caldador.register.event.SharedElementHolder
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.fragment.idauth.PicType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class OcrActivity : BaseActionActivity(), View.OnClickListener {

    /**
     * Document kind read from the "data" extra in initData, which must run before any click; null
     * selects the ID-card texts and the face/back types.
     */
    private var picType: PicType? = null

    /**
     * Assigned in initViews, so these must not be read before initData has called it.
     */
    lateinit var ocrButton: Button
    lateinit var idFrontView: ImageView
    lateinit var idBackView: ImageView
    /**
     * Null after resetFront/resetBack. Set to an empty object when a PicEvent arrives, and filled
     * with text fields only in onActivityResult.
     */
    private var frontJson: JSONObject? = null
    private var backJson: JSONObject? = null

    /**
     * True while a camera screen is open, so a second tap doesn't launch another one; cleared when
     * a PicEvent or an activity result arrives.
     */
    private var isNeedCamera = false
    /**
     * Becomes true once permission is held and CameraUtil reports the camera usable; nothing here
     * sets it back to false.
     */
    private var isCameraUseable = false

    override fun initData() {
        picType = intent.getSerializableExtra("data") as PicType?

        initViews()

        val typeTitle: String
        val hintFront: String
        val hintBack: String
        // A passport shows the same hint in both slots, and its second slot is hidden below.
        if (picType == null) {
            typeTitle = "请按图示要求扫描采集身份证正、反面"
            hintFront = "点击扫描采集身份证正面（人像面）"
            hintBack = "点击扫描采集身份证反面（国徽面）"
        } else if (picType == PicType.cert62) {
            typeTitle = "请拍摄实体护照,\n并确认证件照片文字与当前页面文字方向一致"
            hintFront = "点击拍摄护照主页"
            hintBack = "点击拍摄护照主页"
        } else {
            typeTitle = "请拍摄实体内地通行证,\n并确认证件照片文字与当前页面文字方向一致"
            hintFront = "点击拍摄内地通行证正面"
            hintBack = "点击拍摄内地通行证反面"
        }
        findViewById<TextView>(R.id.tv_title).text = typeTitle
        findViewById<TextView>(R.id.tv_card1).text = hintFront
        findViewById<TextView>(R.id.tv_card2).text = hintBack
        // INVISIBLE, not GONE, so the hidden back slot still takes up its space in the layout.
        findViewById<TextView>(R.id.tv_card2).visibility = if (picType == PicType.cert62) View.INVISIBLE else View.VISIBLE
        findViewById<View>(R.id.ll_card2).visibility = if (picType == PicType.cert62) View.INVISIBLE else View.VISIBLE

        // Clears both slots and sets their placeholder backgrounds; this needs the views that
        // initViews has already looked up.
        resetFront(null, null)
        resetBack(null, null)

        // Clears the static faceBitmap on OcrResultActivity so a value from an earlier run isn't
        // carried into this one.
        OcrResultActivity.faceBitmap = null
    }

    private fun initViews() {
        ocrButton = findViewById(R.id.bt_ocr) as Button

        ocrButton.setOnClickListener(this)
        idBackView = findViewById(R.id.iv_idback) as ImageView
        idBackView.setOnClickListener(this)
        idFrontView = findViewById(R.id.iv_idfront) as ImageView
        idFrontView.setOnClickListener(this)
        ocrButton = findViewById(R.id.bt_ocr) as Button
        ocrButton.setOnClickListener(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_ocr -> {
                // A passport needs only the front: picType cert62 with frontBitmap set and
                // backBitmap null passes. If no callback is registered, nothing happens and no
                // toast is shown.
                if (frontBitmap != null && (backBitmap != null || picType == PicType.cert62)) {
                    SharedElementHolder.callback?.onShared(this, frontBitmap, backBitmap)
                } else {
                    ToasterUtil.showToast(this, null, if (picType == null) {
                        "请上传身份证照"
                    } else if (picType == PicType.cert62) {
                        "请上传护照"
                    } else {
                        "请上传内地通行证"
                    })
                }
            }
            R.id.iv_idback -> {
                // Without permission, the first tap only requests it and isCameraUseable stays
                // false, so the camera opens on a later tap after the grant.
                checkCameraPermission()
                if (!isNeedCamera && isCameraUseable) {
                    isNeedCamera = true
                    startCamera(requestBack)
                }
            }
            R.id.iv_idfront -> {
                checkCameraPermission()
                if (!isNeedCamera && isCameraUseable) {
                    isNeedCamera = true
                    startCamera(requestFront)
                }
            }
        }

    }

    /**
     * Opens CamerActivity without asking for a result, so the photo returns through onCamered. The
     * side is carried by the PicType sent, not by the request code. Front sends picType, or face
     * if it is null. Back sends cert62 unchanged, cert552 for cert551, and back otherwise; for
     * example, picType null and a back tap sends PicType.back.
     */
    fun startCamera(requestCode: Int) {
        startActivity<CamerActivity>(
                "data" to when (requestCode) {
                    requestFront -> picType ?: PicType.face
                    else -> if (picType == PicType.cert62)
                        picType!!
                    else
                        if (picType == PicType.cert551) PicType.cert552 else PicType.back
                },
                "needConfim" to false
        )
    }

    /**
     * Sticky, so a PicEvent posted before this subscriber receives it is still delivered; removing
     * it stops the same photo from arriving again. face, cert551 and cert62 fill the front slot,
     * while back and cert552 fill the back slot; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun onCamered(event: PicEvent) {
        eventBus.removeStickyEvent(event)
        isNeedCamera = false
        when (event.picType) {
            PicType.face, PicType.cert551, PicType.cert62 -> {
                frontJson = JSONObject()
                frontBitmap = event.image
                idFrontView.setImageBitmap(frontBitmap)
            }
            PicType.back, PicType.cert552 -> {
                backJson = JSONObject()
                backBitmap = event.image
                idBackView.setImageBitmap(backBitmap)
            }
            else -> {

            }
        }
    }

    /**
     * Only OK results that carry data for requestFront or requestBack are handled: the JSON is
     * built first, then loadImage decodes the file named by FILEPATH_KEY. Because of the "" +
     * prefix, a missing extra is stored as the text "null".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Log.i("resulthere", "here")
        isNeedCamera = false
        if (resultCode == Activity.RESULT_OK && intent != null && (requestCode == requestFront || requestCode == requestBack)) {
            try {
                if (requestCode == requestFront) {
                    frontJson = JSONObject()
                    frontJson!!.put("name", "" + intent.getStringExtra("name"))
                    frontJson!!.put("sex", "" + intent.getStringExtra("sex"))
                    frontJson!!.put("folk", "" + intent.getStringExtra("race"))
                    frontJson!!.put("cardno", "" + intent.getStringExtra("id"))
                    frontJson!!.put("birthday", "" + intent.getStringExtra("birth"))
                    frontJson!!.put("address", "" + intent.getStringExtra("address"))
                    frontJson!!.put("image", intent.getStringExtra(OcrCameraActivity.FILEPATH_KEY))
                }
                if (requestCode == requestBack) {
                    backJson = JSONObject()
                    backJson!!.put("authority", "" + intent.getStringExtra("authority"))
                    backJson!!.put("validdate1", "" + intent.getStringExtra("validdate1"))
                    backJson!!.put("validdate2", "" + intent.getStringExtra("validdate2"))
                    backJson!!.put("image", intent.getStringExtra(OcrCameraActivity.FILEPATH_KEY))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val filePath = intent.getStringExtra(OcrCameraActivity.FILEPATH_KEY)
            Log.i("paht", filePath)
            loadImage(requestCode, filePath)
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * The bitmap shown for each side. onCamered writes them on the main thread and loadImage on
     * its worker threads; the OCR button reads them and onDestroy recycles them.
     */
    var frontBitmap: Bitmap? = null
    var backBitmap: Bitmap? = null

    /**
     * Empties the front slot and shows picType's placeholder background; with a null picType the
     * layout's own background stays.
     */
    private fun resetFront(bitmap: Bitmap?, json: JSONObject?) {
        frontBitmap = null
        idFrontView.setImageBitmap(frontBitmap)
        picType?.let {
            idFrontView.setBackgroundResource(it.bgRes)
        }

        frontJson = null
    }

    /**
     * Only cert551 switches the back placeholder to cert552's background; every other kind keeps
     * the layout's.
     */
    private fun resetBack(bitmap: Bitmap?, json: JSONObject?) {
        backBitmap = null
        idBackView.setImageBitmap(backBitmap)
        if (picType == PicType.cert551) {
            idBackView.setBackgroundResource(PicType.cert552.bgRes)
        }

        backJson = null
    }

    /**
     * Starts a new thread for each call, decodes the file there and posts the bitmap to the UI
     * thread. A null decode sets the field to null and leaves the view as it was. The catch covers
     * only starting the thread, not errors thrown inside run.
     */
    private fun loadImage(requestCode: Int, path: String) {
        try {
            if (requestCode == requestFront) {
                Thread(object : Runnable {
                    override fun run() {
                        frontBitmap = ImgUtil.getBitmapByPath(path)
                        if (frontBitmap != null) {
                            runOnUiThread { idFrontView.setImageBitmap(frontBitmap) }
                        }
                    }
                }).start()
            } else if (requestCode == requestBack) {
                Thread(object : Runnable {
                    override fun run() {
                        backBitmap = ImgUtil.getBitmapByPath(path)
                        if (backBitmap != null) {
                            runOnUiThread { idBackView.setImageBitmap(backBitmap) }
                        }
                    }
                }).start()
            }

        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

    }


    /**
     * Recycles both bitmaps and clears the fields, so nothing may draw them once the activity is
     * destroyed.
     */
    override fun onDestroy() {

        if (frontBitmap != null) {
            frontBitmap!!.recycle()
            frontBitmap = null
        }
        if (backBitmap != null) {
            backBitmap!!.recycle()
            backBitmap = null
        }
        super.onDestroy()
    }

    /**
     * The request code 1 used here is the one matched in onRequestPermissionsResult. If permission
     * is held but CameraUtil says the camera can't be used, a toast asks the user to enable it and
     * the system settings screen opens.
     */
    fun checkCameraPermission() {
        var hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        //判断是否未取得相应权限，如果未取得则开始申请
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            //申请权限，参数分别是上下文，权限名称数组（可以request多个权限），请求码
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        } else {
            if (CameraUtil.isCameraUseable()) {
                isCameraUseable = true
            } else {
                Toast.makeText(this@OcrActivity, "请开启摄像头权限", Toast.LENGTH_LONG).show()
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }

    }

    /**
     * Shows a toast for each permission and sets isCameraUseable for every granted one; it does
     * not start the camera, so the user has to tap again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 1) {
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限" + permissions[i] + "申请成功", Toast.LENGTH_SHORT).show()
                    isCameraUseable = true
                } else {
                    Toast.makeText(this, "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    /**
     * titleByType is lazy and reads the "data" extra on its own, so it doesn't depend on initData
     * having run.
     */
    override fun getTitleText(): String = titleByType

    private val titleByType: String by lazy {
        val type = intent.getSerializableExtra("data") as PicType?
        if (type == null) {
            "身份证识别"
        } else if (type == PicType.cert62) {
            "护照上传"
        } else {
            "内地通行证上传"
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_ocr

    override fun isEventBusEnabled() = true

    /**
     * Both differ from 1, the permission request code; startCamera, onActivityResult and loadImage
     * compare against them.
     */
    companion object {

        // 正面与反面拍摄的请求码
        private var requestFront = 2
        private var requestBack = 4
    }
}
