/*
 * Full-screen capture screen: the intent supplies a PicType and flags that set the overlay, the
 * prompt texts and which camera CarmerHelp opens on the SurfaceView. Preview runs between onResume
 * and onPause, and an orientation listener tracks device rotation between onStart and onStop. The
 * shutter tap takes a frame, crops it to the region mapped from MyCapView's rectangles, then
 * rotates or mirrors it by type. The bitmap is posted as a PicEvent, either sticky before opening
 * a confirmation screen or plain, and the activity finishes.
 */
package org.caldador.register.ui.activity

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.view.OrientationEventListener
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import butterknife.OnClick
import com.evnetix.kotlinlib.util.CarmerHelp
import org.caldador.register.event.PicEvent
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.idauth.CardImgaeConfimFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.ui.view.MyCapView
import org.jetbrains.anko.startActivity

open class CamerActivity : BaseActivity(), CarmerHelp.CamerErrorHandler {
    /**
     * Camera failures reported by CarmerHelp show the message and close the screen; the !! throws
     * if the message is null.
     */
    override fun onError(msg: String?) {
        showToast(msg!!)
        finish()
    }

    override fun preInit() {
        super.preInit()
        // requestWindowFeature must be called before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camer;
    }

    lateinit var helper: CarmerHelp;
    lateinit var picType: PicType;
    override fun initData() {
        // Re-enables the shutter, which onCamer disables for each capture.
        findView<ImageView>(R.id.btn_camer).isEnabled = true;
        // Throws if the "data" extra is missing or is not a PicType.
        picType = intent.getSerializableExtra("data") as PicType;
        // When the extra is absent this yields false, overriding the field's initial true.
        needConfirm = intent.getBooleanExtra("needConfim", false);
        findView<TextView>(R.id.tv_mainInfo).text = picType.camerInfo;
        findView<TextView>(R.id.tv_secondInfo).text = picType.camerInfo2;
        // Types listed together share the same overlay arguments; any type not listed falls to the
        // all-zero call in else.
        when (picType) {
            PicType.page,
            PicType.cert62,
            PicType.cert551,
            PicType.cert552 -> {
                findView<MyCapView>(R.id.cv_mycapView).setCapImage(picType.bgRes, picType.ratio, 0.001, 0.001, 0.15);
            }
            PicType.hand -> {
                findView<MyCapView>(R.id.cv_mycapView).setCapImage(picType.bgRes, picType.ratio, 0.0, 0.0, 0.0);
            }
            PicType.company -> {
                findView<MyCapView>(R.id.cv_mycapView).setCapImage(picType.bgRes, picType.ratio, 0.001, 0.001, 0.15);
            }
            PicType.self -> {
                findView<MyCapView>(R.id.cv_mycapView).setCapImage(picType.bgRes, picType.ratio, 0.001, 0.001, 0.15);
            }
            PicType.face -> {
                findView<MyCapView>(R.id.cv_mycapView).setCapImage(picType.bgRes, picType.ratio, 0.15, 0.15, 0.15);
            }
            PicType.back -> {
                findView<MyCapView>(R.id.cv_mycapView).setCapImage(picType.bgRes, picType.ratio, 0.15, 0.15, 0.15);
            }
            else -> {
                findView<MyCapView>(R.id.cv_mycapView).setCapImage(picType.bgRes, picType.ratio, 0.0, 0.0, 0.0);
            }
        }
        // Requests a 1000×1000 preview; the camera side comes from "isBack" (default true), but
        // PicType.self always forces the front camera.
        val setting = CarmerHelp.VideoSetting();
        setting.voide_height = 1000;
        setting.voide_width = 1000;
        setting.isBack = intent.getBooleanExtra("isBack", true);
        if (picType == PicType.self) {
            setting.isBack = false;
        }
        helper = CarmerHelp(findView<SurfaceView>(R.id.sv_camer), setting, this);
        if (picType == PicType.self)
            findView<TextView>(R.id.tv_mainInfo).setTextColor((resources.getColor(R.color.white)))
    }


    /**
     * Preview stop and start are paired with pause and resume, so the camera is only previewing
     * while the screen is in front.
     */
    override fun onPause() {
        super.onPause()
        helper.stopPreView();
    }

    override fun onResume() {
        super.onResume()
        helper.startPreView();
    }

    /**
     * A new listener is created and enabled on each onStart and disabled on onStop.
     */
    private var orientationListener: OrientationListener? = null;

    /**
     * Last snapped device orientation (0, 90, 180 or 270), read by onCamer only for
     * PicType.nothing.
     */
    var rotation = 0;
    private var needConfirm = true;
    override fun onStart() {
        orientationListener = OrientationListener(this);
        orientationListener!!.enable();
        super.onStart()
    }

    override fun onStop() {
        orientationListener?.disable();
        super.onStop()
    }

    inner class OrientationListener(context: Context) : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation != ORIENTATION_UNKNOWN) {
                // Snaps only within about 10° of a right angle; other angles leave the previous
                // value, e.g. 45 keeps it, 95 gives 90, 355 gives 0.
                if (orientation > 350 || orientation < 10) {
                    rotation = 0;
                } else if (orientation > 80 && orientation < 100) {
                    rotation = 90;
                } else if (orientation > 170 && orientation < 190) {
                    rotation = 180;
                } else if (orientation > 260 && orientation < 280) {
                    rotation = 270;
                }
            }
        }

    }


    @OnClick(R.id.btn_cancel)
    fun onCancel(v: View) {
        finish()
    }

    @OnClick(R.id.btn_camer)
    fun onCamer(v: View) {
        // Disabled at once so one tap gives one capture.
        findView<ImageView>(R.id.btn_camer).isEnabled = false;
        helper.tack({ bt: ByteArray, c: Camera ->
            try {

                // decodeByteArray returns null for bytes it cannot decode, which leads to the
                // toast below.
                var bm = BitmapFactory.decodeByteArray(bt, 0, bt.size);
                // Freezes the preview on the captured frame.
                c.stopPreview();
                if (bm != null) {
                    //这里处理图像剪切
                    val rect = findView<MyCapView>(R.id.cv_mycapView).rect;
                    val resRect = findView<MyCapView>(R.id.cv_mycapView).resRect;
                    // The overlay's height maps onto the bitmap's width and its width onto the
                    // bitmap's height; e.g. rect height 500, resRect height 1000, bitmap width
                    // 1920 gives w = 960.
                    var x = (findView<MyCapView>(R.id.cv_mycapView).topRatio * bm.width).toInt();
                    val w = (rect.height().toDouble() * bm.width / resRect.height()).toInt();
                    if (picType == PicType.self) {
                        // Front-camera frames are mirrored, so x is taken from the other edge:
                        // width 1920, w 960, x 100 gives x = 860.
                        x = bm.width - w - x;
                    }
                    val y = (bm.height * findView<MyCapView>(R.id.cv_mycapView).rightRatio).toInt();
                    val h = (rect.width().toDouble() * bm.height / resRect.width()).toInt();
                    // Width and height are clamped so the crop does not run past the right or
                    // bottom edge; e.g. x 1000, w 960 on width 1920 gives 920.
                    val b = Bitmap.createBitmap(bm, x, y, if (x + w > bm.width) bm.width - x else w, if (y + h > bm.height) bm.height - y else h);
                    // company and page always turn 90° whatever the device rotation.
                    if (picType == PicType.company || picType == PicType.page) {
                        var matrix = Matrix();
                        matrix.postRotate(90f + 0)
                        bm = Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, false);
                    } else if (picType == PicType.hand) {
                        //手持照片保留原图
                    } else if (picType == PicType.nothing) {
                        var matrix = Matrix();
                        // Adds the tracked rotation, e.g. rotation 270 gives a 360° turn.
                        matrix.postRotate(90f + rotation)
                        bm = Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, false);
                    } else if (picType == PicType.self) {
                        var matrix = Matrix();
                        // Mirrors horizontally first, then turns 90°, undoing the front camera's
                        // mirror image.
                        matrix.setScale(-1f, 1f)
                        matrix.postRotate(90f);
                        bm = Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, false);
                    } else {
                        // Other types keep the crop without rotation.
                        bm = b;
                    }
                    if (needConfirm) {

                        // A sticky event is kept by the bus, so a subscriber that registers after
                        // this call, e.g. on the screen started next, still receives it.
                        eventBus.postSticky(PicEvent(picType, null, bm));//发送图片
                        startActivity<NomalShowActivity>("class" to CardImgaeConfimFragment::class.java);
                        finish();
                    } else {
                        // A plain post only reaches subscribers registered now.
                        eventBus.post(PicEvent(picType, null, bm));//发送图片
                        finish();
                    }

                } else {
                    showToast("数据为空");

                }

            } catch (e: Exception) {
                // Falls back to a fixed text when the exception has no message.
                showToast(e.message ?: "未知错误");

            }

        })
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Caches each view after its first lookup, so later calls skip findViewById; the unchecked
     * cast means a wrong T only fails where the view is used.
     */
    private val viewCache = HashMap<Int, View>()
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        var v = viewCache.get(id);
        if (v == null) {
            v = findViewById(id);
            viewCache.put(id, v);
        }
        return v as T;
    }

}
