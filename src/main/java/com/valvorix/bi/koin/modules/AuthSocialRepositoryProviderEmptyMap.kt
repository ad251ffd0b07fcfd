/*
 * Supplies the empty parameter map used when resolving the social repository's ApolloClient.
 */
package com.valvorix.bi.koin.modules

object AuthSocialRepositoryProviderEmptyMap : Function0<Map<String, Any>> {
  override fun invoke(): Map<String, Any> = emptyMap()
}
