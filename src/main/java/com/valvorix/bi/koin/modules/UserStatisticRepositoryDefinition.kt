/*
 * Supplies UserStatisticRepositoryImpl instances to Koin, constructing each one around the ApiRest
 * that the Koin context resolves.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.UserStatisticRepository
import com.valvorix.bi.repository.impl.UserStatisticRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class UserStatisticRepositoryDefinition(private val applicationContext: Context): Function1<ParameterProvider, UserStatisticRepository> {
    override fun invoke(it: ParameterProvider): UserStatisticRepository {
        val koinContext = applicationContext.koinContext
        val clazz = ApiRest::class
        // The incoming ParameterProvider is ignored, resolution uses empty parameters and every
        // ApiRest definition, and the cast throws on any other type.
        return UserStatisticRepositoryImpl(koinContext.resolveInstance(clazz, { RepositoryModuleEmptyParams() }, { koinContext.beanRegistry.searchAll(clazz) }) as ApiRest);
    }
}
