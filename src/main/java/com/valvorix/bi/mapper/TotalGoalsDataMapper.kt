/*
 * Turns a stored total-goals statistic entity and an included-teams response into a nested model
 * tree for three match periods. transform hands both inputs to multiLet and builds one
 * MatchPeriodTotalGoalsModel per period: the full match read from baseTime, the first half from
 * firstHalf, and the second half from secondHalf. Each period holds five threshold models, from
 * overHalf up to overFourAndAHalf, followed by the home and away team names. Every threshold
 * helper reads the same four entity paths: each team's allMatches and homeAwayMatches. The class
 * keeps no state, so the result depends only on the two arguments.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.MatchStatisticTotalGoalsEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.MatchPeriodTotalGoalsModel
import com.valvorix.bi.model.MatchStatisticTotalGoalsModel
import com.valvorix.bi.model.MatchTeamTotalGoalsModel
import com.valvorix.bi.model.MatchTotalGoalsModel
import com.valvorix.bi.model.TotalGoalsModel
import com.valvorix.bi.utils.multiLet

/**
 * Has no fields or constructor parameters, so one instance can serve any number of transform calls
 * in any order, and calls never affect each other.
 */
class TotalGoalsDataMapper {
    /**
     * The lambda receives both inputs as non-null values, because the private helpers it calls
     * take non-null parameters; what transform returns when either input is null is decided by
     * multiLet. The three period models are passed to MatchStatisticTotalGoalsModel positionally
     * as full match, first half, second half. Inside each period the order is the five thresholds
     * in ascending order, then home name, then away name. Arguments of the same type can be
     * swapped without a compile error, so keep this order exactly. Each team name is looked up
     * three times with identical inputs, so all three periods carry the same name.
     */
    fun transform(
        entity: MatchStatisticTotalGoalsEntity?,
        response: IncludeResponse?
    ) = multiLet(entity, response) { totalGoals, responseData ->
        MatchStatisticTotalGoalsModel(
            MatchPeriodTotalGoalsModel(
                getFullMatchOverHalfTotalGoalsModel(totalGoals),
                getFullMatchOverOneAndAHalfTotalGoalsModel(totalGoals),
                getFullMatchOverTwoAndAHalfTotalGoalsModel(totalGoals),
                getFullMatchOverThreeAndAHalfTotalGoalsModel(totalGoals),
                getFullMatchOverFourAndAHalfTotalGoalsModel(totalGoals),
                getHomeTeamName(totalGoals, responseData),
                getAwayTeamName(totalGoals, responseData)
            ),
            MatchPeriodTotalGoalsModel(
                getFirstTimeOverHalfTotalGoalsModel(totalGoals),
                getFirstTimeOverOneAndAHalfTotalGoalsModel(totalGoals),
                qetFirstTimeOverTwoAndAHalfTotalGoalsModel(totalGoals),
                getFirstTimeOverThreeAndAHalfTotalGoalsModel(totalGoals),
                getFirstTimeOverFourAndAHalfTotalGoalsModel(totalGoals),
                getHomeTeamName(totalGoals, responseData),
                getAwayTeamName(totalGoals, responseData)
            ),
            MatchPeriodTotalGoalsModel(
                getSecondTimeOverHalfTotalGoalsModel(totalGoals),
                getSecondTimeOverOneAndAHalfTotalGoalsModel(totalGoals),
                qetSecondTimeOverTwoAndAHalfTotalGoalsModel(totalGoals),
                getSecondTimeOverThreeAndAHalfTotalGoalsModel(totalGoals),
                getSecondTimeOverFourAndAHalfTotalGoalsModel(totalGoals),
                getHomeTeamName(totalGoals, responseData),
                getAwayTeamName(totalGoals, responseData)
            )
        )
    }

    // Team ids in the include block are numeric, the entity keeps them as strings
    private fun getHomeTeamName(
        entity: MatchStatisticTotalGoalsEntity,
        responseData: IncludeResponse
    ): String? =
        responseData.teams?.find { it.id.toString() == entity.homeTeam?.teamId }?.name

    /**
     * Works like the home lookup but keys on awayTeam.teamId, and the result goes in the last slot
     * of every period model. Example: teams holds ids 7 and 12, and awayTeam.teamId is "12";
     * 12.toString() is "12", so the name of team 12 is returned. A teamId of "012" matches nothing
     * and gives null. A null teams list, a null awayTeam or a null teamId also gives null. find
     * stops at the first match, so a duplicated id resolves to whichever team comes first in the
     * list.
     */
    private fun getAwayTeamName(
        entity: MatchStatisticTotalGoalsEntity,
        responseData: IncludeResponse
    ): String? =
        responseData.teams?.find { it.id.toString() == entity.awayTeam?.teamId }?.name

    /**
     * Builds the layout that every threshold helper repeats: home team first, then away team. Each
     * team gets two TotalGoalsModel values, allMatches first and homeAwayMatches second, and each
     * value is built from goalsOver then matches. Every read is a safe-call chain, so a missing
     * link nulls only the fields below it, and the model objects are always created. Example: if
     * homeTeam.homeAwayMatches is null, the home team's second TotalGoalsModel gets null for both
     * fields while the other three stay filled. This helper reads the baseTime segment at the
     * overHalf key and fills the first slot of the full-match period.
     */
    private fun getFullMatchOverHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) = MatchTotalGoalsModel(
        MatchTeamTotalGoalsModel(
            TotalGoalsModel(
                entity.homeTeam?.allMatches?.baseTime?.overHalf?.goalsOver,
                entity.homeTeam?.allMatches?.baseTime?.overHalf?.matches
            ),
            TotalGoalsModel(
                entity.homeTeam?.homeAwayMatches?.baseTime?.overHalf?.goalsOver,
                entity.homeTeam?.homeAwayMatches?.baseTime?.overHalf?.matches
            )
        ),
        MatchTeamTotalGoalsModel(
            TotalGoalsModel(
                entity.awayTeam?.allMatches?.baseTime?.overHalf?.goalsOver,
                entity.awayTeam?.allMatches?.baseTime?.overHalf?.matches
            ),
            TotalGoalsModel(
                entity.awayTeam?.homeAwayMatches?.baseTime?.overHalf?.goalsOver,
                entity.awayTeam?.homeAwayMatches?.baseTime?.overHalf?.matches
            )
        )
    )

    /**
     * Same layout as the overHalf helper, but reads the overOneAndAHalf key of baseTime for both
     * teams. The result is the second threshold argument of the full-match period in transform.
     * The threshold key appears eight times here, and all eight must change together: a single
     * mismatched path would mix two thresholds inside one model without any compile error.
     */
    private fun getFullMatchOverOneAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.baseTime?.overOneAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.baseTime?.overOneAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.baseTime?.overOneAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.baseTime?.overOneAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.baseTime?.overOneAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.baseTime?.overOneAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.baseTime?.overOneAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.baseTime?.overOneAndAHalf?.matches
                )
            )
        )

    /**
     * Reads the overTwoAndAHalf key of baseTime and fills the third slot of the full-match period.
     * The home side reads homeTeam paths and the away side reads awayTeam paths, and the two are
     * never combined. Each TotalGoalsModel therefore describes one team over one set of matches; a
     * total across both teams, if needed, has to be computed elsewhere.
     */
    private fun getFullMatchOverTwoAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.baseTime?.overTwoAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.baseTime?.overTwoAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.baseTime?.overTwoAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.baseTime?.overTwoAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.baseTime?.overTwoAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.baseTime?.overTwoAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.baseTime?.overTwoAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.baseTime?.overTwoAndAHalf?.matches
                )
            )
        )

    /**
     * Reads the overThreeAndAHalf key of baseTime and becomes the fourth full-match slot.
     * goalsOver and matches are copied as they are, with no arithmetic. A zero or null matches
     * value reaches the model unchanged, so any ratio computed later must handle that case itself.
     */
    private fun getFullMatchOverThreeAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.baseTime?.overThreeAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.baseTime?.overThreeAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.baseTime?.overThreeAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.baseTime?.overThreeAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.baseTime?.overThreeAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.baseTime?.overThreeAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.baseTime?.overThreeAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.baseTime?.overThreeAndAHalf?.matches
                )
            )
        )

    /**
     * Reads the overFourAndAHalf key of baseTime, the last threshold of the full-match period.
     * Adding another threshold would take a new helper in all three periods, plus a new
     * constructor slot placed before the team names in each MatchPeriodTotalGoalsModel built by
     * transform.
     */
    private fun getFullMatchOverFourAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.baseTime?.overFourAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.baseTime?.overFourAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.baseTime?.overFourAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.baseTime?.overFourAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.baseTime?.overFourAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.baseTime?.overFourAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.baseTime?.overFourAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.baseTime?.overFourAndAHalf?.matches
                )
            )
        )

    /**
     * Starts the first-half group. The layout is the same as the full-match helpers, but every
     * path goes through firstHalf instead of baseTime. This one reads the overHalf key and fills
     * the first threshold slot of the second period model in transform.
     */
    private fun getFirstTimeOverHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.firstHalf?.overHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.firstHalf?.overHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.firstHalf?.overHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.firstHalf?.overHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.firstHalf?.overHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.firstHalf?.overHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.firstHalf?.overHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.firstHalf?.overHalf?.matches
                )
            )
        )

    /**
     * Reads the overOneAndAHalf key under firstHalf for both teams' allMatches and
     * homeAwayMatches. It fills the second threshold slot of the first-half period.
     */
    private fun getFirstTimeOverOneAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.firstHalf?.overOneAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.firstHalf?.overOneAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.firstHalf?.overOneAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.firstHalf?.overOneAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.firstHalf?.overOneAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.firstHalf?.overOneAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.firstHalf?.overOneAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.firstHalf?.overOneAndAHalf?.matches
                )
            )
        )

    /**
     * transform calls this helper under this exact name for the third threshold slot of the
     * first-half period, so renaming it means updating that call too. It reads the overTwoAndAHalf
     * key under firstHalf, and the null handling is the same: a missing segment on either team
     * nulls only that team's fields.
     */
    private fun qetFirstTimeOverTwoAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.firstHalf?.overTwoAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.firstHalf?.overTwoAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.firstHalf?.overTwoAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.firstHalf?.overTwoAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.firstHalf?.overTwoAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.firstHalf?.overTwoAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.firstHalf?.overTwoAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.firstHalf?.overTwoAndAHalf?.matches
                )
            )
        )

    /**
     * Reads the overThreeAndAHalf key under firstHalf and fills the fourth threshold slot of the
     * first-half period. Its paths differ from the full-match version only in the firstHalf
     * segment name.
     */
    private fun getFirstTimeOverThreeAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.firstHalf?.overThreeAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.firstHalf?.overThreeAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.firstHalf?.overThreeAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.firstHalf?.overThreeAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.firstHalf?.overThreeAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.firstHalf?.overThreeAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.firstHalf?.overThreeAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.firstHalf?.overThreeAndAHalf?.matches
                )
            )
        )

    /**
     * Reads the overFourAndAHalf key under firstHalf and closes the first-half group. In
     * transform, the home and away names follow this value in the constructor call.
     */
    private fun getFirstTimeOverFourAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.firstHalf?.overFourAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.firstHalf?.overFourAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.firstHalf?.overFourAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.firstHalf?.overFourAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.firstHalf?.overFourAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.firstHalf?.overFourAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.firstHalf?.overFourAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.firstHalf?.overFourAndAHalf?.matches
                )
            )
        )

    /**
     * Starts the second-half group, where every path goes through secondHalf. This one reads the
     * overHalf key and fills the first threshold slot of the third period model in transform. If
     * the entity has no secondHalf data for a team, that team's four fields in every second-half
     * helper come out null.
     */
    private fun getSecondTimeOverHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.secondHalf?.overHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.secondHalf?.overHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.secondHalf?.overHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.secondHalf?.overHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.secondHalf?.overHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.secondHalf?.overHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.secondHalf?.overHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.secondHalf?.overHalf?.matches
                )
            )
        )

    /**
     * Reads the overOneAndAHalf key under secondHalf for both teams. It is the second threshold
     * argument of the second-half period.
     */
    private fun getSecondTimeOverOneAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.secondHalf?.overOneAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.secondHalf?.overOneAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.secondHalf?.overOneAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.secondHalf?.overOneAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.secondHalf?.overOneAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.secondHalf?.overOneAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.secondHalf?.overOneAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.secondHalf?.overOneAndAHalf?.matches
                )
            )
        )

    /**
     * transform calls this helper under this exact name for the third threshold slot of the
     * second-half period. It reads the overTwoAndAHalf key under secondHalf, using the same
     * home-then-away and allMatches-then-homeAwayMatches order as every other helper.
     */
    private fun qetSecondTimeOverTwoAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.secondHalf?.overTwoAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.secondHalf?.overTwoAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.secondHalf?.overTwoAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.secondHalf?.overTwoAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.secondHalf?.overTwoAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.secondHalf?.overTwoAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.secondHalf?.overTwoAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.secondHalf?.overTwoAndAHalf?.matches
                )
            )
        )

    /**
     * Reads the overThreeAndAHalf key under secondHalf and fills the fourth threshold slot of the
     * second-half period.
     */
    private fun getSecondTimeOverThreeAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.secondHalf?.overThreeAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.secondHalf?.overThreeAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.secondHalf?.overThreeAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.secondHalf?.overThreeAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.secondHalf?.overThreeAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.secondHalf?.overThreeAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.secondHalf?.overThreeAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.secondHalf?.overThreeAndAHalf?.matches
                )
            )
        )

    /**
     * Reads the overFourAndAHalf key under secondHalf, the fifth and last threshold of the final
     * period. transform places the two team names directly after it to complete the third
     * MatchPeriodTotalGoalsModel.
     */
    private fun getSecondTimeOverFourAndAHalfTotalGoalsModel(entity: MatchStatisticTotalGoalsEntity) =
        MatchTotalGoalsModel(
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.homeTeam?.allMatches?.secondHalf?.overFourAndAHalf?.goalsOver,
                    entity.homeTeam?.allMatches?.secondHalf?.overFourAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.homeTeam?.homeAwayMatches?.secondHalf?.overFourAndAHalf?.goalsOver,
                    entity.homeTeam?.homeAwayMatches?.secondHalf?.overFourAndAHalf?.matches
                )
            ),
            MatchTeamTotalGoalsModel(
                TotalGoalsModel(
                    entity.awayTeam?.allMatches?.secondHalf?.overFourAndAHalf?.goalsOver,
                    entity.awayTeam?.allMatches?.secondHalf?.overFourAndAHalf?.matches
                ),
                TotalGoalsModel(
                    entity.awayTeam?.homeAwayMatches?.secondHalf?.overFourAndAHalf?.goalsOver,
                    entity.awayTeam?.homeAwayMatches?.secondHalf?.overFourAndAHalf?.matches
                )
            )
        )
}
