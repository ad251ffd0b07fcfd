/*
 * Supplies the empty parameter map used when resolving the session-check repository's
 * ApolloClient.
 */
package com.valvorix.bi.koin.modules

object CheckSessionRepositoryProviderEmptyMap : Function0<Map<String, Any>> {
  override fun invoke(): Map<String, Any> = emptyMap()
}
