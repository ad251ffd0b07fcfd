/*
 * Builds the sign-up repository for Koin: each invoke resolves an ApolloClient from the Koin
 * context with no parameters and a deferred search of ApolloClient definitions, then wraps it in a
 * new SignUpRepositoryImpl.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.SignUpRepository
import com.valvorix.bi.repository.impl.SignUpRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class SignUpRepositoryProvider(
  private val applicationContext: Context
) : Function1<ParameterProvider, SignUpRepository> {
  override fun invoke(it: ParameterProvider): SignUpRepository =
      SignUpRepositoryImpl(applicationContext.koinContext.resolveInstance(ApolloClient::class, SignUpRepositoryProviderEmptyMap, SignUpRepositoryProviderSearch(applicationContext.koinContext, ApolloClient::class)))
}
