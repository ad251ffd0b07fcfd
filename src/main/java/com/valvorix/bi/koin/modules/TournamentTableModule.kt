/*
 * Koin module that registers the tournament table presenter inside a named context.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.TournamentTablePresenterImpl
import org.koin.dsl.module.applicationContext

val tournamentTableModule = applicationContext {

    context("tournament_table_context") {

        // A factory builds a new presenter on each lookup, and the caller must pass a "View"
        // parameter.
        factory { params ->
            TournamentTablePresenterImpl(get(), params["View"])
        }
    }
}
