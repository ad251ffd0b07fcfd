/*
 * Creates a CentrifugoRepositoryImpl on each invoke, backed by the ApiRest instance that the Koin
 * context resolves.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.CentrifugoRepository
import com.valvorix.bi.repository.impl.CentrifugoRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class CentrifugoRepositoryDefinition(private val applicationContext: Context): Function1<ParameterProvider, CentrifugoRepository> {
    override fun invoke(it: ParameterProvider): CentrifugoRepository {
        val koinContext = applicationContext.koinContext
        val clazz = ApiRest::class
        // Resolution passes empty parameters whatever the caller supplied and searches every
        // ApiRest definition, and the cast throws ClassCastException on another type.
        return CentrifugoRepositoryImpl(koinContext.resolveInstance(clazz, { RepositoryModuleEmptyParams() }, { koinContext.beanRegistry.searchAll(clazz) }) as ApiRest);
    }
}
