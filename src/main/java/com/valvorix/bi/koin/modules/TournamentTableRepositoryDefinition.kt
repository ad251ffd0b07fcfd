/*
 * Supplies TournamentTableRepositoryImpl instances to Koin, each built around the ApiRest resolved
 * from the shared Koin context at invoke time.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.TournamentTableRepository
import com.valvorix.bi.repository.impl.TournamentTableRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class TournamentTableRepositoryDefinition(private val applicationContext: Context): Function1<ParameterProvider, TournamentTableRepository> {
    override fun invoke(it: ParameterProvider): TournamentTableRepository {
        val koinContext = applicationContext.koinContext
        val clazz = ApiRest::class
        // The lookup passes empty parameters and searches all ApiRest definitions, and a result of
        // another type makes the cast throw.
        return TournamentTableRepositoryImpl(koinContext.resolveInstance(clazz, { RepositoryModuleEmptyParams() }, { koinContext.beanRegistry.searchAll(clazz) }) as ApiRest);
    }
}
