package com.valvorix.bi.koin.modules

/** An object that returns empty parameters for [UnsubscribeRepository] in repositoryModule */
internal object UnsubscribeRepositoryEmptyParameters : Function0<Map<String, Any>> {
    /**
     * The dependency resolves with no parameters, and each call yields an empty map.
     */
    override fun invoke(): Map<String, Any> = emptyMap<String, Any>()
}
