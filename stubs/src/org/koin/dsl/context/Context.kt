// Stand-in for Koin 0.9's DSL context: context("name") { bean { } ; factory { params -> } } and get<T>().
package org.koin.dsl.context

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

/** A named group of definitions; the names only group them, every definition is found by its class. */
class Context(val name: String, val koinContext: KoinContext) {

    fun context(name: String, init: Context.() -> Unit): Context = Context(name, koinContext).apply(init)

    /** One instance, made on the first request and shared after it. */
    inline fun <reified T : Any> bean(name: String = "", noinline definition: (ParameterProvider) -> T) =
            koinContext.beanRegistry.declare(BeanDefinition(name, T::class, true, definition))

    /** A new instance on every request, made with that request's parameters. */
    inline fun <reified T : Any> factory(name: String = "", noinline definition: (ParameterProvider) -> T) =
            koinContext.beanRegistry.declare(BeanDefinition(name, T::class, false, definition))

    /** Like factory: a new instance on every request. */
    inline fun <reified T : Any> provider(name: String = "", noinline definition: (ParameterProvider) -> T) =
            factory(name, definition)

    inline fun <reified T : Any> get(name: String = ""): T = koinContext.resolve(T::class, name, emptyParameters())
}
