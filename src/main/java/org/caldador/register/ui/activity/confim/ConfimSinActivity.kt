/*
 * Builds a white drawing view inside fl_pad. On submit it turns what was drawn into a bitmap,
 * saves it through BitmapUtil and finishes. The pad is created in initData, so onSubmit must not
 * run before that. The path only grows, since no stroke is ever removed. The data extra is passed
 * on unchanged to the next screen.
 */
package org.caldador.register.ui.activity.confim

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import org.caldador.register.event.FileEvent
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.confim.SinFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.ui.fragment.web.WebSinFragment
import org.caldador.register.uitls.BitmapUtil
import org.jetbrains.anko.startActivity

/**
 * Hand-signature pad. The signature is saved as a JPEG and handed on as a sticky FileEvent: the
 * first time ("isFromFirst"/"isFromWebFirst") it opens the signature page with the item, otherwise
 * it returns to the signature page that started it.
 */
class ConfimSinActivity : BaseActionActivity() {

    private lateinit var pad: SignPadView

    override fun getContentLayoutId(): Int = R.layout.activity_confim_sin

    override fun getTitleText(): String = "手写签名"

    override fun initData() {
        pad = SignPadView(this)
        findViewById<FrameLayout>(R.id.fl_pad).addView(pad)
    }

    fun onSubmit() {
        // signed becomes true only after a move. A tap alone leaves the pad unsigned, and the user
        // just sees a toast.
        if (!pad.signed) {
            showToast("请先签名")
            return
        }
        val file = BitmapUtil.saveToFile(PicType.sin, pad.toBitmap())
        // The event is posted before the next screen starts, so a subscriber there can still
        // receive it as a sticky event.
        eventBus.postSticky(FileEvent(file.absolutePath))
        val data = intent.getSerializableExtra(BaseActivity.dataKey)
        // isFromFirst is checked first, so when both flags are set only SinFragment opens. With
        // neither flag set, no screen starts, and finish returns to the caller.
        if (intent.getBooleanExtra("isFromFirst", false)) {
            startActivity<NomalShowActivity>(BaseActivity.dataKey to data, "class" to SinFragment::class.java)
        } else if (intent.getBooleanExtra("isFromWebFirst", false)) {
            startActivity<NomalShowActivity>(BaseActivity.dataKey to data, "class" to WebSinFragment::class.java)
        }
        finish()
    }

    private class SignPadView(context: Context) : View(context) {
        private val path = Path()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = 8f
            strokeCap = Paint.Cap.ROUND
        }
        var signed = false
            private set

        init {
            setBackgroundColor(Color.WHITE)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                // Each DOWN starts a new subpath at the touch point, so separate strokes are not
                // joined by a line.
                MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
                MotionEvent.ACTION_MOVE -> {
                    path.lineTo(event.x, event.y)
                    signed = true
                }
            }
            // Every event, including UP, triggers a redraw. Returning true keeps the following
            // MOVE events coming to this view.
            invalidate()
            return true
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawPath(path, paint)
        }

        fun toBitmap(): Bitmap {
            // Width and height are clamped to at least 1 because createBitmap throws for a zero
            // size, which happens before layout. A 0x0 view, for example, gives a 1x1 bitmap. draw
            // then paints the white background and the path into the bitmap.
            val bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            return bitmap
        }
    }
}
