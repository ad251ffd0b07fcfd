package com.valvorix.bi.koin.modules

import com.valvorix.bi.repository.FavoritesRepository
import com.valvorix.bi.repository.FeedbackRepository
import com.valvorix.bi.repository.ForecastRepository
import com.valvorix.bi.repository.SettingsRepository
import com.valvorix.bi.repository.TournamentRepository
import com.valvorix.bi.repository.UserEventRepository
import com.valvorix.bi.repository.impl.FavoritesRepositoryImpl
import com.valvorix.bi.repository.impl.FeedbackRepositoryImpl
import com.valvorix.bi.repository.impl.ForecastRepositoryImpl
import com.valvorix.bi.repository.impl.SettingsRepositoryImpl
import com.valvorix.bi.repository.impl.TournamentRepositoryImpl
import com.valvorix.bi.repository.impl.UserEventRepositoryImpl
import org.koin.dsl.module.applicationContext

/**
 * Koin bindings for the repositories, built on the REST API or the Apollo client.
 */
val repositoryModule = applicationContext {

    // The cast registers each singleton under its interface type, so injection by interface
    // resolves it; without the cast Koin binds only the Impl type.
    bean { TournamentRepositoryImpl(get()) as TournamentRepository }

    // get() resolves the constructor argument by type from another module, and fails at first
    // lookup if nothing provides it.
    bean { ForecastRepositoryImpl(get()) as ForecastRepository }

    bean { FeedbackRepositoryImpl(get()) as FeedbackRepository }

    bean { SettingsRepositoryImpl(get()) as SettingsRepository }

    bean { FavoritesRepositoryImpl(get()) as FavoritesRepository }

    bean { UserEventRepositoryImpl(get()) as UserEventRepository }

}
