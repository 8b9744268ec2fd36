/*
 * Shows a list of DataUploadResponseEntity items in the shared base list layout. Its initData is
 * empty, so this class loads no items itself.
 */
package org.caldador.register.ui.fragment.idauth

import org.caldador.register.entry.responce.old.DataUploadResponseEntity
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment

class OldPicManagerFragment : BaseItemFragment<DataUploadResponseEntity>() {

    override val title: String
        get() {
        return "图片管理"
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_base_list
    }

    override fun initData() {

    }


}
