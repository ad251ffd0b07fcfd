package com.valvorix.bi.koin.modules

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

/** Searches bean definitions of [clazz] for [BetRepository] in repositoryModule */
internal class BetRepositoryBeanSearch(
    private val koinContext: KoinContext,
    private val clazz: KClass<*>
) : Function0<List<BeanDefinition<*>>> {
    /**
     * Searches when invoked, not when built, so later registrations of clazz are found.
     */
    override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)
}
