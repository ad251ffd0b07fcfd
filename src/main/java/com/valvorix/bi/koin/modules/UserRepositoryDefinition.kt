/*
 * Builds a UserRepositoryImpl when Koin asks for a UserRepository, resolving its ApolloClient from
 * the same Koin context.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.UserRepository
import com.valvorix.bi.repository.impl.UserRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class UserRepositoryDefinition(private val applicationContext: Context) : Function1<ParameterProvider, com.valvorix.bi.repository.UserRepository> {
  override fun invoke(it: ParameterProvider): UserRepository {
    val koinContext = applicationContext.koinContext
    // The params object is passed uncalled, as a provider of an empty map.
    val parameters = UserRepositoryParams
    // The search is bound to ApolloClient::class, so it looks up only the client's definitions.
    val beanSearch = UserRepositoryBeanSearch(koinContext, ApolloClient::class)
    val client = koinContext.resolveInstance<ApolloClient>(ApolloClient::class, parameters, beanSearch)
    return UserRepositoryImpl(client)
  }
}
