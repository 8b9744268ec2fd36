/*
 * Shows a home screen with the logged-in user's name, today's date and a four-column grid of entry
 * tiles. initData sets up the grid layout, the divider decoration and the Adapter. Each ViewHolder
 * sizes its tile from the screen width and sends clicks back to the fragment through
 * ViewHolderBinder.bind, which chooses a toast by the tile's position. GridDividerDecoration uses
 * the same quarter-screen cell size to draw lines over the tiles and to add 1-pixel gaps between
 * cells.
 */
package org.caldador.register.ui.fragment.user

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

import com.evnetix.kotlinlib.util.DateUtil
import com.evnetix.kotlinlib.util.Screen

import kotlinx.android.synthetic.main.fragment_user_apphome.*

import org.caldador.register.api.InvestorTypeCache
import org.caldador.register.event.ViewHolderBinder
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseFragment

/**
 * 用户app首页
 */
class UserAppFragment : BaseFragment(), ViewHolderBinder {
    override fun getContentViewId(): Int
        = R.layout.fragment_user_apphome

    override fun initData() {
        tv_nameInfo.text = "当前登陆用户:${InvestorTypeCache.currentUser.userName}"
        tv_timeInfo.text = "当前日期:${DateUtil.getFormateDate("yyyy-MM-dd")}"


        // The span count of 4 must stay in step with the literal 4 used by GridDividerDecoration,
        // Adapter.getItemCount and the ViewHolder height.
        rv_content.layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        val paint = Paint()
        paint.color = activity.resources.getColor(R.color.colorPrimary)
        paint.strokeWidth = 2f
        rv_content.addItemDecoration(GridDividerDecoration(paint))
        rv_content.adapter = Adapter(listOf(
                ItemData(R.mipmap.ic_launcher, "业务查询"),
                ItemData(R.mipmap.ic_launcher, "通知公告", 3),
                ItemData(R.mipmap.ic_launcher, "名称登记"),
                ItemData(R.mipmap.ic_launcher, "办事指南")

        ), this)

    }

    /**
     * Positions 0 to 3 follow the order of the list built in initData; any other position does
     * nothing.
     */
    override fun bind(vh: RecyclerView.ViewHolder)  {
        when (vh.layoutPosition) {
            0 -> toast("业务办理")
            1 -> toast("通知公告")
            2 -> toast("名称登记")
            3 -> toast("办事指南")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    class GridDividerDecoration(private val paint: Paint) : RecyclerView.ItemDecoration() {

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        }

        /**
         * Lines are drawn after the children, so they sit on top of the tiles; the cell size comes
         * from the screen width, not from the measured children.
         */
        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val usualBounds = canvas.clipBounds

            var childCount = parent.childCount
            // Rounds up to whole rows, for example 4 children give 1 row and 5 children give 2
            // rows.
            val row = childCount / 4 + if (childCount % 4 == 0) 0 else 1
            val width = Screen.WIDTH / 4
            // The range is inclusive, so row + 1 horizontal lines are drawn: the top edge plus the
            // bottom of each row. Shifting by half the stroke width keeps the top line inside the
            // clip.
            for (i in 0..row) {
                canvas.drawLine(usualBounds.left.toFloat(), usualBounds.top + width * i + paint.strokeWidth / 2, usualBounds.right.toFloat(), usualBounds.top + width * i + paint.strokeWidth / 2, paint)
            }
            // Draws the three inner column separators, for example at x = 270, 540 and 810 when
            // Screen.WIDTH is 1080, each running from the top down to width * row.
            for (i in 1..3) {
                //中线
                canvas.drawLine((width * i).toFloat() + usualBounds.left, usualBounds.top.toFloat(), (width * i).toFloat() + usualBounds.left, (width * row).toFloat() + usualBounds.top, paint)
            }

        }

        /**
         * Gives every cell 1 pixel at the top, and 1 pixel on the right for the first three
         * columns, so each row uses 3 pixels of horizontal gap.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)
            if (pos == RecyclerView.NO_POSITION) return
            when (pos % 4) {
                0, 1, 2 -> outRect.set(0, 1, 1, 0)
                3 -> outRect.set(0, 1, 0, 0)
            }

        }
    }

    class Adapter(private val items: List<ItemData>, private val listener: ViewHolderBinder) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        /**
         * The count is fixed at 4 whatever the list holds, so onBindViewHolder reads items only at
         * positions 0 to 3.
         */
        override fun getItemCount(): Int {
            return 4
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_home, parent, false), listener)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val vh = holder
            vh.iv_icon.setImageResource(items[position].icon)
            vh.tv_name.text = items[position].name
            val num = items[position].num
            // A count of 0 hides the badge, and any other value shows it with the number.
            vh.tv_num.visibility = if (num == 0) View.GONE else View.VISIBLE
            vh.tv_num.text = num.toString()

        }

        class ViewHolder(v: View,val clickListener: ViewHolderBinder) : RecyclerView.ViewHolder(v) {
            init {
                ButterKnife.bind(this, v)
                val params = v.layoutParams
                // Subtracting 3 matches the three 1-pixel right offsets per row; for example, a
                // width of 1080 gives (1080 - 3) / 4 = 269.
                params.height = (Screen.WIDTH - 3) / 4
                v.layoutParams = params
                // Sends the holder itself, so the fragment reads its layoutPosition to tell which
                // tile was tapped.
                v.setOnClickListener {
                    clickListener.bind(this)
                }
            }

            @BindView(R.id.tv_name)
            internal lateinit var tv_name: TextView
            @BindView(R.id.iv_icon)
            internal lateinit var iv_icon: ImageView
            @BindView(R.id.tv_num)
            internal lateinit var tv_num: TextView
        }
    }
}
