// Stand-in for Koin 0.9's applicationContext { }: a module, whose definitions are declared when it is loaded.
package org.koin.dsl.module

import org.koin.dsl.context.Context
import org.koin.standalone.StandAloneContext

fun applicationContext(init: Context.() -> Unit): () -> Context =
        { Context("ROOT", StandAloneContext.koinContext).apply(init) }
