/*
 * Builds a CommentsRepositoryImpl when Koin asks for a CommentsRepository, resolving its
 * ApolloClient from the same Koin context.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.CommentsRepository
import com.valvorix.bi.repository.impl.CommentsRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class CommentsRepositoryDefinition(private val applicationContext: Context) : Function1<ParameterProvider, com.valvorix.bi.repository.CommentsRepository> {
  override fun invoke(it: ParameterProvider): CommentsRepository {
    val koinContext = applicationContext.koinContext
    // The params object is passed uncalled, as a provider of an empty map.
    val parameters = CommentsRepositoryParams
    // The search is bound to ApolloClient::class, so it looks up only the client's definitions.
    val beanSearch = CommentsRepositoryBeanSearch(koinContext, ApolloClient::class)
    val client = koinContext.resolveInstance<ApolloClient>(ApolloClient::class, parameters, beanSearch)
    return CommentsRepositoryImpl(client)
  }
}
