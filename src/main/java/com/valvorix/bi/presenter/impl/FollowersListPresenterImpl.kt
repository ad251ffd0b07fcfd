/*
 * Loads either a followers list or a followed list for an id and forwards the outcome to a
 * FollowersListView. Both loading methods run their subscription inside launch and branch the same
 * way. A non-empty result goes to onData. An empty result on a first load gets a list-specific
 * empty callback, and any other empty result only hides progress. Errors are logged, then split
 * into connectivity errors and all other failures.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.repository.FavoritesRepository
import com.valvorix.bi.repository.FollowersRepository
import com.valvorix.bi.view.FollowersListView
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class FollowersListPresenterImpl(private val favoritesRepository: FavoritesRepository,
                                 private val followersRepository: FollowersRepository,
                                 val view: FollowersListView): AbstractPresenter {
    /**
     * Held to satisfy AbstractPresenter; no code in this class adds to it directly.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()

    fun getFollowersList(id: String, options: Map<String, String>, firstTime: Boolean) {
        launch {
            followersRepository.getFollowersList(id, options)
                    .subscribe({
                       if (it.isNotEmpty()) {
                           view.onData(it)
                       } else if (firstTime) {
                           view.onFollowersListEmpty()
                       } else {
                           view.onHideProgress()
                       }
                        },
                            {
                                Log.e("AppError", Log.getStackTraceString(it))
                                // Only unknown-host and socket-timeout errors count as
                                // connectivity problems; every other throwable, including other
                                // IOExceptions, goes to onInnerError.
                                if(it is UnknownHostException || it is SocketTimeoutException) {
                                    view.onInternetConnectionError()
                                } else {
                                    view.onInnerError()
                                }
                            })
        }
    }

    fun getFollowedList(id: String, options: Map<String, String>, firstTime: Boolean) {
        launch {
            // Uses the same flow as getFollowersList, but reads from favoritesRepository and
            // reports an empty first load through onFollowedListEmpty.
            favoritesRepository.getFavoritesList(id, options)
                    .subscribe({
                        if (it.isNotEmpty()) {
                            view.onData(it)
                        } else if (firstTime) {
                            view.onFollowedListEmpty()
                        } else {
                            view.onHideProgress()
                        }
                    },
                            {
                                Log.e("AppError", Log.getStackTraceString(it))
                                if(it is UnknownHostException || it is SocketTimeoutException) {
                                    view.onInternetConnectionError()
                                } else {
                                    view.onInnerError()
                                }
                            })
        }
    }
}
