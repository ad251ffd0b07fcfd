/*
 * Builds the social-auth repository for Koin: each invoke resolves an ApolloClient from the Koin
 * context with no parameters and a deferred search of ApolloClient definitions, then wraps it in a
 * new AuthSocialRepositoryImpl.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.AuthSocialRepository
import com.valvorix.bi.repository.impl.AuthSocialRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class AuthSocialRepositoryProvider(
  private val applicationContext: Context
) : Function1<ParameterProvider, AuthSocialRepository> {
  override fun invoke(it: ParameterProvider): AuthSocialRepository =
      AuthSocialRepositoryImpl(applicationContext.koinContext.resolveInstance(ApolloClient::class, AuthSocialRepositoryProviderEmptyMap, AuthSocialRepositoryProviderSearch(applicationContext.koinContext, ApolloClient::class)))
}
