/*
 * Places a bet through a GraphQL mutation and returns the created bet as a PlacedBetModel.
 * placeBet builds a BetInput from the odds id, the amount as a Double, the rate and three optional
 * fields. It runs the mutation as an Rx Single on the io scheduler, with results observed on the
 * main thread. Where the code of the first GraphQL error is known, it becomes a bet-specific
 * exception. Otherwise the betInfoFragment is mapped with PlacedBetModelDataMapper.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.valvorix.bi.BetMutation
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.exceptions.bets.BetLimitException
import com.valvorix.bi.exceptions.bets.MatchEndedException
import com.valvorix.bi.exceptions.bets.MatchStartedException
import com.valvorix.bi.exceptions.bets.NotEnoughCreditsException
import com.valvorix.bi.exceptions.bets.RateChangeException
import com.valvorix.bi.mapper.PlacedBetModelDataMapper
import com.valvorix.bi.model.PlacedBetModel
import com.valvorix.bi.repository.BetRepository
import com.valvorix.bi.type.BetInput
import com.valvorix.bi.utils.getErrorCode
import com.valvorix.bi.utils.getNewRate

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BetRepositoryImpl(
    private val service: ApolloClient
) : BetRepository {

    private val placedBetModelDataMapper = PlacedBetModelDataMapper()

    override fun placeBet(
        oddsId: String,
        needToBet: Int,
        rate: Float,
        description: String?,
        parentId: String?,
        isClosed: Boolean
    ): Single<PlacedBetModel> {

        val double = rate.toString().toDouble()
        return Rx2ApolloExtension.from(
            service.mutate(
                BetMutation(
                    BetInput(
                        oddsId, needToBet.toDouble(), double,
                        Input.optional(description),
                        Input.optional(parentId),
                        Input.optional(isClosed)
                    )
                )
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { response ->
                response.errors().firstOrNull()?.apply {
                    // A throw here fails the Single, so the map step below never runs for a
                    // rejected bet.
                    checkErrors(this)
                }
            }
            .map { response ->
                (response.data()
                    ?.betMutations
                    ?.create
                    ?.fragments
                    ?.betInfoFragment).let {
                    // A missing data, betMutations, create or fragment level reaches the mapper as
                    // null.
                    placedBetModelDataMapper.transform(it)
                }
            }
    }

    /**
     * rate_changed carries the value that getNewRate reads from the error. Unlisted codes return
     * normally, and mapping continues.
     */
    private fun checkErrors(e: Error) {
        when (e.getErrorCode()) {
            "match_finished" -> throw MatchEndedException()
            "match_started" -> throw MatchStartedException()
            "rate_changed" -> throw RateChangeException(e.getNewRate())
            "bet_limit_for_odds" -> throw BetLimitException()
            "not_enough_credits" -> throw NotEnoughCreditsException()
        }
    }
}
