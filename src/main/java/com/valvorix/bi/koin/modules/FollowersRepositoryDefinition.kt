/*
 * Supplies FollowersRepositoryImpl instances to Koin, with each invoke resolving ApiRest from the
 * shared context and handing it to the constructor.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.FollowersRepository
import com.valvorix.bi.repository.impl.FollowersRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class FollowersRepositoryDefinition(private val applicationContext: Context): Function1<ParameterProvider, FollowersRepository> {
    override fun invoke(it: ParameterProvider): FollowersRepository {
        val koinContext = applicationContext.koinContext
        val clazz = ApiRest::class
        // This is the same lookup as the other ApiRest-backed definitions: it takes empty
        // parameters and searches all ApiRest definitions, and the cast throws if another type is
        // returned.
        return FollowersRepositoryImpl(koinContext.resolveInstance(clazz, { RepositoryModuleEmptyParams() }, { koinContext.beanRegistry.searchAll(clazz) }) as ApiRest);
    }
}
