/*
 * Builds a BetRepository by resolving an ApolloClient from the Koin context and wrapping it in
 * BetRepositoryImpl. BetRepositoryEmptyParameters supplies an empty parameter map for the lookup,
 * and BetRepositoryBeanSearch supplies the bean definitions registered for ApolloClient.
 */
package com.valvorix.bi.koin.modules

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.repository.BetRepository
import com.valvorix.bi.repository.impl.BetRepositoryImpl
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/** Factory of [BetRepository] declared in repositoryModule */
internal class BetRepositoryFactory(private val context: Context) : Function1<ParameterProvider, BetRepository> {

    /**
     * The params argument is ignored, so every dependency comes from the context.
     */
    override operator fun invoke(params: ParameterProvider): BetRepository {
        val definitions = run {
            val parameters: Function0<Map<String, Any>> = BetRepositoryEmptyParameters
            val clazz = ApolloClient::class
            val definitionSearch: Function0<List<BeanDefinition<*>>> = BetRepositoryBeanSearch(context.koinContext, clazz)
            context.koinContext.resolveInstance(clazz, parameters, definitionSearch) as ApolloClient
        }
        return BetRepositoryImpl(definitions)
    }
}
