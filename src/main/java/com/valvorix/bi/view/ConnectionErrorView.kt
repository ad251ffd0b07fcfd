package com.valvorix.bi.view

interface ConnectionErrorView {

    fun getHasData(): Boolean

    /**
     * hasData picks the handler: the data-view error when content is shown, otherwise the
     * empty-view error.
     */
    fun onInternetConnectionError() {
        if (getHasData()) {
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
