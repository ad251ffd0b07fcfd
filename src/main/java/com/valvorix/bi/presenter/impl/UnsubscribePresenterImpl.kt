/*
 * Sends an unsubscribe request built from the given body through the repository, inside launch,
 * and passes empty callbacks, so neither its result nor its error reaches any view.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.data.body.UnsubscribeBody
import com.valvorix.bi.presenter.UnsubscribePresenter
import com.valvorix.bi.repository.UnsubscribeRepository
import io.reactivex.disposables.CompositeDisposable

class UnsubscribePresenterImpl(
    val repository: UnsubscribeRepository
) : UnsubscribePresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()

    override fun unsubscribe(body: UnsubscribeBody) = launch {
        repository.unsubscribe(body).subscribe({}, {})
    }

}
