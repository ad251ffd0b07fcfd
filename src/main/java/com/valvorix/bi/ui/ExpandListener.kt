/*
 * Base callback that reports a new expanded or collapsed state through onExpand.
 */
package com.valvorix.bi.ui

abstract class ExpandListener {

    abstract fun onExpand(expanded: Boolean)

}
