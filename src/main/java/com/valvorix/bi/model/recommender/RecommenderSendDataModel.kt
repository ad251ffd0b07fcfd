/*
 * Recommender payload body, which Gson serializes as domain, domain_extra, platform, uid_auth and
 * the list of interactions.
 */
package com.valvorix.bi.model.recommender

import com.google.gson.annotations.SerializedName

data class RecommenderSendDataModel(
    @SerializedName("domain") private val domain: String = DOMAIN_BETTING,
    @SerializedName("domain_extra") private val domainExtra: String,
    @SerializedName("platform") private val platform: String = PLATFORM_APP,
    @SerializedName("uid_auth") private val uidAuth: String,
    @SerializedName("interactions") private val interactions: List<RecommenderInteractionModel>
)

/**
 * Defaults come from these file-private constants, so callers only have to supply domainExtra,
 * uidAuth and interactions.
 */
private const val DOMAIN_BETTING = "betting"
private const val PLATFORM_APP = "app"
