/*
 * Fetches match data from ApiRest and turns each response envelope into model objects for callers
 * of MatchRepository. Every method builds a request Observable, then a map step casts the
 * envelope's result to the expected entity type and passes it, usually with the envelope's
 * include, to one of the mapper fields. A cast that does not fit the payload throws inside map,
 * and RxJava delivers that to the subscriber as an error rather than throwing into the caller. All
 * methods except the live list chain subscribeNetwork before mapping. The mapper fields are the
 * only shared state, so one repository instance serves every request.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.entity.MatchEntity
import com.valvorix.bi.data.entity.MatchEventEntity
import com.valvorix.bi.data.entity.MatchLineupEntity
import com.valvorix.bi.data.entity.MatchStatisticEntity
import com.valvorix.bi.data.entity.MatchStatisticTotalGoalsEntity
import com.valvorix.bi.data.entity.MatchTeamsStatisticEntity
import com.valvorix.bi.data.entity.PopularOddsEntity
import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.mapper.MatchEventModelDataMapper
import com.valvorix.bi.mapper.MatchLineupMapper
import com.valvorix.bi.mapper.MatchModelDataMapper
import com.valvorix.bi.mapper.MatchStatisticModelDataMapper
import com.valvorix.bi.mapper.MatchTeamsStatisticModelDataMapper
import com.valvorix.bi.mapper.PopularOddsDataMapper
import com.valvorix.bi.mapper.TotalGoalsDataMapper
import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.model.MatchLineupModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.model.MatchStatisticModel
import com.valvorix.bi.model.MatchStatisticTotalGoalsModel
import com.valvorix.bi.model.MatchTeamsStatisticModel
import com.valvorix.bi.model.PopularOddsModel
import com.valvorix.bi.repository.MatchRepository
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.subscribeNetwork
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MatchRepositoryImpl(private val api: ApiRest) : MatchRepository {

    /**
     * The first five mappers use Kotlin's default synchronized lazy delegate, so each is built on
     * its first use and never if its method is never called; the last two are built together with
     * the repository.
     */
    private val matchMapper: MatchModelDataMapper by lazy { MatchModelDataMapper() }
    private val detailMapper: MatchStatisticModelDataMapper by lazy { MatchStatisticModelDataMapper() }
    private val matchEventMapper: MatchEventModelDataMapper by lazy { MatchEventModelDataMapper() }
    private val statisticTeamMapper: MatchTeamsStatisticModelDataMapper by lazy { MatchTeamsStatisticModelDataMapper() }
    private val matchLineupMapper: MatchLineupMapper by lazy { MatchLineupMapper() }
    private val matchStatisticTotalGoalsDataMapper = TotalGoalsDataMapper()
    private val popularOddsDataMapper = PopularOddsDataMapper()


    /**
     * Unlike getMatchList, the caller sets the limit here, and the request also carries two fixed
     * "default" arguments.
     */
    override fun getMatchListWithOdds(date: String,
                                      limit: Int,
                                      options: Map<String, String>): Observable<List<MatchModel>> =
        api.getMatchListWithOdds(date, limit, "default", "default", options)
                .subscribeNetwork()
                .map {
                    matchMapper.transform(it.result as List<MatchEntity>, it.include) as List<MatchModel>
                }


    override fun getHistoryMatchList(homeTeamId: String,
                                     awayTeamId: String,
                                     options: Map<String, String>): Observable<List<MatchModel>> =
        api.getHistoryMatchList(homeTeamId, awayTeamId, options)
                .subscribeNetwork()
                .map {
                    matchMapper.transform(it.result as List<MatchEntity>, it.include) as List<MatchModel>
                }

    override fun getMatchTeamsStatistic(matchId: String, options: HashMap<String, String>): Observable<MatchTeamsStatisticModel> {
        return api.getMatchTeamsStatistic(matchId, options)
                .subscribeNetwork()
                .map {
                    statisticTeamMapper.transform(it.result as MatchTeamsStatisticEntity, it.include) as MatchTeamsStatisticModel
                }
    }

    override fun getMatch(matchId: String, options: Map<String, String>): Observable<MatchModel> =
            api.getMatch(matchId, options)
                .subscribeNetwork()
                .map {
                    matchMapper.transform(it.result as MatchEntity, it.include) as MatchModel
                }

    override fun getMatchStatistic(matchId: String): Observable<MatchStatisticModel> =
            api.getMatchStatistic(matchId)
                .subscribeNetwork()
                .map {
                    // This is the only call that maps the result alone; the envelope's include is
                    // not passed to the mapper.
                    detailMapper.transform(it.result as MatchStatisticEntity) as MatchStatisticModel

                }


    override fun getMatchEvents(matchId: String, options: Map<String, String>): Observable<List<MatchEventModel>> =
            api.getMatchEvents(matchId, options)
                .subscribeNetwork()
                .map {
                    matchEventMapper.transform(it.result as List<MatchEventEntity>, it.include) as List<MatchEventModel>
                }

    /**
     * The limit sent here is fixed at 208, while getMatchListWithOdds takes its limit from the
     * caller.
     */
    override fun getMatchList(date: String, options: Map<String, String>): Observable<List<MatchModel>> =
            api.getMatchList(date, 208, options)
                .subscribeNetwork()
                .map {
                    matchMapper.transform(it.result as List<MatchEntity>, it.include) as List<MatchModel>
                }


    /**
     * Scheduling is set here with subscribeOn io and observeOn main thread instead of
     * subscribeNetwork, so the map below runs on the main thread. The stream is typed Any, so
     * subscribers must check what they get. A result of [] emits state's tillNextMatch value. A
     * result of null fails the null check, falls to the else branch, and orEmpty turns it into an
     * empty list, so the mapper's output for no matches is emitted instead of the countdown.
     */
    override fun getLiveMatchList(category: Int, option: HashMap<String, String>): Observable<Any> =
            api.getLiveMatchList(category, "default", "default", "default", option)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // An empty list means no live matches: emit the time until the next one instead
                        val result = it.result as List<*>?
                        if (result != null && result.isEmpty()) it.state?.tillNextMatch as Any
                        else matchMapper.transform((it.result as List<MatchEntity>?).orEmpty(), it.include) as Any
                    }

    override fun getMatchLineUp(matchId: String, options: HashMap<String, String>): Observable<MatchLineupModel> =

            api.getMatchLineup(matchId, options)
                .subscribeNetwork()
                .map {
                    // The mapper's output is returned without a cast, so its declared return type
                    // is already MatchLineupModel.
                    matchLineupMapper.transform(it.result as MatchLineupEntity, it.include)
                }


    /**
     * LocaleUtils.getLanguage() is evaluated when this method is called, not when the Observable
     * is subscribed. A returned Observable that is subscribed again later still sends the language
     * from the moment it was built.
     */
    override fun getPopularOdds(id: String, options: Map<String, String>): Observable<List<PopularOddsModel>> =
            api.getPopularOdds(LocaleUtils.getLanguage(), id, options)
                    .subscribeNetwork()
                    .map {
                        popularOddsDataMapper.transform(it.result as List<PopularOddsEntity>, it.include)
                    }

    /**
     * This call sends the language the same way as getPopularOdds, and its mapper output also
     * needs no cast.
     */
    override fun getGoalsStat(id: String, options: Map<String, String>): Observable<MatchStatisticTotalGoalsModel> =
            api.getGoalsStat(LocaleUtils.getLanguage(), id, options)
                    .subscribeNetwork()
                    .map {
                        matchStatisticTotalGoalsDataMapper.transform(it.result as MatchStatisticTotalGoalsEntity, it.include)
                    }
}
