/*
 * Pairs the neural forecast list with only the blog post list, dropping the page info, for
 * NewForecastListNeuralWithoutAdConsumer.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.PageInfoModel
import io.reactivex.functions.BiFunction

internal object NewForecastListNeuralWithoutAdCombiner :
        BiFunction<List<ForecastModel>, Pair<PageInfoModel?, List<BlogPostModel>>,
                Pair<List<ForecastModel>, List<BlogPostModel>>> {

    override fun apply(
            t1: List<ForecastModel>,
            t2: Pair<PageInfoModel?, List<BlogPostModel>>
    ) = Pair(t1, t2.second)
}
