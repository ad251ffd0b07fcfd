/*
 * Maps odds from cached entities, resolved against an include response, into OddsModel, and from
 * query fragments into NewOddsModel. Line details go to a LineModelDataMapper that is created on
 * first use and shared by every method. The list methods call the single-item transforms, and
 * fromIds first resolves each id through response.odds.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.OddsEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.fragment.MatchSearchFragment
import com.valvorix.bi.fragment.OddsFragment
import com.valvorix.bi.model.NewOddsModel
import com.valvorix.bi.model.OddsModel
import java.util.Collections

class OddsModelDataMapper() {

    private val lineMapper by lazy {
        LineModelDataMapper()
    }

    /**
     * A null list gives null. Otherwise each entity maps, in input order, to one model, because
     * the single-item transform returns null only for null input.
     */
    fun transform(list: List<OddsEntity>?, response: IncludeResponse?): List<OddsModel>? {
        list?.run {
            val newList = ArrayList<OddsModel>()
            for (oddsEntity in this) {
                oddsEntity.let {
                    transform(oddsEntity, response)
                }?.let { newList.add(it) }
            }
            return newList
        }
        return null
    }

    fun transform(entity: OddsEntity?, response: IncludeResponse?): OddsModel? {
        return entity?.run {
            OddsModel(
                id = id,
                matchId = matchId,
                line = lineMapper.transform(entity.line),
                order = order,
                bookmakerId = bookmakerId,
                type = type,
                rate = rate,
                time = time,
                link = link,
                name = name,
                fullName = fullName,
                disabled = disabled
            )
        }
    }

    fun transformSearch(list: List<MatchSearchFragment.OddsList>?) = list?.map {
        transform(it.fragments.oddsFragment)
    }

    /**
     * The fragment's rate is converted with toFloat() for the model.
     */
    fun transform(entity: OddsFragment) = entity.run {
        NewOddsModel(
            id = id,
            line = lineMapper.transform(line.fragments.oddsLineFragment),
            type = type,
            rate = rate.toFloat(),
            mtime = mtime,
            link = link,
            name = name,
            fullName = fullName
        )
    }

    /**
     * Maps a fragment the same way as transform(OddsFragment) but returns null for a null
     * fragment, so a change to one body needs the same change in the other.
     */
    fun transformNullable(fragment: OddsFragment?) = fragment?.run {
        NewOddsModel(
            id = id,
            line = lineMapper.transform(line.fragments.oddsLineFragment),
            type = type,
            rate = rate.toFloat(),
            mtime = mtime,
            link = link,
            name = name,
            fullName = fullName
        )
    }

    /**
     * Each id is matched against response.odds, and ids with no match or with a null response are
     * skipped. For example, ids [a, b] where only b is in odds give one model. A null list gives
     * an empty list, not null.
     */
    fun fromIds(list: List<String>?, response: IncludeResponse?): List<OddsModel> =
        list?.run {
            val newList = ArrayList<OddsModel>()
            for (id in this) {
                transform(response?.odds?.find { id == it.id }, response)?.let {
                    newList.add(it)
                }
            }
            newList
        } ?: run {
            Collections.emptyList<OddsModel>()
        }
}
