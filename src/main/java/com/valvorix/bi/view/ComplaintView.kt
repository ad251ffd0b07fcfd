/*
 * Complaint submission result: success or a connection error, plus the inherited inner error.
 */
package com.valvorix.bi.view

interface ComplaintView : ErrorView {

    fun onComplaint()

    fun onComplaintConnectionError()

}
