/*
 * Show and hide progress hooks with empty defaults, mixed into several view contracts.
 */
package com.valvorix.bi.view

interface ProgressView {

    fun showProgress() {}

    fun hideProgress() {}

}
