// Stand-in for Koin 0.9's ParameterProvider and emptyParameters(): the parameters a request passes to a definition.
package org.koin.dsl.context

class ParameterProvider(val values: Map<String, Any?>) {

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String): T =
            if (values.containsKey(key)) values[key] as T else error("No parameter '$key' given")
}

fun emptyParameters(): () -> Map<String, Any> = { emptyMap() }
