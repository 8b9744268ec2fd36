/*
 * Base fragment for a home screen that shows a header and a square-tile grid of ItemData entries,
 * each with an icon, a name and a count badge. A subclass supplies the header text, the item list
 * and the click handling, while the argument object arrives as data. initData wires a
 * GridLayoutManager, a GridDecoration that draws grid lines over the tiles, and an Adapter. Clicks
 * go from each ViewHolder to this fragment as ViewHolderBinder.bind, which turns the holder's
 * layout position into onItemClick. The value of spanCount is shared by the layout manager, the
 * tile height and the decoration so that they stay aligned.
 */
package org.caldador.register.ui.fragment.el

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.evnetix.kotlinlib.util.Screen
import kotlinx.android.synthetic.main.fragment_user_apphome.*
import org.caldador.register.event.ViewHolderBinder
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.fragment.user.ItemData

abstract class BaseAppFragment<T : Any> : BaseFragment(), ViewHolderBinder {
    /**
     * Filled in onAttach from the Serializable "data" argument, so reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: T

    override val needTitle
        get() = false

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        data = arguments.getSerializable("data") as T

    }
    /**
     * Subclasses may override this to change the column count, and it must be above zero because
     * it is used as a divisor.
     */
    open val spanCount = 4
    override fun getContentViewId() = R.layout.fragment_user_apphome

    private var needBackConfim = true

    // always asks for confirmation on back, whatever was set
    override var needOnBackConfim: Boolean
        get() = true
        set(needOnBackConfim) {
            this.needBackConfim = needOnBackConfim
        }

    override fun initData() {
        bindHeader(tv_nameInfo, tv_timeInfo)
        rv_content.layoutManager = GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false)

        //划线
        val paint = Paint()
        paint.color = activity.resources.getColor(R.color.colorPrimary)
        // GridDecoration offsets each line by half of this width so that the top line is not half
        // clipped.
        paint.strokeWidth = 2f
        rv_content.addItemDecoration(GridDecoration(paint, spanCount))
        // getItems() is read only once here, because the adapter keeps that list and later changes
        // in what getItems returns are not shown.
        rv_content.adapter = Adapter(getItems(), this, spanCount)
    }

    abstract fun getItems(): List<ItemData>

    /**
     * Each tile's click listener calls this, and the layout position becomes the index that
     * onItemClick receives.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        onItemClick(viewHolder.layoutPosition)
    }

    abstract fun onItemClick(position: Int)
    abstract fun bindHeader(nameView: TextView, timeView: TextView)

    class Adapter(private val items: List<ItemData>, private val listener: ViewHolderBinder, private val spanCount: Int) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.iv_icon.setImageResource(items[position].icon)
            holder.tv_name.text = items[position].name
            val c =items[position].num
            // A count of zero hides the badge, although its text is still set.
            holder.tv_num.visibility = if (c == 0) View.GONE else View.VISIBLE
            holder.tv_num.text = c.toString()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_home, parent, false), listener, spanCount)
        }

        class ViewHolder(v: View, val listener: ViewHolderBinder, private val spanCount: Int) : RecyclerView.ViewHolder(v) {
            init {
                ButterKnife.bind(this, v)
                val p = v.layoutParams
                // Makes each tile roughly square. With Screen.WIDTH 1080 and 4 columns, (1080 - 4
                // - 1) / 4 gives 268 px after integer division, just under the 270 px column
                // width.
                p.height = (Screen.WIDTH - spanCount - 1) / spanCount
                v.layoutParams = p
                v.setOnClickListener { listener.bind(this@ViewHolder) }
            }

            @BindView(R.id.iv_icon)
            lateinit var iv_icon: ImageView
            @BindView(R.id.tv_name)
            lateinit var tv_name: TextView
            @BindView(R.id.tv_num)
            lateinit var tv_num: TextView

        }

    }

    class GridDecoration(private val paint: Paint, private val spanCount: Int) : RecyclerView.ItemDecoration() {

        /**
         * Left empty because all lines are drawn over the children in onDrawOver.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        }

        override fun onDrawOver(c: Canvas, recyclerView: RecyclerView, state: RecyclerView.State) {
            val cb = c.clipBounds
            val childCount = recyclerView.childCount

            // Counts rows for the attached children, rounding up. For example, 10 children in 4
            // columns give 2 + 1 = 3 rows.
            val h = childCount / spanCount + if ((childCount % spanCount == 0)) 0 else 1
            // Row spacing reuses the column width, which matches the square tiles. For example,
            // 1080 / 4 = 270.
            val w = Screen.WIDTH / spanCount

            //划横线
            for (i in 0..h) {
                // The range 0..h is inclusive, so h + 1 lines are drawn: the top edge, each row
                // boundary and the bottom edge.
                c.drawLine(cb.left.toFloat(), cb.top + i * w + paint.strokeWidth / 2, cb.right.toFloat(), cb.top + i * w + paint.strokeWidth / 2, paint)
            }

            //划竖线
            for (i in 1..spanCount - 1) {
                // Draws spanCount - 1 inner vertical lines, each reaching only to the bottom of
                // the last row.
                c.drawLine(cb.left + i * w.toFloat(), cb.top.toFloat(), cb.left + i * w.toFloat(), cb.top + h * w.toFloat(), paint)
            }
        }


        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val p = parent.getChildAdapterPosition(view)
            // A view being removed has no adapter position and gets no offset.
            if (p != RecyclerView.NO_POSITION)
                // The last column gets only a 1 px top gap, while the others also get 1 px on the
                // right. For example, position 7 with 4 columns gives 7 % 4 = 3, so it is the last
                // column.
                if (p % spanCount == spanCount - 1) {
                    outRect.set(0, 1, 0, 0)
                } else {
                    outRect.set(0, 1, 1, 0)
                }
        }
    }
}
