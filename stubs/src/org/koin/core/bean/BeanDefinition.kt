// Stand-in for Koin 0.9's BeanDefinition: one definition, bound to the exact class it was declared with.
package org.koin.core.bean

import org.koin.dsl.context.ParameterProvider
import kotlin.reflect.KClass

class BeanDefinition<out T>(
        val name: String,
        val clazz: KClass<*>,
        val isSingleton: Boolean,
        val definition: (ParameterProvider) -> T
)
