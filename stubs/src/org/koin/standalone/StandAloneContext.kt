// Stand-in for Koin 0.9's StandAloneContext, KoinComponent and its inject(): the process-wide Koin context.
package org.koin.standalone

import org.koin.KoinContext
import org.koin.dsl.context.emptyParameters

object StandAloneContext {

    /** Replaced by a fresh context on each start. */
    @JvmField
    var koinContext: KoinContext = KoinContext()

    fun getKoinContext(): KoinContext = koinContext
}

interface KoinComponent

inline fun <reified T : Any> KoinComponent.inject(name: String = "", noinline parameters: () -> Map<String, Any> = emptyParameters()): Lazy<T> =
        lazy { StandAloneContext.koinContext.resolve<T>(T::class, name, parameters) }
