/*
 * Starts the match forecast load when invoked. It shows progress, combines the per-match forecast
 * list with the neural list, and subscribes the success and error consumers. It returns the
 * Disposable so the caller can cancel the load.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.jvm.functions.Function0

internal class MatchForecastListDataLoader(
        val presenter: ForecastListPresenterImpl,
        private val matchId: String,
        private val userIds: List<String>,
        private val testId: String,
        private val offset: Int?
) : Function0<Disposable> {

    override fun invoke(): Disposable {
        presenter.view.showProgress()
        // combineLatest emits nothing until both sources have emitted. An error in either one ends
        // the stream through the error consumer, which hides progress.
        return Observable
                .combineLatest(
                        presenter.forecastRepository.getForecastList(listOf(matchId), userIds).toObservable(),
                        presenter.forecastRepository.getForecastListNeural(testId, matchId, offset = offset).toObservable(),
                        MatchWithoutAdCombineFunction
                )
                .subscribe(
                        MatchForecastListDataConsumer(this),
                        MatchForecastListDataErrorConsumer(this)
                )
    }
}
