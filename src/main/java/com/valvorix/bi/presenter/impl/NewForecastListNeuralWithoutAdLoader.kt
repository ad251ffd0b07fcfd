/*
 * Loads the neural forecast list and blog posts together without requesting ads. It shows progress
 * first and returns the Disposable from subscribing the without-ad consumers.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.jvm.functions.Function0

internal class NewForecastListNeuralWithoutAdLoader(
        val presenter: ForecastListPresenterImpl,
        private val testId: String,
        private val matchId: String?,
        private val offset: Int?
) : Function0<Disposable> {

    override fun invoke(): Disposable {
        presenter.view.showProgress()

        // zip emits once both sources have produced an item. An error from either one goes to the
        // error consumer.
        return Observable
                .zip(
                        presenter.forecastRepository.getForecastListNeural(testId, matchId, offset).toObservable(),
                        presenter.blogRepository.getPostList(10).toObservable(),
                        NewForecastListNeuralWithoutAdCombiner
                )
                .subscribe(
                        NewForecastListNeuralWithoutAdConsumer(this),
                        NewForecastListNeuralWithoutAdErrorConsumer(this)
                )
    }
}
