/*
 * Supplies the empty parameter map used when resolving the chat repository's ApolloClient.
 */
package com.valvorix.bi.koin.modules

object ChatRepositoryProviderEmptyMap : Function0<Map<String, Any>> {
  override fun invoke(): Map<String, Any> = emptyMap()
}
