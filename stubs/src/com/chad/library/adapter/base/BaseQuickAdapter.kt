// Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseQuickAdapter: a list adapter over mData with header views and child clicks.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: MutableList<T>?) :
        RecyclerView.Adapter<K>() {

    /** The list given to the constructor itself, so that changes to it show here. */
    protected var mData: MutableList<T> = data ?: ArrayList()

    val data: MutableList<T> @JvmName("dataList") get() = mData

    fun getData(): MutableList<T> = mData

    private var headerLayout: LinearLayout? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null

    /** 1 while header views are shown: they all sit in one row at position 0. */
    val headerLayoutCount: Int get() = if ((headerLayout?.childCount ?: 0) > 0) 1 else 0

    fun interface OnItemChildClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    internal fun dispatchItemChildClick(view: View, position: Int) {
        onItemChildClickListener?.onItemChildClick(this, view, position)
    }

    fun addHeaderView(header: View): Int {
        val layout = headerLayout ?: LinearLayout(header.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerLayout = this
        }
        layout.addView(header)
        if (layout.childCount == 1) notifyItemInserted(0)
        return layout.childCount - 1
    }

    open fun getItem(position: Int): T? = mData.getOrNull(position)

    open fun addData(newData: Collection<T>) {
        mData.addAll(newData)
        notifyItemRangeInserted(mData.size - newData.size + headerLayoutCount, newData.size)
    }

    /**
     * Only the header row and the data are counted here; the library's count also covers footer,
     * empty and load-more rows.
     */
    override fun getItemCount(): Int = headerLayoutCount + mData.size

    override fun getItemViewType(position: Int): Int =
            if (position < headerLayoutCount) HEADER_VIEW else getDefItemViewType(position - headerLayoutCount)

    protected open fun getDefItemViewType(position: Int): Int = 0

    protected open fun getLayoutId(viewType: Int): Int = layoutResId

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        val view = if (viewType == HEADER_VIEW) {
            headerLayout!!.also { (it.parent as? ViewGroup)?.removeView(it) }
        } else {
            LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        }
        // This stub always builds a plain BaseViewHolder, where the library creates the K subclass
        // by reflection.
        return (BaseViewHolder(view) as K).also { it.adapter = this }
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        if (holder.itemViewType == HEADER_VIEW) return
        bindItem(holder, mData[position - headerLayoutCount])
    }

    /** Fills [holder] for [item]; each adapter kind passes it on to its convert(). */
    protected abstract fun bindItem(holder: K, item: T)

    companion object {
        const val HEADER_VIEW = 0x111
    }
}
