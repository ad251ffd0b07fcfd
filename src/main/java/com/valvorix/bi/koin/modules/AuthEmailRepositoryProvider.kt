/*
 * Builds the email-auth repository for Koin: each invoke resolves an ApolloClient from the Koin
 * context with no parameters and a deferred search of ApolloClient definitions, then wraps it in a
 * new AuthEmailRepositoryImpl.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.AuthEmailRepository
import com.valvorix.bi.repository.impl.AuthEmailRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class AuthEmailRepositoryProvider(
  private val applicationContext: Context
) : Function1<ParameterProvider, AuthEmailRepository> {
  override fun invoke(it: ParameterProvider): AuthEmailRepository =
      AuthEmailRepositoryImpl(applicationContext.koinContext.resolveInstance(ApolloClient::class, AuthEmailRepositoryProviderEmptyMap, AuthEmailRepositoryProviderSearch(applicationContext.koinContext, ApolloClient::class)))
}
