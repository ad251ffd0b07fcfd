/*
 * Builds the session-check repository for Koin: each invoke resolves an ApolloClient from the Koin
 * context with no parameters and a deferred search of ApolloClient definitions, then wraps it in a
 * new CheckSessionRepositoryImpl.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.CheckSessionRepository
import com.valvorix.bi.repository.impl.CheckSessionRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class CheckSessionRepositoryProvider(
  private val applicationContext: Context
) : Function1<ParameterProvider, CheckSessionRepository> {
  override fun invoke(it: ParameterProvider): CheckSessionRepository =
      CheckSessionRepositoryImpl(applicationContext.koinContext.resolveInstance(ApolloClient::class, CheckSessionRepositoryProviderEmptyMap, CheckSessionRepositoryProviderSearch(applicationContext.koinContext, ApolloClient::class)))
}
