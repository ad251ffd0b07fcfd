/*
 * Merges the four zipped results into one Quadruple. It keeps only the blog post list from the
 * third result and drops its page info.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.PageInfoModel
import com.valvorix.bi.utils.Quadruple
import io.reactivex.functions.Function4

internal object NewForecastListNeuralWithAdCombiner :
        Function4<List<ForecastModel>, AdsModel, Pair<PageInfoModel?, List<BlogPostModel>>, AdsModel,
                Quadruple<List<ForecastModel>, AdsModel, List<BlogPostModel>, AdsModel>> {

    /**
     * The order matters. t2 is the bet-of-the-day ad and t4 is the native ad, matching the source
     * order in NewForecastListNeuralWithAdLoader's zip and the destructuring in its consumer.
     */
    override fun apply(
            t1: List<ForecastModel>,
            t2: AdsModel,
            t3: Pair<PageInfoModel?, List<BlogPostModel>>,
            t4: AdsModel
    ) = Quadruple(t1, t2, t3.second, t4)
}
