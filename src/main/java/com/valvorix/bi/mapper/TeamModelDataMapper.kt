/*
 * Maps team data from search queries, team fragments and stored entities into team models. The
 * list search methods go through the private transformSearch, which returns null for a missing
 * fragment. transformNonNullSearch and transformNonNull serve callers that already hold a
 * fragment.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.SearchListQuery
import com.valvorix.bi.SearchTeamQuery
import com.valvorix.bi.data.entity.TeamEntity
import com.valvorix.bi.fragment.TeamFragment
import com.valvorix.bi.fragment.TeamSearchFragment
import com.valvorix.bi.model.TeamModel
import com.valvorix.bi.model.search.SearchTeamModel

class TeamModelDataMapper {

    private fun transformSearch(entity: TeamSearchFragment?): SearchTeamModel? =
            entity?.run { SearchTeamModel(id, name, logo,
                    viewerHasInFavorites = viewerHasInFavorites) }

    fun transformNonNullSearch(entity: TeamSearchFragment): SearchTeamModel =
        entity.run {
            SearchTeamModel(id, name, logo,
                viewerHasInFavorites = viewerHasInFavorites)
        }

    fun transformNonNull(entity: TeamFragment): TeamModel =
        TeamModel(
            id = entity.id,
            name = entity.name,
            logo = entity.logo
        )

    /**
     * Null items and items without a team search fragment are left out of the result.
     */
    fun transformSearchListNullable(list: List<SearchTeamQuery.List?>?): List<SearchTeamModel>? =
            list?.mapNotNull { transformSearch(it?.fragments?.teamSearchFragment) }

    fun transformListSearch(list: List<SearchListQuery.List1>): List<SearchTeamModel> =
            list.mapNotNull { transformSearch(it.fragments.teamSearchFragment) }

    /**
     * A missing id or name becomes an empty string, and the logo is passed through as it is.
     */
    fun transform(entity: TeamEntity?): TeamModel? =
            entity?.run { TeamModel(id ?: "", name ?: "", logo) }

    /**
     * Returns the first team with the given id. Returns null for a null id, a null list or no
     * match.
     */
    fun fromId(id: String?, teams: List<TeamEntity>?): TeamEntity? =
            if (id != null) teams?.firstOrNull { id==it.id } else null

}
