/*
 * Supplies an empty parameter map for the match repository's ApiRest lookup.
 */
package com.valvorix.bi.koin.modules

internal object MatchRepositoryParams : Function0<Map<String, Any>> {
  override fun invoke(): Map<String, Any> = emptyMap()
}
