/*
 * Binds a list to a Spinner through an ArrayAdapter, which displays each item's toString. Both
 * methods clear the spinner background and use the platform dropdown item layout; only the layout
 * for the selected view differs.
 */
package org.caldador.register.uitls

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Spinner
import org.caldador.register.nmg.R

object SpinnerHelper {
    fun <T> setupSpinner(context: Context, spinner: Spinner, list: List<T>) {
        spinner.setBackgroundResource(0)
        val adapter = ArrayAdapter<T>(context, R.layout.spinner_show_text, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    /**
     * With this ArrayAdapter constructor, layout must be a resource whose root view is a TextView.
     */
    fun <T> setupSpinnerWithLayout(context: Context, spinner: Spinner, layout:Int, list: List<T>) {
        spinner.setBackgroundResource(0)
        val adapter = ArrayAdapter<T>(context, layout, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }
}
