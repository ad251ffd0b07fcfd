/*
 * Supplies the empty parameter map used when resolving the email repository's ApolloClient.
 */
package com.valvorix.bi.koin.modules

object AuthEmailRepositoryProviderEmptyMap : Function0<Map<String, Any>> {
  override fun invoke(): Map<String, Any> = emptyMap()
}
