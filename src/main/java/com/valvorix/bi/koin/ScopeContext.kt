/*
 * Gathers the app's Koin modules into one list, so they can all be loaded into a single container
 * together.
 */
package com.valvorix.bi.koin

import com.valvorix.bi.koin.modules.*

object ScopeContext {
    // The shared data and repository modules come first, then the per-feature modules. Those
    // feature modules build presenters and helpers that pull these shared objects with get(), as
    // authEmailModule does for its repository.
    val modules = listOf(
            dataModule,
            repositoryModule,

            interactorModule,
            betModule,
            forecastModule,
            editProfileModule,
            matchModule,
            centrifugoModule,
            ratingModule,
            feedbackModule,
            followersModule,
            subscribeModule,
            bettorModule,
            commentsModule,
            settingsModule,
            searchModule,
            oddsModule,
            userModule,
            tournamentTableModule,
            blogPostModule,
            commentsListModule,
            chatModule,
            authSocialModule,
            authEmailModule,
            signUpModule,
            complaintModule,
            teaserMatchModule,
            adModule,
            adHelperModule,
            blogsListModule,
            newSearchModule,
            splashModule,
            mainActivityModule,
            unsubscribeModule
    )
}
