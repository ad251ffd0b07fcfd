/*
 * Produces a SearchRepository backed by an ApolloClient taken from the Koin context. The client is
 * resolved with SearchRepositoryEmptyParameters, which supplies no parameters, and
 * SearchRepositoryBeanSearch, which returns the bean definitions registered for ApolloClient. The
 * result is cast and passed to SearchRepositoryImpl.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.SearchRepository
import com.valvorix.bi.repository.impl.SearchRepositoryImpl
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/** Factory of [SearchRepository] declared in repositoryModule */
internal class SearchRepositoryFactory(private val context: Context) : Function1<ParameterProvider, SearchRepository> {

    /**
     * The params argument plays no part in building the repository.
     */
    override operator fun invoke(params: ParameterProvider): SearchRepository {
        val definitions = run {
            val parameters: Function0<Map<String, Any>> = SearchRepositoryEmptyParameters
            val clazz = ApolloClient::class
            val definitionSearch: Function0<List<BeanDefinition<*>>> = SearchRepositoryBeanSearch(context.koinContext, clazz)
            context.koinContext.resolveInstance(clazz, parameters, definitionSearch) as ApolloClient
        }
        return SearchRepositoryImpl(definitions)
    }
}
