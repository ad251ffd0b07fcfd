/*
 * Creates an AdsRepository for the Koin container by constructing AdsRepositoryImpl directly, with
 * no lookup in the context.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.impl.AdsRepositoryImpl
import org.koin.dsl.context.ParameterProvider

/** Factory of [AdsRepository] declared in repositoryModule */
internal object AdsRepositoryFactory : Function1<ParameterProvider, AdsRepository> {

    /**
     * The params argument is ignored.
     */
    override operator fun invoke(params: ParameterProvider): AdsRepository {
        val definitions = AdsRepositoryImpl()
        return definitions
    }
}
