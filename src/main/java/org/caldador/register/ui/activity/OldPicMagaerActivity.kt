/*
 * Lets the user reorder and delete the pictures of an upload record passed in through the intent,
 * then saves the result. A working copy of the picture list backs a vertical RecyclerView. An
 * ItemTouchHelper driven by ItemTouchCallback sends drags to onItemMove, which swaps entries, and
 * swipes to onItemDismiss, which removes entries unless their state is "2". Saving renumbers
 * pageNumber in list order, sends the list through saveDoc, and on success returns the updated
 * record. Pressing back compares the working copy with the record's list and asks before
 * discarding changes.
 */
package org.caldador.register.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import cn.csrc.techsupport.ui.activity.BaseActionActivity
import com.bumptech.glide.Glide
import java.io.Serializable
import java.util.Collections
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.responce.old.DataUploadPictureResponseEntity
import org.caldador.register.entry.responce.old.DataUploadResponseEntity
import org.caldador.register.event.createService
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.el.ImageShowFragmentFragment
import org.jetbrains.anko.startActivity
import rx.functions.Action1

class OldPicMagaerActivity : BaseActionActivity() {

    /**
     * The contract the touch callback uses to push gesture results into the data. Both methods
     * receive adapter positions.
     */
    interface ItemTouchAdapter {
        fun onItemDismiss(position: Int)

        fun onItemMove(fromPosition: Int, toPosition: Int)
    }

    /**
     * Translates ItemTouchHelper gestures into calls on the given adapter. It also keeps the
     * number labels of the two rows in a drag in step.
     */
    class ItemTouchCallback(private val adapter: ItemTouchAdapter) : ItemTouchHelper.Callback() {

        override fun isItemViewSwipeEnabled(): Boolean {
            return true
        }

        /**
         * Long-press drag is off, so a drag begins only when a row's handle calls startDrag on
         * ACTION_DOWN.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {

            // Rows can be dragged up or down and swiped out in either horizontal direction.
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {

            // Swaps the number labels of the two rows right away, so they still match positions
            // without a rebind. For example, dragging the row labelled 1 onto the row labelled 2
            // leaves them showing 2 and 1.
            if ((target is PicAdapter.ViewiHolder && viewHolder is PicAdapter.ViewiHolder)) {
                var textQuauenty = viewHolder.getNumView().getText()
                viewHolder.getNumView().setText(target.getNumView().getText())
                target.getNumView().setText(textQuauenty)
            }
            // The data swap follows the label swap. Returning true tells ItemTouchHelper the move
            // was accepted.
            adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition())
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
            // Any completed swipe asks the adapter to remove the row. The adapter may refuse and
            // restore it.
            adapter.onItemDismiss(viewHolder.getAdapterPosition())
        }

    }

    @BindView(R.id.rv_content) lateinit var rv_content: RecyclerView

    /**
     * The record received through the intent. Its pictureList stays the baseline for isModified
     * until a successful save replaces it.
     */
    private lateinit var uploadData: DataUploadResponseEntity

    /**
     * A working copy holding the same entity objects as uploadData's list. Reordering and deletion
     * change only this list until save.
     */
    private lateinit var pictures: MutableList<DataUploadPictureResponseEntity>

    /**
     * Shared with every view holder so that touching a row's handle can start a drag.
     */
    private lateinit var touchHelper: ItemTouchHelper

    override fun getContentLayoutId(): Int {
        // This screen supplies its layout through getLayoutId, and calling this method throws
        // UnsupportedOperationException.
        throw UnsupportedOperationException()
    }

    override fun getTitleText(): String {
        return "图片管理"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_old_pic_manager
    }

    override fun initData() {
        // The cast throws if the extra is missing or is not a DataUploadResponseEntity.
        uploadData = intent.getSerializableExtra(BaseActivity.Companion.dataKey) as DataUploadResponseEntity
        pictures = ArrayList<DataUploadPictureResponseEntity>()
        // Copying into a new list keeps the original list intact for the comparison in isModified.
        pictures.addAll(uploadData.pictureList)
        rv_content.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        rv_content.setAdapter(PicAdapter())
        // The same adapter instance serves as both the RecyclerView adapter and the gesture
        // target.
        val callBack = ItemTouchCallback(rv_content.getAdapter() as PicAdapter)
        touchHelper = ItemTouchHelper(callBack)
        touchHelper.attachToRecyclerView(rv_content)

        (findViewById(R.id.btn_save) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // 按当前顺序重新编号，页码从 1 开始
                var i = 0
                for (entity in pictures) {
                    // Prefix increment numbers the first entity 1. Three pictures become pages 1,
                    // 2 and 3.
                    entity.pageNumber = (++i)
                }
                createService(this@OldPicMagaerActivity).saveDoc(uploadData, pictures).subscribe(object : Action1<Boolean> {
                    // false means the server did not save the list, so the screen stays open.
                    // Otherwise it returns RESULT_OK with the new list.
                    override fun call(b: Boolean?) {
                        // Only an explicit false counts as failure. A null value does not match
                        // and is handled like true.
                        if (b == false) {
                            showToast("保存失败")
                            return
                        }
                        // Replaces the record's list so the returned record carries the new order
                        // and deletions.
                        uploadData.setPictureList(pictures)
                        showToast("保存成功")
                        val intent = Intent()
                        intent.putExtra(BaseActivity.Companion.dataKey, uploadData as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
            }
        })

    }

    override fun onBackPressed() {
        // A confirmation dialog appears only when the working list differs from the record's list.
        // Otherwise the default back handling runs.
        if (isModified) {
            AlertDialog.Builder(this)
                .setTitle("警告")
                .setMessage("您已经修改了当前数据，现在退出将不保存。")
                .setPositiveButton("确定退出", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        dialogInterface.dismiss()
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                })
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        dialogInterface.dismiss()
                    }
                })
                .show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Reports a change when the sizes differ or any position holds an entity not equal to the
     * original at that index. For example, [A,B,C] becoming [B,A,C] fails at index 0, and deleting
     * C fails on the size check of 3 against 2.
     */
    private val isModified: Boolean
        get() {
            var isModified = false
            val size = pictures.size
            if (size == uploadData.getPictureList().size) {
                var i = 0
                for (entity in pictures) {
                    // The index i advances together with the for-each loop so that the two lists
                    // are compared position by position.
                    if (uploadData.getPictureList().get(i++) != entity) {
                        isModified = true
                        break
                    }
                }
            } else {
                isModified = true
            }
            return isModified
        }

    /**
     * An inner class so that it reads and mutates the activity's pictures list directly. The item
     * count always equals that list's size.
     */
    inner class PicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchAdapter {
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            bindHolder(viewHolder as ViewiHolder, i)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return createHolder(viewGroup, i)
        }

        override fun getItemCount(): Int {
            return pictures.size
        }

        fun createHolder(viewGroup: ViewGroup, i: Int): ViewiHolder {
            return ViewiHolder(LayoutInflater.from(this@OldPicMagaerActivity).inflate(R.layout.item_old_pic_manager, viewGroup, false))
        }

        fun bindHolder(viewHolder: ViewiHolder, i: Int) {
            // Joins the base URL and the document path without doubling the slash between them.
            Glide.with(application).load(ApiConfig.baseUrl + pictures[i].getDocumentUrl().removePrefix("/")).into(viewHolder.getImageView())
            // Labels are 1-based: position 0 shows "1".
            viewHolder.getNumView().setText((i + 1).toString())
            viewHolder.getStateView().setText(pictures[i].getStateText())
            // The value from getStateColor is passed as a color resource id.
            viewHolder.getStateView().setTextColor(resources.getColor(pictures[i].getStateColor()))
        }

        override fun onItemDismiss(position: Int) {
            // A swiped row whose state is "2" stays in the list. notifyItemChanged redraws it back
            // into place.
            if (pictures[position].getState() == "2") {
                //已经审核通过的图片，不能删除
                showToast("该图片已审查通过不能删除")
                notifyItemChanged(position)
            } else {
                pictures.removeAt(position)
                // Removal from the data happens before notifying, so the item count already
                // reflects the deletion.
                notifyItemRemoved(position)
            }
        }

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            //交换数据，并交换下标对应的条目
            Collections.swap(pictures, fromPosition, toPosition)
            // notifyItemMoved animates the move without rebinding, which is why onMove swaps the
            // number labels itself.
            notifyItemMoved(fromPosition, toPosition)
        }

        inner class ViewiHolder(v: View) : RecyclerView.ViewHolder(v) {
            @BindView(R.id.iv_image) lateinit var iv_image: ImageView
            @BindView(R.id.tv_num) lateinit var tv_num: TextView
            @BindView(R.id.tv_dager) lateinit var tv_dager: TextView
            @BindView(R.id.tv_state) lateinit var tv_state: TextView

            init {
                ButterKnife.bind(this, v)

                // The handle starts a drag on ACTION_DOWN. Returning true consumes its touch
                // events, so touching the handle does not trigger the row's click listener.
                tv_dager.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                            touchHelper.startDrag(this@ViewiHolder)
                        }
                        return true
                    }
                })

                v.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // adapterPosition is read at click time, so it reflects any moves made
                        // since the row was bound.
                        startActivity<NomalShowActivity>(BaseActivity.Companion.dataKey to pictures[adapterPosition], "class"
                                to ImageShowFragmentFragment::class.java)
                    }
                })
            }

            fun getImageView(): ImageView {
                return iv_image
            }

            fun getNumView(): TextView {
                return tv_num
            }

            fun getStateView(): TextView {
                return tv_state
            }
        }
    }
}
