// Stand-in for Koin 0.9's org.koin.KoinContext: the registry of definitions and the instances built from them.
package org.koin

import org.koin.core.bean.BeanDefinition
import org.koin.core.bean.BeanRegistry
import org.koin.dsl.context.ParameterProvider
import kotlin.reflect.KClass

class KoinContext {

    val beanRegistry = BeanRegistry()

    // One instance per bean definition, made on its first request.
    private val instances = HashMap<BeanDefinition<*>, Any?>()

    /**
     * Resolves the one definition that [definitionResolver] finds for [clazz]: a bean gives its shared
     * instance, a factory a new one built with the map that [parameters] returns.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> resolveInstance(clazz: KClass<*>, parameters: () -> Any?, definitionResolver: () -> List<BeanDefinition<*>>): T {
        val found = definitionResolver()
        val definition = found.singleOrNull()
                ?: error(if (found.isEmpty()) "No definition found for ${clazz.java.name}" else "Multiple definitions found for ${clazz.java.name}")
        if (definition.isSingleton && instances.containsKey(definition)) return instances[definition] as T
        val instance = definition.definition(ParameterProvider(parameters() as? Map<String, Any?> ?: emptyMap()))
        if (definition.isSingleton) instances[definition] = instance
        return instance as T
    }

    /** Resolves [clazz] among all its definitions, or only the one named [name] when a name is given. */
    @PublishedApi
    internal fun <T> resolve(clazz: KClass<*>, name: String, parameters: () -> Any?): T =
            resolveInstance(clazz, parameters) {
                if (name.isEmpty()) beanRegistry.searchAll(clazz) else beanRegistry.searchByName(name, clazz)
            }
}
