/*
 * Supplies an empty parameter map, as a Function0, for Koin instance resolution.
 */
package com.valvorix.bi.koin.modules

object RepositoryProviderEmptyMap : Function0<Map<String, Any>> {
  override fun invoke(): Map<String, Any> = emptyMap()
}
