/*
 * Supplies Koin with every bean definition registered for the given class, searching the context's
 * bean registry only when invoked.
 */
package com.valvorix.bi.fragment

import kotlin.reflect.KClass
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

internal class InjectAllBeansLambda(private val context: KoinContext, private val clazz: KClass<*>): () -> List<BeanDefinition<*>> {

    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchAll(clazz)
    }
}
