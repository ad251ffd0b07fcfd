/*
 * Loads a user's favorites list from the repository with the given options and hands the result to
 * the list view, showing progress when the request is subscribed. A failure hides progress, is
 * logged under the "AppError" tag and then triggers a single error callback on the view.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.presenter.FavoritesListPresenter
import com.valvorix.bi.repository.FavoritesRepository
import com.valvorix.bi.view.FavoritesListView
import io.reactivex.disposables.CompositeDisposable

class FavoritesListPresenterImpl(private val repository: FavoritesRepository,
                                 private val view: FavoritesListView)
    : FavoritesListPresenter {

    override val disposables = CompositeDisposable()

    override fun getFavoritesList(id: String, options: Map<String, String>) {
        launch {
            repository.getFavoritesList(id, options)
                    .doOnSubscribe { view.showProgress() }
                    .subscribe({
                        view.onFavoritesList(it)
                    }, {
                        view.hideProgress()
                        Log.e("AppError", Log.getStackTraceString(it))
                        view.onFavoritesListError()
                    })
        }
    }

}
