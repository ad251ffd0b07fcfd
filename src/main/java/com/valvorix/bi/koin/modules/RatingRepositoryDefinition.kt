/*
 * Builds a RatingRepositoryImpl when Koin asks for a RatingRepository, resolving its ApolloClient
 * from the same Koin context.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.RatingRepository
import com.valvorix.bi.repository.impl.RatingRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class RatingRepositoryDefinition(private val applicationContext: Context) : Function1<ParameterProvider, com.valvorix.bi.repository.RatingRepository> {
  override fun invoke(it: ParameterProvider): RatingRepository {
    val koinContext = applicationContext.koinContext
    // The params object is passed uncalled, as a provider of an empty map.
    val parameters = RatingRepositoryParams
    // The search is bound to ApolloClient::class, so it looks up only the client's definitions.
    val beanSearch = RatingRepositoryBeanSearch(koinContext, ApolloClient::class)
    val client = koinContext.resolveInstance<ApolloClient>(ApolloClient::class, parameters, beanSearch)
    return RatingRepositoryImpl(client)
  }
}
