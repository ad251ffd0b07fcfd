/*
 * Sends add and remove favorite requests through the repository and reports each outcome to the
 * view. Both methods subscribe inside launch from AbstractPresenter. A success passes the
 * repository's emitted value to the matching view callback. A failure is logged and then split in
 * two: connection failures go to onChangeFavoritesConnectionError with the item id, and every
 * other error goes to onInnerError.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import android.view.View
import com.valvorix.bi.data.body.FavoritesBody
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.repository.FavoritesRepository
import com.valvorix.bi.view.ChangeFavoritesView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ChangeFavoritesPresenterImpl(val repository: FavoritesRepository, val view: ChangeFavoritesView) :
        AbstractPresenter {

    /**
     * Overrides the AbstractPresenter property with one CompositeDisposable per presenter
     * instance.
     */
    override val disposables = CompositeDisposable()

    /**
     * The View parameter shadows the view property, so the callbacks use this.view to reach the
     * presenter's view. The Android View, which may be null, is passed through unchanged.
     */
    fun addFavorites(id: String, view: View?, type: SubscribeEnum, body: FavoritesBody) {
        launch {
            repository.addFavorites(body)
                    .subscribe(
                            Consumer {
                                this.view.onAddToFavoritesList(view, type, it)
                            }, Consumer {
                        Log.e("AppError", Log.getStackTraceString(it))
                        // Only UnknownHostException and SocketTimeoutException count as connection
                        // errors, and only this path receives id.
                        if (it is UnknownHostException || it is SocketTimeoutException) {
                            this.view.onChangeFavoritesConnectionError(view, type, id)
                        } else {
                            this.view.onInnerError(view)
                        }
                    }
                    )
        }
    }

    /**
     * Same flow as addFavorites, with repository.removeFavorites and onRemoveFromFavoritesList on
     * success.
     */
    fun removeFavorites(id: String, view: View?, type: SubscribeEnum, body: FavoritesBody) {
        launch {
            repository.removeFavorites(body)
                    .subscribe(
                            Consumer {
                                this.view.onRemoveFromFavoritesList(view, type, it)
                            }, Consumer {
                        Log.e("AppError", Log.getStackTraceString(it))
                        if (it is UnknownHostException || it is SocketTimeoutException) {
                            this.view.onChangeFavoritesConnectionError(view, type, id)
                        } else {
                            this.view.onInnerError(view)
                        }
                    }
                    )
        }
    }

}
