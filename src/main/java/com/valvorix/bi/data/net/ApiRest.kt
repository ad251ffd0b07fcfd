/*
 * Declares the app's HTTP calls as a Retrofit interface, where each method only describes a
 * request and Retrofit builds the implementation. Paths without a leading slash are appended to
 * the configured base URL. Paths starting with a slash replace the base URL's path but keep its
 * scheme and host. Full URLs ignore the base URL. Most replies come wrapped in ApiResponse, whose
 * result holds the typed payload. The prize list and the two socket calls return bare bodies, and
 * Completable calls discard the body. Named query parameters carry the fixed filters, and each
 * entry in an options map adds one more query parameter.
 */
package com.valvorix.bi.data.net

import com.valvorix.bi.data.body.CentrifugoAuthBody
import com.valvorix.bi.data.body.FavoritesBody
import com.valvorix.bi.data.body.FeedbackBody
import com.valvorix.bi.data.body.SettingBody
import com.valvorix.bi.data.body.UnsubscribeBody
import com.valvorix.bi.data.entity.CentrifugoAuthEntity
import com.valvorix.bi.data.entity.CentrifugoCredentialsEntity
import com.valvorix.bi.data.entity.FavoritesEntity
import com.valvorix.bi.data.entity.FileEntity
import com.valvorix.bi.data.entity.MatchEntity
import com.valvorix.bi.data.entity.MatchEventEntity
import com.valvorix.bi.data.entity.MatchLineupEntity
import com.valvorix.bi.data.entity.MatchStatisticEntity
import com.valvorix.bi.data.entity.MatchStatisticTotalGoalsEntity
import com.valvorix.bi.data.entity.MatchTeamsStatisticEntity
import com.valvorix.bi.data.entity.OddsEntity
import com.valvorix.bi.data.entity.PopularOddsEntity
import com.valvorix.bi.data.entity.TournamentEntity
import com.valvorix.bi.data.entity.TournamentTableEntity
import com.valvorix.bi.data.entity.UserStatisticEntity
import com.valvorix.bi.data.net.response.ApiResponse
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.model.recommender.RecommenderModel

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The Observable, Single and Completable returns are cold: Retrofit's Rx adapter sends the request
 * on subscription, so subscribing twice sends two requests.
 */
interface ApiRest {

    /**
     * Uses the same endpoint as getMatchListWithOdds, but sends tournament_id in place of date.
     */
    @GET("mobile/v2/matches/with_odds/")
    fun getLiveMatchList(@Query("category_id") categoryId: Int,
                         @Query("bookmaker_id") bookmakerId: String,
                         @Query("line_type") lineType: String,
                         @Query("tournament_id") tournamentId: String,
                         @QueryMap options: HashMap<String, String>): Observable<ApiResponse<List<MatchEntity>>>

    /**
     * If options repeats a fixed key such as date, Retrofit sends both values rather than
     * replacing one, so the map should carry only extra filters.
     */
    @GET("mobile/v2/matches/with_odds/")
    fun getMatchListWithOdds(@Query("date") date: String,
                             @Query("category_id") categoryId: Int,
                             @Query("bookmaker_id") bookmakerId: String,
                             @Query("line_type") lineType: String,
                             @QueryMap options: Map<String, String>): Observable<ApiResponse<List<MatchEntity>>>

    /**
     * Plain match list for one date and category, from the endpoint without odds.
     * getHistoryMatchList reuses this path with team filters instead.
     */
    @GET("mobile/v2/matches/")
    fun getMatchList(@Query("date") date: String,
                     @Query("category_id") categoryId: Int,
                     @QueryMap options: Map<String, String>): Observable<ApiResponse<List<MatchEntity>>>

    /**
     * Takes no options map, so id is the only query parameter sent.
     */
    @GET("mobile/v2/match/stat/")
    fun getMatchStatistic(@Query("id") id: String): Observable<ApiResponse<MatchStatisticEntity>>

    @GET("mobile/v2/match/teams_stat/")
    fun getMatchTeamsStatistic(@Query("id") id: String,
                               @QueryMap options: HashMap<String, String>): Observable<ApiResponse<MatchTeamsStatisticEntity>>

    /**
     * Same matches path as getMatchList, but filtered by home_team and away_team instead of date
     * and category.
     */
    @GET("mobile/v2/matches/")
    fun getHistoryMatchList(@Query("home_team") homeTeamId: String,
                            @Query("away_team") awayTeamId: String,
                            @QueryMap options: Map<String, String>): Observable<ApiResponse<List<MatchEntity>>>

    /**
     * A full URL, so the base URL is ignored and language fills the {language} segment. count,
     * count_live and hour_range go out as integer query values. As a Single, it emits one response
     * or an error.
     */
    @GET("https://api.sportsportal.example/betting_insider/{language}/mobile/v2/matches/with_odds_for_teaser/")
    fun getMatchesForTeaser(@Path("language") language: String,
                            @Query("count") count: Int,
                            @Query("count_live") countLive: Int,
                            @Query("hour_range") hourRange: Int,
                            @QueryMap options: Map<String, String>): Single<ApiResponse<List<MatchEntity>>>

    /**
     * Unlike most paths here this one has no trailing slash, and the request path is used exactly
     * as written.
     */
    @GET("mobile/v2/match/events")
    fun getMatchEvents(@Query("id") id: String,
                       @QueryMap options: Map<String, String>): Observable<ApiResponse<List<MatchEventEntity>>>

    @GET("mobile/v2/match/lineup")
    fun getMatchLineup(@Query("id") id: String,
                       @QueryMap options: HashMap<String, String>): Observable<ApiResponse<MatchLineupEntity>>

    /**
     * The leading slash means this path replaces the base URL's path and keeps only its host. The
     * tournament-table and goals-stat calls below resolve the same way.
     */
    @GET("/betting_insider/{language}/mobile/v2/match/popular_odds/")
    fun getPopularOdds(@Path("language") language: String,
                       @Query("id") id: String,
                       @QueryMap options: Map<String, String>): Observable<ApiResponse<List<PopularOddsEntity>>>

    /**
     * Single match by id: result is one MatchEntity, not a list.
     */
    @GET("mobile/v2/match/")
    fun getMatch(@Query("id") id: String,
                 @QueryMap options: Map<String, String>): Observable<ApiResponse<MatchEntity>>

    /**
     * The reply uses the same FavoritesEntity list shape as followers, search and the add and
     * remove calls.
     */
    @GET("mobile/v2/user_favorites/")
    fun getFavoritesList(@Query("user_id") id: String,
                         @QueryMap options: Map<String, String>): Observable<ApiResponse<List<FavoritesEntity>>>

    /**
     * Subscribers of the given user_id, parsed into the same FavoritesEntity form as favorites.
     */
    @GET("mobile/v2/user_subscribers/")
    fun getFollowersList(@Query("user_id") id: String,
                         @QueryMap options: Map<String, String>): Observable<ApiResponse<List<FavoritesEntity>>>

    /**
     * match_ids is one string, so several ids must already be joined by the caller before this
     * call.
     */
    @GET("mobile/v2/odds_list/")
    fun getOddsList(@Query("match_ids") matchIds: String,
                    @QueryMap options: Map<String, String>): Observable<ApiResponse<List<OddsEntity>>>

    /**
     * category_id is the only query parameter; there is no options map.
     */
    @GET("mobile/v2/tournaments/")
    fun getTournamentList(@Query("category_id") categoryId: Int): Observable<ApiResponse<List<TournamentEntity>>>

    /**
     * has_odds and bookmaker_id are strings sent verbatim. The reply is still parsed as a
     * TournamentEntity list.
     */
    @GET("mobile/v2/tournaments/ids_by_day/")
    fun getTournamentIdListByDay(@Query("category_id") categoryId: Int,
                                 @Query("date") date: String,
                                 @Query("has_odds") hasOdds: String,
                                 @Query("bookmaker_id") bookmakerId: String): Observable<ApiResponse<List<TournamentEntity>>>

    /**
     * Returns Single rather than Observable, unlike the goals-stat call that shares its path form.
     */
    @GET("/betting_insider/{language}/mobile/v2/tournament/tables/")
    fun getTournamentTableStatistic(@Path("language") language: String,
                                    @Query("id") id: String,
                                    @QueryMap options: Map<String, String>): Single<ApiResponse<TournamentTableEntity>>

    @GET("/betting_insider/{language}/mobile/v2/match/teams_goals_stat/")
    fun getGoalsStat(@Path("language") language: String,
                     @Query("id") id: String,
                     @QueryMap options: Map<String, String>): Observable<ApiResponse<MatchStatisticTotalGoalsEntity>>

    /**
     * Retrofit URL-encodes text as a query value. Results share the FavoritesEntity shape.
     */
    @GET("mobile/v2/search/")
    fun search(@Query("text") text: String,
               @QueryMap options: Map<String, String>): Observable<ApiResponse<List<FavoritesEntity>>>

    /**
     * A full URL to a static JSON file. The body is parsed straight into a list of
     * SponsorDailyPrizeModel with no ApiResponse wrapper.
     */
    @GET("https://storage.prizehost.example/daily_bonus/daily_bonus_list.json")
    fun getDailyPrizeList(): Single<List<SponsorDailyPrizeModel>>

    /**
     * User statistics by id as a Single, with no options map.
     */
    @GET("mobile/v2/user/stat/")
    fun getUserStatistic(@Query("id") id: String): Single<ApiResponse<UserStatisticEntity>>

    /**
     * Sends FavoritesBody as JSON. The reply is parsed as a FavoritesEntity list.
     */
    @POST("mobile/v2/user_favorites/")
    @Headers("Content-Type: application/json")
    fun addFavorites(@Body body: FavoritesBody): Observable<ApiResponse<List<FavoritesEntity>>>

    @HTTP(method = "DELETE", path = "mobile/v2/user_favorites/", hasBody = true)
    @Headers("Content-Type: application/json")
    fun removeFavorites(@Body body: FavoritesBody): Observable<ApiResponse<List<FavoritesEntity>>>

    @Multipart
    @POST("https://i.sportsportal.example/photo_booth/ru/web/v1/images/")
    fun sendAttachment(@Part body: MultipartBody.Part, @Part metaData: MultipartBody.Part): Observable<ApiResponse<FileEntity>>

    /**
     * user-id is set as a header on each call. The Completable completes on a successful status,
     * signals an error otherwise, and ignores any body.
     */
    @Headers("Content-Type: application/json")
    @POST("https://r.sportsportal.example/recommender/")
    fun sendBlogIdToRecommender(@Header("user-id") userId: String, @Body body: RecommenderModel): Completable

    /**
     * As a Completable, only success or an error reaches the caller.
     */
    @Headers("Content-Type: application/json")
    @POST("mobile/v2/feedback/")
    fun sendFeedback(@Body body: FeedbackBody): Completable

    /**
     * A full URL outside the base URL. No Content-Type header is declared here, unlike the JSON
     * calls around it, so the body converter supplies the type.
     */
    @POST("https://m.sportsportal.example/notifyapi/v1/com.example.app/YOUR_NOTIFY_APP_KEY/gsettings/")
    fun settings(@Body body: SettingBody): Completable

    /**
     * Same path prefix as settings, posting an UnsubscribeBody, and likewise with no declared
     * Content-Type.
     */
    @POST("https://m.sportsportal.example/notifyapi/v1/com.example.app/YOUR_NOTIFY_APP_KEY/disable_flags/")
    fun unsubscribe(@Body body: UnsubscribeBody): Completable

    /**
     * Returns a bare CentrifugoAuthEntity rather than an ApiResponse, so callers read its fields
     * directly.
     */
    @Headers("Content-Type: application/json")
    @POST("https://socket.sportsportal.example/api/auth")
    fun authCentrifugo(@Body body: CentrifugoAuthBody): Observable<CentrifugoAuthEntity>

    /**
     * Sends the same CentrifugoAuthBody as authCentrifugo, but the reply is parsed as
     * CentrifugoCredentialsEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("https://socket.sportsportal.example/api/refresh")
    fun refresh(@Body body: CentrifugoAuthBody): Observable<CentrifugoCredentialsEntity>
}
