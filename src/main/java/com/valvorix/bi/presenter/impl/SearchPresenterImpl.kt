/*
 * Runs a text search with extra option pairs through the favorites repository and passes the
 * results or an error kind to the view.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.repository.FavoritesRepository
import com.valvorix.bi.view.SearchView
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap

/**
 * Реализация презентера поиска.
 */
class SearchPresenterImpl(val repository: FavoritesRepository, val view: SearchView) :
    AbstractPresenter {
    override val disposables = CompositeDisposable()

    fun search(text: String, options: HashMap<String, String>) {
        launch {
            repository.search(text, options)
                .subscribe({
                    view.onSearch(it)
                }, { e ->
                    Log.e("AppError", Log.getStackTraceString(e))
                    // Unknown host and socket timeout map to a connection error; all other
                    // failures go to the inner error callback.
                    if (e is UnknownHostException || e is SocketTimeoutException) view.onInternetConnectionError()
                    else view.onInnerError()
                })
        }
    }
}
