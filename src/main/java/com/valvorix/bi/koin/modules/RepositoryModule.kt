/*
 * Registers one Koin module, repositoryModule, that tells the container how to build each
 * repository when a consumer asks for it. Each definition is a lambda the container runs only on
 * request, and each get() inside it looks up one constructor argument by that parameter's type
 * among the modules loaded with this one. The module does nothing until it is passed to Koin at
 * startup together with the modules that supply those arguments.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.AuthEmailRepository
import com.valvorix.bi.repository.AuthSocialRepository
import com.valvorix.bi.repository.BetRepository
import com.valvorix.bi.repository.BlogPostRepository
import com.valvorix.bi.repository.CentrifugoRepository
import com.valvorix.bi.repository.ChatRepository
import com.valvorix.bi.repository.CheckSessionRepository
import com.valvorix.bi.repository.CommentsRepository
import com.valvorix.bi.repository.ComplaintRepository
import com.valvorix.bi.repository.DailyPrizeRepository
import com.valvorix.bi.repository.FavoritesRepository
import com.valvorix.bi.repository.FeedbackRepository
import com.valvorix.bi.repository.FileRepository
import com.valvorix.bi.repository.FollowersRepository
import com.valvorix.bi.repository.ForecastRepository
import com.valvorix.bi.repository.MatchRepository
import com.valvorix.bi.repository.NotificationRepository
import com.valvorix.bi.repository.OddsRepository
import com.valvorix.bi.repository.RatingRepository
import com.valvorix.bi.repository.RecommenderRepository
import com.valvorix.bi.repository.SearchRepository
import com.valvorix.bi.repository.SettingsRepository
import com.valvorix.bi.repository.SignUpRepository
import com.valvorix.bi.repository.TeaserMatchesRepository
import com.valvorix.bi.repository.TournamentRepository
import com.valvorix.bi.repository.TournamentTableRepository
import com.valvorix.bi.repository.UnsubscribeRepository
import com.valvorix.bi.repository.UserEventRepository
import com.valvorix.bi.repository.UserRepository
import com.valvorix.bi.repository.UserStatisticRepository
import com.valvorix.bi.repository.impl.AdsRepositoryImpl
import com.valvorix.bi.repository.impl.AuthEmailRepositoryImpl
import com.valvorix.bi.repository.impl.AuthSocialRepositoryImpl
import com.valvorix.bi.repository.impl.BetRepositoryImpl
import com.valvorix.bi.repository.impl.BlogPostRepositoryImpl
import com.valvorix.bi.repository.impl.CentrifugoRepositoryImpl
import com.valvorix.bi.repository.impl.ChatRepositoryImpl
import com.valvorix.bi.repository.impl.CheckSessionRepositoryImpl
import com.valvorix.bi.repository.impl.CommentsRepositoryImpl
import com.valvorix.bi.repository.impl.ComplaintRepositoryImpl
import com.valvorix.bi.repository.impl.DailyPrizeRepositoryImpl
import com.valvorix.bi.repository.impl.FavoritesRepositoryImpl
import com.valvorix.bi.repository.impl.FeedbackRepositoryImpl
import com.valvorix.bi.repository.impl.FileRepositoryImpl
import com.valvorix.bi.repository.impl.FollowersRepositoryImpl
import com.valvorix.bi.repository.impl.ForecastRepositoryImpl
import com.valvorix.bi.repository.impl.MatchRepositoryImpl
import com.valvorix.bi.repository.impl.NotificationRepositoryImpl
import com.valvorix.bi.repository.impl.OddsRepositoryImpl
import com.valvorix.bi.repository.impl.RatingRepositoryImpl
import com.valvorix.bi.repository.impl.RecommenderRepositoryImpl
import com.valvorix.bi.repository.impl.SearchRepositoryImpl
import com.valvorix.bi.repository.impl.SettingsRepositoryImpl
import com.valvorix.bi.repository.impl.SignUpRepositoryImpl
import com.valvorix.bi.repository.impl.TeaserMatchesRepositoryImpl
import com.valvorix.bi.repository.impl.TournamentRepositoryImpl
import com.valvorix.bi.repository.impl.TournamentTableRepositoryImpl
import com.valvorix.bi.repository.impl.UnsubscribeRepositoryImpl
import com.valvorix.bi.repository.impl.UserEventRepositoryImpl
import com.valvorix.bi.repository.impl.UserRepositoryImpl
import com.valvorix.bi.repository.impl.UserStatisticRepositoryImpl

import org.koin.dsl.module.applicationContext

/**
 * Koin bindings for the repositories, built on the REST API or the Apollo client.
 * Each definition is bound to the type in angle brackets, so consumers must request the interface,
 * not the implementation class.
 */
val repositoryModule = applicationContext {
    // The tournament repository is the only singleton; every other repository is created per request
    bean<TournamentRepository> { TournamentRepositoryImpl(get()) }
    factory { OddsRepositoryImpl(get()) }
    // Factories build a new repository on every get(), so state held inside an implementation is
    // never shared between consumers. get() resolves each constructor argument (ApiRest or
    // ApolloClient from the network module, Gson from dataModule) by type.
    factory<BetRepository> { BetRepositoryImpl(get()) }
    // If no loaded module defines the type UserRepositoryImpl's constructor expects, the failure
    // shows up when UserRepository is first requested, not when this module is declared, because
    // the lambda does not run before then.
    factory<UserRepository> { UserRepositoryImpl(get()) }
    factory<OddsRepository> { OddsRepositoryImpl(get()) }
    factory<FileRepository> { FileRepositoryImpl(get()) }
    factory<MatchRepository> { MatchRepositoryImpl(get()) }
    factory<RatingRepository> { RatingRepositoryImpl(get()) }
    factory<CommentsRepository> { CommentsRepositoryImpl(get()) }
    factory<ForecastRepository> { ForecastRepositoryImpl(get()) }
    factory<FeedbackRepository> { FeedbackRepositoryImpl(get()) }
    factory<SettingsRepository> { SettingsRepositoryImpl(get()) }
    // The search presenter in searchModule's search_context requests FavoritesRepository, so every
    // time that presenter is built it receives a fresh instance from this factory rather than one
    // shared with other screens.
    factory<FavoritesRepository> { FavoritesRepositoryImpl(get()) }
    factory<UserEventRepository> { UserEventRepositoryImpl(get()) }
    factory<FollowersRepository> { FollowersRepositoryImpl(get()) }
    factory<CentrifugoRepository> { CentrifugoRepositoryImpl(get()) }
    factory<NotificationRepository> { NotificationRepositoryImpl(get()) }
    factory<UserStatisticRepository> { UserStatisticRepositoryImpl(get()) }
    // TournamentTableRepository is a factory while TournamentRepository above is a bean, so table
    // data is never held in one instance that lives for the whole container the way tournament
    // data can be.
    factory<TournamentTableRepository> { TournamentTableRepositoryImpl(get()) }
    factory<BlogPostRepository> { BlogPostRepositoryImpl(get()) }
    factory<ChatRepository> { ChatRepositoryImpl(get()) }
    factory<CheckSessionRepository> { CheckSessionRepositoryImpl(get()) }
    factory<AuthSocialRepository> { AuthSocialRepositoryImpl(get()) }
    factory<AuthEmailRepository> { AuthEmailRepositoryImpl(get()) }
    factory<SignUpRepository> { SignUpRepositoryImpl(get()) }
    factory<ComplaintRepository> { ComplaintRepositoryImpl(get()) }
    factory<TeaserMatchesRepository> { TeaserMatchesRepositoryImpl(get()) }
    // AdsRepositoryImpl takes no constructor arguments, so this definition pulls nothing from the
    // container and still resolves even if the modules that supply the other repositories'
    // arguments are not loaded; as a factory it still yields a new instance per request.
    factory<AdsRepository> { AdsRepositoryImpl() }
    factory<UnsubscribeRepository> { UnsubscribeRepositoryImpl(get()) }
    factory<RecommenderRepository> { RecommenderRepositoryImpl(get()) }
    factory<SearchRepository> { SearchRepositoryImpl(get()) }
    // New repositories follow the same pattern: put the interface in angle brackets so that
    // injection sites asking for the interface find it, since a definition without a type argument
    // is registered only under the implementation class it returns.
    factory<DailyPrizeRepository> { DailyPrizeRepositoryImpl(get()) }
}
