package com.valvorix.bi.mapper

import com.valvorix.bi.ForecastListQuery
import com.valvorix.bi.SmartForecastListQuery
import com.valvorix.bi.SubscriptionForecastListQuery
import com.valvorix.bi.fragment.ForecastFull
import com.valvorix.bi.model.ForecastModel
import java.util.Collections

class ForecastModelDataMapper {

    private val userMapper: ProfileModelDataMapper by lazy { ProfileModelDataMapper() }

    private val oddsMapper: OddsModelDataMapper by lazy { OddsModelDataMapper() }

    private val matchMapper: MatchModelDataMapper by lazy { MatchModelDataMapper() }

    /**
     * A null list gives an empty list, never null. Forecasts that map to null are dropped, so the
     * result can be shorter than the input.
     */
    fun transform(entityList: List<ForecastListQuery.List>?): List<ForecastModel> {
        var forecastModelList: List<ForecastModel> = Collections.emptyList<ForecastModel>()
        entityList?.let {
            val modelList = ArrayList<ForecastModel>()
            for (entity in it) {
                val forecastModel = transform(entity.fragments.forecastFull)
                forecastModel?.let { model ->
                    modelList.add(model)
                }
            }
            forecastModelList = modelList
        }
        return forecastModelList
    }

    /**
     * Same rules as transform above. Only the query type differs, and it reads the same
     * ForecastFull fragment.
     */
    fun transformSmartList(entityList: List<SmartForecastListQuery.List>?): List<ForecastModel> {
        var forecastModelList: List<ForecastModel> = Collections.emptyList<ForecastModel>()
        entityList?.let {
            val modelList = ArrayList<ForecastModel>()
            for (entity in it) {
                val forecastModel = transform(entity.fragments.forecastFull)
                forecastModel?.let { model ->
                    modelList.add(model)
                }
            }
            forecastModelList = modelList
        }
        return forecastModelList
    }

    /**
     * Same rules as transform above, applied to the subscription query's ForecastFull fragment.
     */
    fun transformSubscriptionList(entityList: List<SubscriptionForecastListQuery.List>?): List<ForecastModel> {
        var forecastModelList: List<ForecastModel> = Collections.emptyList<ForecastModel>()
        entityList?.let {
            val modelList = ArrayList<ForecastModel>()
            for (entity in it) {
                val forecastModel = transform(entity.fragments.forecastFull)
                forecastModel?.let { model ->
                    modelList.add(model)
                }
            }
            forecastModelList = modelList
        }
        return forecastModelList
    }

    /**
     * amount is narrowed with toInt(), and rate and amountWin with toFloat(), which can lose
     * precision. repostCount and shareCount come from repeatsCount and sharesCount. user and match
     * are read without null checks, while odds may be null.
     */
    fun transform(entity: ForecastFull?): ForecastModel? {
        return entity?.let {
            ForecastModel(
                id = it.id,
                name = it.name,
                fullName = it.fullName,
                amount = it.amount.toInt(),
                rate = it.rate.toFloat(),
                ctime = it.ctime,
                state = it.state,
                amountWin = it.amountWin.toFloat(),
                likesCount = it.likesCount,
                commentsCount = it.commentsCount,
                repostCount = it.repeatsCount,
                shareCount = it.sharesCount,
                wasLiked = it.wasLiked,
                sponsored = it.sponsored,
                description = it.description,
                user = userMapper.transformNonNull(it.user.fragments.userInfoFragment),
                odds = oddsMapper.transformNullable(it.odds?.fragments?.oddsFragment),
                match = matchMapper.matchTransformNew(it.match.fragments.matchFragment),
                isClosed = it.isClosed,
                isPaywalled = it.isPaywalled
            )
        }
    }
}
