/*
 * Shows the user's profile page: avatar text made from the last character of the user name, the
 * full name, and a four-entry menu in a vertical RecyclerView. A tap on a menu row goes from the
 * ViewHolder's click listener, through the ViewHolderBinder interface, back to this fragment's
 * bind. bind picks the destination by row position and opens NomalShowActivity with the user data
 * and the fragment class to host. The order of the menu list and the position cases in bind must
 * stay aligned.
 */
package org.caldador.register.ui.fragment.user

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import kotlinx.android.synthetic.main.fragment_user_mine.*

import org.caldador.register.entry.out.domain.UserBo
import org.caldador.register.event.ViewHolderBinder
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.jetbrains.anko.startActivity

class MineFragment : BaseItemFragment<UserBo>(), ViewHolderBinder {
    override val title: String
        get() {
        return "我的"
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_user_mine
    }

    override val needTitle: Boolean
        get() {
        return false
    }

    override fun initData() {
        // Example: the user name "张三" has length 2, so substring(1, 2) yields "三".
        val length = data.userName.length
        // Shows the last character of the user name, or a placeholder when it is empty
        tv_name1.text = when (length) {
            0 -> "空"
            else -> data.userName.substring(length - 1, length)
        }

        tv_name2.text = "${data.userName}"
        rv_content.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The entries are listed in the order bind expects: 0 edit, 1 password, 2 guide, 3
        // feedback. This fragment is passed in as the click binder.
        rv_content.adapter = Adapter(listOf(
                ItemData(R.mipmap.ic_mine_edit, "编辑个人信息"),
                ItemData(R.mipmap.ic_mine_lock, "修改密码"),
                ItemData(R.mipmap.ic_mine_guid, "使用手册"),
                ItemData(R.mipmap.ic_mine_feedback, "意见反馈")
        ), this)
    }

    // Opens the page of the clicked menu entry
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        // layoutPosition is the row's index in the current layout, so it maps directly onto the
        // list order above; any other value opens nothing.
        when (viewHolder.layoutPosition) {
            0 -> activity?.startActivity<NomalShowActivity>(Pair("data", data), Pair("class", UserEditFragment::class.java))
            1 -> activity?.startActivity<NomalShowActivity>(Pair("data", data), Pair("class", ChangePwdFragment::class.java))
            2 -> activity?.startActivity<NomalShowActivity>(Pair("data", data), Pair("class", UserGuidFragment::class.java))
            3 -> activity?.startActivity<NomalShowActivity>(Pair("data", data), Pair("class", FeedbackFragment::class.java))
        }
    }

    class Adapter(private val data: List<ItemData>, private val onItemClickListener: ViewHolderBinder) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.apply {
                iv_icon.setImageResource(data[position].icon)
                tv_name.text = data[position].name
                // The divider is hidden only under the last row, e.g. position 3 when itemCount is
                // 4.
                v_line.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_user_mine, parent, false), onItemClickListener)
        }

        class ViewHolder(v: View, val onClickListener: ViewHolderBinder) : RecyclerView.ViewHolder(v) {

            init {
                ButterKnife.bind(this, v)
                // Each holder hands itself to the shared binder, so the fragment decides what a
                // row does from the holder alone.
                v.setOnClickListener {
                    onClickListener.bind(this@ViewHolder)
                }
            }

            @BindView(R.id.tv_name)
            lateinit var tv_name: TextView
            @BindView(R.id.iv_icon)
            lateinit var iv_icon: ImageView
            @BindView(R.id.v_line)
            lateinit var v_line: View

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
