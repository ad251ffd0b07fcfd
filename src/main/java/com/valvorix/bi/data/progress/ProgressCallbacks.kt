/*
 * Listener with one callback that receives progress as an integer percentage.
 */
package com.valvorix.bi.data.progress

interface ProgressCallbacks {

    fun onProgressUpdate(percentage: Int)
}
