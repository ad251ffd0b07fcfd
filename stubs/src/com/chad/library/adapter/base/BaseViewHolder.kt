// Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseViewHolder: cached child views, setters and child click registration.
package com.chad.library.adapter.base

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val views = SparseArray<View>()

    /** Ids of the children whose clicks reach the adapter's OnItemChildClickListener. */
    val childClickViewIds = LinkedHashSet<Int>()

    internal var adapter: BaseQuickAdapter<*, *>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        val view = views[viewId] ?: itemView.findViewById<View>(viewId)?.also { views.put(viewId, it) }
        return view as T
    }

    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    /** [visible] true shows the view, false makes it GONE. */
    fun setGone(viewId: Int, visible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun addOnClickListener(viewId: Int): BaseViewHolder {
        childClickViewIds.add(viewId)
        getView<View>(viewId).setOnClickListener { view ->
            val adapter = adapter ?: return@setOnClickListener
            if (adapterPosition != RecyclerView.NO_POSITION) {
                adapter.dispatchItemChildClick(view, adapterPosition - adapter.headerLayoutCount)
            }
        }
        return this
    }
}
