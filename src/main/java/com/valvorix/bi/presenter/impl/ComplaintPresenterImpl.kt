/*
 * Sends a complaint about an object through the repository and reports success or a connection
 * failure to the view.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.repository.ComplaintRepository
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.type.ComplaintType
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.ComplaintView
import io.reactivex.disposables.CompositeDisposable

class ComplaintPresenterImpl(private val repository: ComplaintRepository,
                             private val view: ComplaintView) : AbstractPresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()

    fun complaint(objectId: String, objectClass: ComplaintObjectClass, type: ComplaintType) {
        launch {

            repository.complaint(objectId, objectClass, type)
                    .subscribe(
                            { view.onComplaint() },
                            {
                                // UtilsFunctions decides whether the failure is a connection
                                // error; any other failure is only written to the log under the
                                // AppError tag, so the view gets no callback for it.
                                if (UtilsFunctions.isConnectionError(it)) {
                                    view.onComplaintConnectionError()
                                } else Log.e("AppError", Log.getStackTraceString(it))
                            }
                    )
        }
    }
}
