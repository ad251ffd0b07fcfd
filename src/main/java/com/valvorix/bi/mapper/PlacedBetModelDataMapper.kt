/*
 * Maps a placed-bet fragment to a model and returns null for null. The amount is converted with
 * toInt(), and the match goes through MatchModelDataMapper.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.fragment.BetInfoFragment
import com.valvorix.bi.model.PlacedBetModel

class PlacedBetModelDataMapper {

    private val matchMapper = MatchModelDataMapper()

    fun transform(fragment: BetInfoFragment?) = fragment?.let {
        PlacedBetModel(
            amount = it.amount.toInt(),
            match = matchMapper.matchTransform(it.match.fragments.matchFragment)
        )
    }
}
