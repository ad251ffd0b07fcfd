/*
 * Supplies NotificationRepositoryImpl instances to Koin, built from a Gson instance resolved in
 * the Koin context rather than from ApiRest.
 */
package com.valvorix.bi.koin.modules

import com.google.gson.Gson
import com.valvorix.bi.repository.NotificationRepository
import com.valvorix.bi.repository.impl.NotificationRepositoryImpl
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class NotificationRepositoryDefinition(private val applicationContext: Context): Function1<ParameterProvider, NotificationRepository> {
    override fun invoke(it: ParameterProvider): NotificationRepository {
        val koinContext = applicationContext.koinContext
        val clazz = Gson::class
        // Empty parameters and all Gson definitions drive the lookup, and the cast throws on a
        // mismatched result.
        return NotificationRepositoryImpl(koinContext.resolveInstance(clazz, { RepositoryModuleEmptyParams() }, { koinContext.beanRegistry.searchAll(clazz) }) as Gson);
    }
}
