/*
 * Builds the chat repository for Koin: each invoke resolves an ApolloClient from the Koin context
 * with no parameters and a deferred search of ApolloClient definitions, then wraps it in a new
 * ChatRepositoryImpl.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.ChatRepository
import com.valvorix.bi.repository.impl.ChatRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class ChatRepositoryProvider(
  private val applicationContext: Context
) : Function1<ParameterProvider, ChatRepository> {
  override fun invoke(it: ParameterProvider): ChatRepository =
      ChatRepositoryImpl(applicationContext.koinContext.resolveInstance(ApolloClient::class, ChatRepositoryProviderEmptyMap, ChatRepositoryProviderSearch(applicationContext.koinContext, ApolloClient::class)))
}
