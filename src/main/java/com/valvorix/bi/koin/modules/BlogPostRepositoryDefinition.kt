/*
 * Creates a BlogPostRepositoryImpl each time it is invoked, passing in an ApolloClient looked up
 * in the Koin context.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.BlogPostRepository
import com.valvorix.bi.repository.impl.BlogPostRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class BlogPostRepositoryDefinition(private val applicationContext: Context): Function1<ParameterProvider, BlogPostRepository> {
    override fun invoke(it: ParameterProvider): BlogPostRepository {
        val koinContext = applicationContext.koinContext
        val clazz = ApolloClient::class
        // The lookup uses empty parameters and all registered ApolloClient definitions, and the
        // cast throws if another type comes back.
        return BlogPostRepositoryImpl(koinContext.resolveInstance(clazz, { RepositoryModuleEmptyParams() }, { koinContext.beanRegistry.searchAll(clazz) }) as ApolloClient);
    }
}
