/*
 * Checks, with no network, how a ForecastList response becomes app models. A hand-written JSON
 * body goes through the generated query's parse. Its pageInfo fragment then goes through
 * PageInfoModelDataMapper, and its bet list through ForecastModelDataMapper. The two bets cover
 * both shapes the mapper must handle: an open, fully described pick, and a closed, paywalled one
 * whose odds and description are null.
 */
package com.valvorix.bi.forecast

import com.apollographql.apollo.api.Input
import com.valvorix.bi.ForecastListQuery
import com.valvorix.bi.mapper.ForecastModelDataMapper
import com.valvorix.bi.mapper.PageInfoModelDataMapper
import com.valvorix.bi.model.PageInfoModel
import com.valvorix.bi.type.BetState
import com.valvorix.bi.type.BetsFormItemState
import com.valvorix.bi.type.MatchState
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A ForecastList response written by hand, read through the query's own parse and the app's mappers. */
class ForecastListParseTest {

    /**
     * Every object carries its __typename next to the fields the query selects. The second bet has
     * null odds, a null description and an empty betsForm.
     */
    private val response = """
        {"data": {"bets": {"__typename": "BetList",
          "list": [
            {"__typename": "Bet", "id": "71", "name": "1", "fullName": "Arsenal win", "amount": 250.0,
             "description": "Home side in form.", "rate": 1.85, "ctime": 1700000000, "state": "OPEN", "amountWin": 0.0,
             "likesCount": 4, "commentsCount": 2, "repeatsCount": 1, "sharesCount": 0, "sponsored": false,
             "wasLiked": true, "isClosed": false, "isPaywalled": false,
             "user": {"__typename": "User", "id": "2", "name": "Lucia Goals", "roi": 12.5, "avatar": null, "winRate": 54.5,
                      "betsForm": [{"__typename": "BetsFormItem", "state": "WIN"}, {"__typename": "BetsFormItem", "state": "LOSE"}]},
             "odds": {"__typename": "Odds", "id": "50191", "type": "1", "rate": 1.87, "mtime": 1699990000, "link": null,
                      "name": "1", "fullName": "Arsenal win", "line": {"__typename": "OddsLine", "type": "1x2", "name": "1X2"}},
             "match": {"__typename": "Match", "id": "5019", "startTime": 1700090000, "minute": null, "minuteExtra": null,
                       "stageName": null, "betsCount": 3, "state": "NOT_STARTED",
                       "homeTeam": {"__typename": "TeamMatch", "score": null, "penaltyWin": null,
                                    "team": {"__typename": "Team", "id": "101", "name": "Arsenal", "logo": null}},
                       "awayTeam": {"__typename": "TeamMatch", "score": null, "penaltyWin": null,
                                    "team": {"__typename": "Team", "id": "105", "name": "Chelsea", "logo": null}},
                       "tournament": {"__typename": "Tournament", "id": "11", "name": "Premier League", "logo": null,
                                      "countries": [{"__typename": "Country", "id": "1", "name": "England"}]}}},
            {"__typename": "Bet", "id": "72", "name": "", "fullName": "", "amount": 200.0,
             "description": null, "rate": 2.02, "ctime": 1700000100, "state": "WIN", "amountWin": 404.0,
             "likesCount": 0, "commentsCount": 0, "repeatsCount": 0, "sharesCount": 0, "sponsored": false,
             "wasLiked": false, "isClosed": true, "isPaywalled": true,
             "user": {"__typename": "User", "id": "2", "name": "Lucia Goals", "roi": 12.5, "avatar": null, "winRate": 54.5, "betsForm": []},
             "odds": null,
             "match": {"__typename": "Match", "id": "5013", "startTime": 1699900000, "minute": 90, "minuteExtra": 0,
                       "stageName": "Ended", "betsCount": 2, "state": "FINISHED",
                       "homeTeam": {"__typename": "TeamMatch", "score": 2, "penaltyWin": null,
                                    "team": {"__typename": "Team", "id": "101", "name": "Arsenal", "logo": null}},
                       "awayTeam": {"__typename": "TeamMatch", "score": 1, "penaltyWin": null,
                                    "team": {"__typename": "Team", "id": "102", "name": "Everton", "logo": null}},
                       "tournament": {"__typename": "Tournament", "id": "11", "name": "Premier League", "logo": null, "countries": []}}}
          ],
          "pageInfo": {"__typename": "PageInfo", "totalCount": 41, "hasNextPage": true, "endCursor": "72"}}}}
    """

    @Test
    fun parsesTheForecastListWithItsFragmentsIntoForecastModels() {
        // These arguments only set the query's variables. parse reads whatever body it is given,
        // so the two bets are not filtered by them.
        val query = ForecastListQuery(Input.absent(), Input.optional(listOf("2")), Input.absent(), 20, Input.absent(), Input.absent())
        // The !! makes a missing data block fail the test here rather than in a later assertion.
        val data = query.parse(Buffer().writeUtf8(response)).data()!!

        val pageInfo = PageInfoModelDataMapper().transform(data.bets.pageInfo.fragments.pageInfoFragment)
        // The three values are totalCount, hasNextPage and endCursor, in that order.
        assertEquals(PageInfoModel(41, true, "72"), pageInfo)

        // Destructuring takes the mapped models in list order, so bet 71 must stay first in the
        // JSON.
        val (open, closed) = ForecastModelDataMapper().transform(data.bets.list)
        assertEquals("71", open.id)
        assertEquals("Arsenal win", open.fullName)
        // The JSON's 250.0 is expected as the Int 250. A Double would not equal it.
        assertEquals(250, open.amount)
        // The bet's rate comes out as a Float. 1.85 is kept apart from the odd's 1.87.
        assertEquals(1.85f, open.rate)
        assertEquals(1700000000L, open.ctime)
        assertEquals(BetState.OPEN, open.state)
        assertEquals(4, open.likesCount)
        assertEquals(2, open.commentsCount)
        // The JSON's repeatsCount is read back as repostCount.
        assertEquals(1, open.repostCount)
        assertTrue(open.wasLiked)
        assertEquals("Home side in form.", open.description)
        assertEquals("Lucia Goals", open.user.name)
        // The user's betsForm entries become betsStateList, in order: WIN, then LOSE.
        assertEquals(listOf(BetsFormItemState.WIN, BetsFormItemState.LOSE), open.user.betsStateList)
        assertEquals("50191", open.odds!!.id)
        assertEquals(1.87f, open.odds!!.rate)
        assertEquals("5019", open.match.id)
        // The match state string NOT_STARTED maps to the generated MatchState enum.
        assertEquals(MatchState.NOT_STARTED, open.match.state)
        assertEquals("Arsenal", open.match.homeTeam.team.name)
        assertEquals("Chelsea", open.match.awayTeam.team.name)

        // A paywalled pick comes without its odd and description, and keeps its flags.
        assertEquals(BetState.WIN, closed.state)
        // amountWin 404.0 is expected as a Float, unlike amount.
        assertEquals(404f, closed.amountWin)
        assertNull(closed.odds)
        assertNull(closed.description)
        // The closed pick keeps both flags even though its odds and description are null.
        assertTrue(closed.isClosed && closed.isPaywalled)
        assertFalse(open.isClosed || open.isPaywalled)
        // The final score 2 from homeTeam reaches the model as a number.
        assertEquals(2, closed.match.homeTeam.score)
        // An empty betsForm maps to an empty list, not to null.
        assertEquals(emptyList<BetsFormItemState>(), closed.user.betsStateList)
    }
}
