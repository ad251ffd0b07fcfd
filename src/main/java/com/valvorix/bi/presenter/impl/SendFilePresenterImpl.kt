/*
 * Uploads an attachment's file through the file repository, showing progress on the view while the
 * request runs and passing the given callbacks to the repository. The same attachment object is
 * updated in place with the returned id and a success or fail state, then handed back to the view.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.data.progress.ProgressCallbacks
import com.valvorix.bi.enums.AttachmentStateEnum
import com.valvorix.bi.model.AttachmentModel
import com.valvorix.bi.repository.FileRepository
import com.valvorix.bi.view.FileView
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Реализация презентера загрузки файлов.
 */
class SendFilePresenterImpl(val repository: FileRepository, val view: FileView) : AbstractPresenter {
    override val disposables = CompositeDisposable()

    fun sendFile(attachment: AttachmentModel, callback: ProgressCallbacks) {
        launch {
            // Progress is shown before subscribing, and both result branches hide it before doing
            // anything else.
            view.showProgress()
            repository.sendFile(attachment.file,callback)
                .subscribe({ fileModel ->

                    view.hideProgress()
                    attachment.id = fileModel.id
                    attachment.state = AttachmentStateEnum.SUCCESS
                    view.onFileSent(attachment)
                }, { e ->

                    view.hideProgress()
                    Log.e("AppError", Log.getStackTraceString(e))
                    attachment.state = AttachmentStateEnum.FAIL
                    if (e is UnknownHostException || e is SocketTimeoutException)
                        view.onFileSendConnectionError(attachment)
                    else view.onInnerError(attachment)
                })
        }
    }
}
