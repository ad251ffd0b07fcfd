/*
 * A RecyclerView that trades its own visibility with a placeholder view according to whether its
 * adapter has items. Setting an adapter moves one shared observer onto it, and that observer's
 * insert, remove and full-change callbacks call checkIfEmpty, which shows or hides whichever
 * placeholder is active. Two placeholders can be supplied, and hasActionEmpty selects the active
 * one.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SupportRecyclerView : RecyclerView {

    private val emptyObserver = EmptyObserver()

    private var empty: View? = null
    private var actionEmpty: View? = null

    private var innerEmpty: View? = null

    /**
     * Switching hides the previously active placeholder but does not show the new one; that waits
     * for the next showEmpty call or adapter notification.
     */
    var hasActionEmpty: Boolean = false
        set(hasError) {
            innerEmpty?.visibility = View.GONE

            if (hasError)
                innerEmpty = actionEmpty
            else
                innerEmpty = empty

            field = hasError
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun setAdapter(adapter: Adapter<*>?) {
        val oldAdapter = getAdapter()
        // Detaching from the old adapter stops a replaced adapter's notifications from toggling
        // this view.
        oldAdapter?.unregisterAdapterDataObserver(emptyObserver)

        // Registering does not check emptiness right away; the first check comes with the
        // adapter's first notification.
        adapter?.registerAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
    }

    fun setEmpty(empty: View) {
        this.empty = empty
        if (!hasActionEmpty)
            innerEmpty = empty
    }

    fun setActionEmpty(actionEmpty: View) {
        this.actionEmpty = actionEmpty
        if (hasActionEmpty)
            innerEmpty = actionEmpty
    }

    fun showEmpty() {
        innerEmpty?.visibility = View.VISIBLE
        this.visibility = View.GONE
    }

    fun hideEmpty() {
        innerEmpty?.visibility = View.GONE
        this.visibility = View.VISIBLE
    }

    fun hideAll() {
        innerEmpty?.visibility = View.GONE
        this.visibility = View.GONE
    }

    fun isShowEmpty(): Boolean = innerEmpty?.visibility == View.VISIBLE && this.visibility == View.GONE


    internal fun checkIfEmpty() {
        // With no placeholder or no adapter, visibility is left exactly as it was.
        if (innerEmpty != null) {
            val adapter = getAdapter()
            if (adapter != null) {
                if (adapter.itemCount > 0)
                    hideEmpty()
                else
                    showEmpty()
            }
        }
    }

    private inner class EmptyObserver : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            super.onChanged()
            checkIfEmpty()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            checkIfEmpty()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            checkIfEmpty()
        }

    }
}
