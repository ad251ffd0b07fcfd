/*
 * Provides empty parameters for the repository definitions' Koin lookups.
 */
package com.valvorix.bi.koin.modules

internal object RepositoryModuleEmptyParams: Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> {
        return emptyMap<String, Any>()
    }
}
