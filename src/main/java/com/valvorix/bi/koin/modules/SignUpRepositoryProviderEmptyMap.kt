/*
 * Supplies the empty parameter map used when resolving the sign-up repository's ApolloClient.
 */
package com.valvorix.bi.koin.modules

object SignUpRepositoryProviderEmptyMap : Function0<Map<String, Any>> {
  override fun invoke(): Map<String, Any> = emptyMap()
}
