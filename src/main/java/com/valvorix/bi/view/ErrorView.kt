/*
 * onInnerError defaults to doing nothing, so extending view contracts need not implement it.
 */
package com.valvorix.bi.view

interface ErrorView {

    fun onInnerError() {}

}
