/*
 * Maps tournament data from three inputs. Search fragments become SearchTournamentModel,
 * tournament fragments become NewTournamentModel, and TournamentEntity records become
 * TournamentModel. All three hand country data to one shared CountryModelDataMapper. fromId finds
 * a tournament by id within an entity list.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.SearchListQuery
import com.valvorix.bi.SearchTournamentQuery
import com.valvorix.bi.data.entity.TournamentEntity
import com.valvorix.bi.fragment.TournamentFragment
import com.valvorix.bi.fragment.TournamentSearchFragment
import com.valvorix.bi.model.NewTournamentModel
import com.valvorix.bi.model.TournamentModel
import com.valvorix.bi.model.search.SearchTournamentModel

class TournamentModelDataMapper(
    private val countryMapper: CountryModelDataMapper = CountryModelDataMapper()
) {

    fun transformListSearch(list: List<SearchListQuery.List3>): List<SearchTournamentModel> {
        return list.mapNotNull { transform(it.fragments.tournamentSearchFragment) }
    }

    /**
     * A null collection gives null. Null items, and items without a search fragment, are skipped.
     */
    fun transformListNullableSearch(collection: List<SearchTournamentQuery.List?>?): List<SearchTournamentModel>? {
        return collection?.mapNotNull { transform(it?.fragments?.tournamentSearchFragment) }
    }

    fun transform(entity: TournamentSearchFragment?): SearchTournamentModel? {
        return entity?.let { transformNonNullSearch(it) }
    }

    fun transformNonNullSearch(entity: TournamentSearchFragment): SearchTournamentModel =
        SearchTournamentModel(
            entity.id,
            entity.name,
            countryMapper.transformListSearch(entity.countries),
            entity.logo,
            viewerHasInFavorites = entity.viewerHasInFavorites
        )

    fun transformNonNull(entity: TournamentFragment): NewTournamentModel =
        NewTournamentModel(
            entity.id,
            entity.name,
            countryMapper.transformList(entity.countries),
            entity.logo
        )

    /**
     * A null list gives null. Each element is non-null and maps to a non-null model, so the output
     * has the same length as the input.
     */
    fun transform(collection: List<TournamentEntity>?): List<TournamentModel>? {
        return collection?.mapNotNull { transform(it) }
    }

    /**
     * Only the flag goes through the country mapper. tagId and priority are copied as they are.
     */
    fun transform(entity: TournamentEntity?): TournamentModel? {
        return entity?.let {
            TournamentModel(
                it.id,
                it.name,
                it.tagId,
                it.priority,
                countryMapper.transform(it.flag),
                it.logo
            )
        }
    }

    /**
     * Returns the first tournament whose id equals the given id. Returns null if there is no such
     * tournament or if either argument is null.
     */
    fun fromId(id: String?, tournaments: List<TournamentEntity>?): TournamentEntity? {
        return if (tournaments == null || id == null) {
            null
        } else {
            tournaments.find { id == it.id }
        }
    }
}
