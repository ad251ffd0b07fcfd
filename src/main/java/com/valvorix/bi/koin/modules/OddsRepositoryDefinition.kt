/*
 * Holds two Koin factories for the odds repository, and both are backed by a resolved ApiRest.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.OddsRepository
import com.valvorix.bi.repository.impl.OddsRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/**
 * Returns the concrete OddsRepositoryImpl type, unlike OddsRepositoryDefinition below, which
 * returns the OddsRepository interface.
 */
internal class OddsRepositoryImplDefinition(private val applicationContext: Context): Function1<ParameterProvider, OddsRepositoryImpl> {
    override fun invoke(it: ParameterProvider): OddsRepositoryImpl {
        val koinContext = applicationContext.koinContext
        val clazz = ApiRest::class
        return OddsRepositoryImpl(koinContext.resolveInstance(clazz, { RepositoryModuleEmptyParams() }, { koinContext.beanRegistry.searchAll(clazz) }) as ApiRest);
    }
}

internal class OddsRepositoryDefinition(private val applicationContext: Context) : Function1<ParameterProvider, com.valvorix.bi.repository.OddsRepository> {
  override fun invoke(it: ParameterProvider): OddsRepository {
    val koinContext = applicationContext.koinContext
    // Parameters and the definition search come from separate objects rather than the inline
    // lambdas used in the other definitions.
    val parameters = OddsRepositoryParams
    val beanSearch = OddsRepositoryBeanSearch(koinContext, ApiRest::class)
    // The type argument replaces the explicit cast used elsewhere.
    val rest = koinContext.resolveInstance<ApiRest>(ApiRest::class, parameters, beanSearch)
    return OddsRepositoryImpl(rest)
  }
}
