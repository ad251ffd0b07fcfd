/*
 * Splits an internet failure by hasData: implementers with data on screen get
 * onDataViewConnectionError, the rest get onEmptyViewConnectionError, and both default to doing
 * nothing.
 */
package com.valvorix.bi.view

interface ConnectionErrorView {

    val hasData: Boolean

    fun onInternetConnectionError() {
        if (hasData) {
            onDataViewConnectionError()
        } else {
            onEmptyViewConnectionError()
        }
    }

    fun onDataViewConnectionError() {
    }

    fun onEmptyViewConnectionError() {
    }

}
