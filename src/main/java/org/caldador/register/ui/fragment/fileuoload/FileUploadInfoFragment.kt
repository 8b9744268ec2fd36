/*
 * Shows an upload result: a message line, then one row per file with its name and state, built
 * into ll_content from the fragment's data when initData runs. fillList rebuilds the rows from
 * scratch on each call, and a small ButterKnife-bound holder gives typed access to the two text
 * views of each inflated row.
 */
package org.caldador.register.ui.fragment.fileuoload

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import kotlinx.android.synthetic.main.fragment_fileupload_info.*
import org.caldador.register.entry.responce.fileupload.BaseState
import org.caldador.register.entry.responce.fileupload.FileStateItem
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment

class FileUploadInfoFragment : BaseItemFragment<BaseState<FileStateItem>>() {

    override val title: String
        get() = "文件上传"
    override fun getContentViewId(): Int
        = R.layout.fragment_fileupload_info

    @OnClick(R.id.v_back)
    fun onBack(v: View){
        // The back arrow acts like the system back key.
        activity.onBackPressed()
    }

     override fun initData() {
        tv_msg.text = data.msg
        val list = data.list
         fillList(list, ll_content)
     }

    private fun fillList(list: List<FileStateItem>?, ll: LinearLayout) {
        // Clearing first means a second initData call does not append duplicate rows.
        ll.removeAllViews()
        val inflater = LayoutInflater.from(activity)
        val noUpdateView = tv_info2
        // tv_info2 shows only when there is at least one item, and a null list counts as zero: 3
        // items show it, while null hides it and adds no rows.
        noUpdateView.setVisible((list?.size ?: 0) > 0)
      list?.run {
            for (item in this) {
                val view = inflater.inflate(R.layout.item_fileupload_state_fail, ll, false)
                val holder = ViewHodler(view)
                holder.tv_name.text = item.name
                holder.tv_state.text = item.state
                ll.addView(view)

            }
        }

    }

    class ViewHodler(view: View){
        @BindView(R.id.tv_name)
        lateinit var tv_name: TextView
        @BindView(R.id.tv_state)
        lateinit var tv_state: TextView

        init {
            ButterKnife.bind(this, view)
        }
    }

}
