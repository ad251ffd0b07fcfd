/*
 * Loads one blog post by id and shows it, toggling a progress indicator around the request and
 * splitting failures into internet and inner errors.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.repository.BlogPostRepository
import com.valvorix.bi.view.BlogView
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException
import java.net.SocketTimeoutException

class BlogPresenterImpl(val repository: BlogPostRepository,
                        private val view: BlogView) : AbstractPresenter {
    override val disposables = CompositeDisposable()

    fun getBlog(id: String) {
        launch {
            repository.getPost(id)
                    .doOnSubscribe {
                        view.showProgress(true)
                    }
                    .doAfterTerminate {
                        view.showProgress(false)
                    }
                    .subscribe({
                        view.onBlog(it.first, it.second)
                    }, {
                        // Any Retrofit HTTP error status counts as an internet error here, the
                        // same as a timeout.
                        when (it) {
                            is HttpException, is SocketTimeoutException -> view.onInternetError()
                            else -> view.onInnerError()
                        }
                    })
        }
    }
}
