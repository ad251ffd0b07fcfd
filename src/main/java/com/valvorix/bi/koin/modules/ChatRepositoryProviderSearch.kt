/*
 * Defers a bean-registry lookup: each invoke runs searchAll for the stored class and returns the
 * matching definitions found at that moment.
 */
package com.valvorix.bi.koin.modules

import kotlin.reflect.KClass
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class ChatRepositoryProviderSearch(
  private val koinContext: KoinContext,
  private val clazz: KClass<*>
) : Function0<List<BeanDefinition<*>>> {
  override fun invoke(): List<BeanDefinition<*>> = koinContext.beanRegistry.searchAll(clazz)
}
