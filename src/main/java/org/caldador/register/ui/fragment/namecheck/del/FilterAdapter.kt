/*
 * A list adapter whose rows are replaced by whatever `call` returns for the typed text.
 * `ItemFilter.performFiltering` passes the constraint to `call` on the `Filter` worker thread.
 * `publishResults` then swaps `items` on the UI thread and notifies observers. `getView` binds
 * each item into a `TextView`, showing CharSequence items as they are and converting all other
 * items with `tran`.
 */
package org.caldador.register.ui.fragment.namecheck.del

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

/**
 * 一个可以过滤数据的adapter
 */
open class FilterAdapter<T>(context: Context
                            , layoutResId: Int
                            , private val tran: (T) -> CharSequence
                            , val call: (CharSequence) -> List<T>) : BaseAdapter(), Filterable
{
    private val lock = Any()
    private val filterCache = mutableMapOf<CharSequence, List<T>>()

    private var inflater: LayoutInflater? = null
    private var items: List<T>? = null
    private var layoutResId: Int = 0

    private var filter: ItemFilter? = null

    // Runs during construction, so `items` starts as an empty list and the count is 0 until the
    // first filter result is published.
    init {
        init(context, layoutResId)
    }

    private fun init(context: Context, layoutResId: Int) {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        items = mutableListOf<T>()
        this.layoutResId = layoutResId
        filter = ItemFilter()
    }

    override fun getCount(): Int {
        // `items` is set in `init` and afterwards only replaced by `publishResults`, so it is
        // non-null after construction.
        return items!!.size
    }

    override fun getItem(position: Int): T {
        return items!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return bindView(position, convertView, parent, layoutResId)
    }


    private fun bindView(position: Int, convertView: View?, parent: ViewGroup, layoutResId: Int): View {
        // A recycled `convertView` is reused, and otherwise a view is inflated. The layout's root
        // must be a `TextView`, because the view is cast to one.
        val view: View? = convertView ?: inflater!!.inflate(layoutResId, parent, false)
        val text = view as TextView?
        val item = getItem(position)
        if (item is CharSequence) {
            text!!.text = item
        } else {
            text!!.text = tran(item)
        }
        // The bound item is stored as the view's tag, where callers can retrieve it from a clicked
        // row.
        view!!.tag = item
        return text
    }

    override fun getFilter(): Filter {
        return filter as Filter
    }

    private inner class ItemFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            val results = Filter.FilterResults()
            // A null constraint becomes an empty string, so `call` always receives a non-null
            // query.
            val query = constraint ?: ""

            // `call` runs on the `Filter` worker thread, not the UI thread.
            val items = call(query)


            results.values = items
            results.count = items.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {
            // `publishResults` runs on the UI thread and replaces the whole list, without merging
            // it with the old one.
            items = results.values as List<T>
            // For example, if `call` returns an empty list, the count is 0 and observers get
            // `notifyDataSetInvalidated` rather than `notifyDataSetChanged`.
            if (results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }

    }
}
