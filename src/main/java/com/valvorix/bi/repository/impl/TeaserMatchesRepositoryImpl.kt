/*
 * Requests teaser matches from the REST API for a timestamp range, a limit and extra filters, and
 * maps each response into a list of MatchModel.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.mapper.MatchModelDataMapper
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.repository.TeaserMatchesRepository
import com.valvorix.bi.utils.LocaleUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TeaserMatchesRepositoryImpl(private val api: ApiRest) :
    TeaserMatchesRepository {

    private val matchModelDataMapper = MatchModelDataMapper()

    override fun getMatchesForTeaser(
        timestampFrom: Int,
        timestampTo: Int,
        limit: Int,
        filters: Map<String, String>
    ): Single<List<MatchModel>> {
        // The current LocaleUtils language goes ahead of the caller's arguments. The mapper
        // combines result with include, and it runs on the main thread because it follows
        // observeOn.
        return api.getMatchesForTeaser(
            LocaleUtils.getLanguage(),
            timestampFrom,
            timestampTo,
            limit,
            filters
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                matchModelDataMapper.transform(it.result, it.include)
            }
    }
}
