/*
 * Supplies the empty parameter map used when resolving the complaint repository's ApolloClient.
 */
package com.valvorix.bi.koin.modules

object ComplaintRepositoryProviderEmptyMap : Function0<Map<String, Any>> {
  override fun invoke(): Map<String, Any> = emptyMap()
}
