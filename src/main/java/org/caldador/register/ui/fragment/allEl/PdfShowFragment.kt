/*
 * Shows a PDF whose file path is this fragment's String data. The layout comes from
 * getContentViewId, and initData loads the file into pdf_view.
 */
package org.caldador.register.ui.fragment.allEl

import java.io.File
import kotlinx.android.synthetic.main.fragment_pdf.*
import org.caldador.register.nmg.R
import org.caldador.register.ui.base.BaseItemFragment

class PdfShowFragment : BaseItemFragment<String>() {
    override val title: String
        get() {
        return "PDF查看"
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_pdf
    }

    override fun initData() {
        // data is used as a filesystem path. Pages scroll vertically and start at page 0. Double
        // tap is on, annotations are not rendered, and no password or scroll handle is set.
        pdf_view.fromFile(File(data))
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
