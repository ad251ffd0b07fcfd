/*
 * Lists, when invoked, every bean definition registered in the Koin context's bean registry for
 * the one class given at construction.
 */
package com.valvorix.bi.koin.modules

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

internal class CommentsRepositoryBeanSearch(private val koinContext: KoinContext,
    private val clazz: KClass<*>) : Function0<List<BeanDefinition<*>>> {
  override fun invoke(): List<BeanDefinition<*>> {
    return koinContext.beanRegistry.searchAll(clazz)
  }
}
