// Stand-in for Koin 0.9's Android extensions: startKoin(application, modules) and ComponentCallbacks.inject().
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context
import org.koin.dsl.context.emptyParameters
import org.koin.standalone.StandAloneContext

/** Starts a fresh context holding the application (as Application and as android Context) and the modules' definitions. */
fun startKoin(application: Application, modules: List<() -> Context>) {
    val koinContext = KoinContext()
    StandAloneContext.koinContext = koinContext
    koinContext.beanRegistry.declare(BeanDefinition("", Application::class, true) { application })
    koinContext.beanRegistry.declare(BeanDefinition("", android.content.Context::class, true) { application })
    modules.forEach { it() }
}

inline fun <reified T : Any> ComponentCallbacks.inject(name: String = "", noinline parameters: () -> Map<String, Any> = emptyParameters()): Lazy<T> =
        lazy { StandAloneContext.koinContext.resolve<T>(T::class, name, parameters) }
