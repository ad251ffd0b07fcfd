/*
 * Gathers app-wide helpers: classifying network failures, building a filled rounded-rectangle
 * drawable, and deciding ad visibility and user status from the global App.instance. It also
 * assembles request bodies for push settings and recommender calls, taking the language from
 * LocaleUtils and profile data from App.instance. The ad check reads a PreferenceUtils instance
 * fetched from Koin on first use.
 */
package com.valvorix.bi.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import com.apollographql.apollo.exception.ApolloNetworkException
import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.data.body.SettingBody
import com.valvorix.bi.model.TypesModel
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.model.recommender.RecommenderInteractionModel
import com.valvorix.bi.model.recommender.RecommenderModel
import com.valvorix.bi.model.recommender.RecommenderSendDataModel
import org.koin.KoinContext
import org.koin.dsl.context.emptyParameters
import org.koin.standalone.StandAloneContext
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object UtilsFunctions {

    // Resolved lazily from the standalone Koin context
    private val utils: PreferenceUtils by lazy {
        val koinContext = StandAloneContext.koinContext as KoinContext
        koinContext.resolveInstance<PreferenceUtils>(PreferenceUtils::class, emptyParameters()) {
            koinContext.beanRegistry.searchAll(PreferenceUtils::class)
        }
    }

    /**
     * Unresolved hosts, socket timeouts and Apollo network failures count as connection errors,
     * and any other Throwable returns false.
     */
    fun isConnectionError(error: Throwable): Boolean {
        return error is UnknownHostException
                || error is SocketTimeoutException
                || error is ApolloNetworkException
    }

    fun createRoundRectShapeDrawable(radius: Float, color: Int): Drawable {
        // RoundRectShape takes an x and y radius for each of the four corners, hence eight equal
        // values. Null inset arrays give a filled shape with no inner hole.
        val radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)

        val drawable = ShapeDrawable(RoundRectShape(radii, null, null))
        drawable.paint.color = color
        return drawable
    }

    /**
     * Ads appear only once the app-entry count exceeds the stored ad-free session count and the
     * availability flag is set.
     */
    fun isShowAds(): Boolean = App.instance.countEnteringApp > utils.sessionsWithoutAdvertisement
            && utils.isAdAvailable

    fun isUserTop(model: UserRatingModel): Boolean = model.rank in 1..3

    fun isCurrentUser(model: UserRatingModel): Boolean = model.user.id == App.instance.user?.userId

    fun addPrefixToId(id: String, prefix: String): String = prefix + id

    /**
     * Drops as many leading characters as prefix has without checking that they match. An id
     * shorter than the prefix throws StringIndexOutOfBoundsException.
     */
    fun removePrefixFromId(id: String, prefix: String): String = id.substring(prefix.length)

    fun createPushSettingsBody(utils: PreferenceUtils, gson: Gson, playerId: String?): SettingBody {
        // The utils parameter shadows the lazy property. When no settings JSON is stored, a
        // default TypesModel is saved as JSON, so later calls parse the same defaults.
        val typesModels: TypesModel =
                if (utils.gsettings != null)
                    gson.fromJson(utils.gsettings, TypesModel::class.java)
                else {
                    val model = TypesModel()
                    utils.gsettings = gson.toJson(model)
                    model
                }

        val settingBody = SettingBody()
        settingBody.setLanguage(LocaleUtils.getLanguage())
        settingBody.setSandbox(false)
        settingBody.setToken(playerId)
        settingBody.setTypes(typesModels)

        return settingBody
    }

    fun isUserMerchant(): Boolean = App.instance.profile?.roles?.merchant == true

    fun analyticsValueIsUserMerchant(): String = if (isUserMerchant()) "yes" else "no"

    fun analyticsValueBetMerchantType(isPaid: Boolean): String = if (isPaid) "paid" else "free"

    fun createRecommenderBody(contentId: String): RecommenderModel {
        val language = LocaleUtils.getLanguage()
        // A missing profile yields an empty uidAuth rather than null.
        val profileId = App.instance.profile?.id ?: ""
        val interaction = listOf(RecommenderInteractionModel(contentId))
        val recommenderSendDataModel = RecommenderSendDataModel(domainExtra = language, uidAuth = profileId, interactions = interaction)
        return RecommenderModel(recommenderSendDataModel)
    }
}
