/*
 * Collects each subscription a presenter starts through launch into one CompositeDisposable, so a
 * single dispose call cancels them all.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

interface AbstractPresenter {
    val disposables: CompositeDisposable

    fun launch(job: () -> Disposable) {
        disposables.add(job.invoke())
    }

    fun dispose() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }
}
