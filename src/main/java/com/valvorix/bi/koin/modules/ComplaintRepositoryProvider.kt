/*
 * Builds the complaint repository for Koin: each invoke resolves an ApolloClient from the Koin
 * context with no parameters and a deferred search of ApolloClient definitions, then wraps it in a
 * new ComplaintRepositoryImpl.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.ComplaintRepository
import com.valvorix.bi.repository.impl.ComplaintRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class ComplaintRepositoryProvider(
  private val applicationContext: Context
) : Function1<ParameterProvider, ComplaintRepository> {
  override fun invoke(it: ParameterProvider): ComplaintRepository =
      ComplaintRepositoryImpl(applicationContext.koinContext.resolveInstance(ApolloClient::class, ComplaintRepositoryProviderEmptyMap, ComplaintRepositoryProviderSearch(applicationContext.koinContext, ApolloClient::class)))
}
