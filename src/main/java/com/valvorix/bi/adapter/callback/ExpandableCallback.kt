/*
 * Reports whether something can be expanded as one boolean flag.
 */
package com.valvorix.bi.adapter.callback

interface ExpandableCallback {

    fun onExpandable(expandable: Boolean)
}
