/*
 * Builds a FileRepositoryImpl for Koin, resolving the ApiRest instance it needs from the same Koin
 * context.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.FileRepository
import com.valvorix.bi.repository.impl.FileRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class FileRepositoryDefinition(private val applicationContext: Context) : Function1<ParameterProvider, com.valvorix.bi.repository.FileRepository> {
  override fun invoke(it: ParameterProvider): FileRepository {
    val koinContext = applicationContext.koinContext
    // This is the object itself, not its result, so the lookup gets a map provider.
    val parameters = FileRepositoryParams
    // The search is bound to ApiRest::class to match the requested type below.
    val beanSearch = FileRepositoryBeanSearch(koinContext, ApiRest::class)
    val rest = koinContext.resolveInstance<ApiRest>(ApiRest::class, parameters, beanSearch)
    return FileRepositoryImpl(rest)
  }
}
