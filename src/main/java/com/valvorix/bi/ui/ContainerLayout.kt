/*
 * Shows either this layout or a separate empty-state view, depending on whether the layout has any
 * children. Each constructor registers a hierarchy listener, so every child add or remove re-runs
 * checkIfEmpty. Until setEmpty supplies the empty view, those checks do nothing. setEmpty also
 * fills the empty view's two texts through a lazily built EmptyHolder, then applies the current
 * state.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.valvorix.bi.holders.EmptyHolder

class ContainerLayout : LinearLayout {

    private var empty: View? = null

    constructor(context: Context) : super(context) {
        setOnHierarchyChangeListener(listener)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnHierarchyChangeListener(listener)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setOnHierarchyChangeListener(listener)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        setOnHierarchyChangeListener(listener)
    }

    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener?) {
        super.setOnHierarchyChangeListener(listener)
    }

    /**
     * Property initializers run before the secondary constructor bodies, so this object already
     * exists when the constructors register it.
     */
    private val listener = object : OnHierarchyChangeListener {

        override fun onChildViewRemoved(parent: View?, child: View?) {
            checkIfEmpty()
        }

        override fun onChildViewAdded(parent: View?, child: View?) {
            checkIfEmpty()
        }
    }

    fun setEmpty(empty: View, txtEmpty: String, txtEmptyInfo: String) {
        this.empty = empty

        emptyHolder?.run {
            this.txtEmpty?.text = txtEmpty
            this.txtEmptyInfo?.text = txtEmptyInfo
        }

        checkIfEmpty()
    }

    /**
     * Exactly one of the two views is visible at a time, and GONE also drops this layout from
     * measurement.
     */
    fun showEmpty() {
        empty?.visibility = View.VISIBLE
        visibility = View.GONE
    }

    fun hideEmpty() {
        empty?.visibility = View.GONE
        visibility = View.VISIBLE
    }

    private fun isDataNotEmpty() = childCount > 0

    /**
     * Built on first access and then kept; if empty is still null at that moment, the holder stays
     * null.
     */
    private val emptyHolder by lazy { if (empty != null) EmptyHolder(empty!!) else null }

    internal fun checkIfEmpty() {
        if (empty != null) {
            // For example, removing the last child leaves childCount at 0, which hides this layout
            // and shows the empty view.
            if (isDataNotEmpty()) {
                hideEmpty()
            } else {
                showEmpty()
            }
        }
    }
}
