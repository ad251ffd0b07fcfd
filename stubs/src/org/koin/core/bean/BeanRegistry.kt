// Stand-in for Koin 0.9's BeanRegistry: the declared definitions, searched by class and name.
package org.koin.core.bean

import kotlin.reflect.KClass

class BeanRegistry {

    val definitions = ArrayList<BeanDefinition<*>>()

    /** A definition for the same class and name replaces the earlier one. */
    fun declare(definition: BeanDefinition<*>) {
        definitions.removeAll { it.clazz == definition.clazz && it.name == definition.name }
        definitions += definition
    }

    fun searchAll(clazz: KClass<*>): List<BeanDefinition<*>> = definitions.filter { it.clazz == clazz }

    fun searchByName(name: String, clazz: KClass<*>): List<BeanDefinition<*>> =
            definitions.filter { it.name == name && it.clazz == clazz }
}
