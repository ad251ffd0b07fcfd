/*
 * Turns favorite records into FavoritesModel objects whose related team, tournament, user and
 * match are looked up in the IncludeResponse passed alongside them. Each favorite carries up to
 * four ids. For every id present, the matching mapper finds the included item and converts it, and
 * an absent id leaves that slot null.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.FavoritesEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.FavoritesModel

class FavoritesModelDataMapper {

    /**
     * The four helper mappers are lazy, so each is created on first use and then reused for all
     * later favorites.
     */
    private val teamMapper: TeamModelDataMapper by lazy { TeamModelDataMapper() }

    private val tournamentMapper: TournamentModelDataMapper by lazy { TournamentModelDataMapper() }

    private val userMapper: ProfileModelDataMapper by lazy { ProfileModelDataMapper() }

    private val matchMapper: MatchModelDataMapper by lazy { MatchModelDataMapper() }

    /**
     * A null list gives null; otherwise results keep input order.
     */
    fun transform(entityList: List<FavoritesEntity>?, response: IncludeResponse?)
            : List<FavoritesModel>? {
        var favoritesModelList: ArrayList<FavoritesModel>? = null
        if (entityList != null) {
            favoritesModelList = ArrayList()
            for (entity in entityList) {
                val favoritesModel = transform(entity, response)
                if (favoritesModel != null) {
                    favoritesModelList.add(favoritesModel)
                }
            }
        }
        return favoritesModelList
    }

    fun transform(entity: FavoritesEntity?, response: IncludeResponse?): FavoritesModel? {
        var favoritesModel: FavoritesModel? = null
        if (entity != null) {
            // The response may be null, in which case the safe calls hand null lists to the
            // lookups. A match is found by id in response.matches directly, and the whole response
            // is passed to the match mapper as well.
            favoritesModel = FavoritesModel(
                id = entity.id,
                teamId = entity.teamId,
                team = if (entity.teamId != null) teamMapper.transform(
                    teamMapper.fromId(
                        entity.teamId!!,
                        response?.teams
                    )
                ) else null,
                tournamentId = entity.tournamentId,
                tournament = if (entity.tournamentId != null) tournamentMapper.transform(
                    tournamentMapper.fromId(
                        entity.tournamentId!!,
                        response?.tournament
                    )
                ) else null,

                userId = entity.userId,
                user = if (entity.userId != null) userMapper.transform(
                    userMapper.fromId(
                        entity.userId!!,
                        response?.users
                    )
                ) else null,

                matchId = entity.matchId,
                match = if (entity.matchId != null) matchMapper.transform(
                    response?.matches?.find { it.id == entity.matchId },
                    response
                ) else null
            )
        }
        return favoritesModel
    }
}
