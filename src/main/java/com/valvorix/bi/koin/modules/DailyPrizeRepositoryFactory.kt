/*
 * Builds a DailyPrizeRepository for the Koin container by resolving an ApiRest instance from the
 * context and passing it to DailyPrizeRepositoryImpl. The lookup uses
 * DailyPrizeRepositoryEmptyParameters for an empty parameter map and
 * DailyPrizeRepositoryBeanSearch to list the bean definitions registered under the ApiRest class.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.DailyPrizeRepository
import com.valvorix.bi.repository.impl.DailyPrizeRepositoryImpl
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/** Factory of [DailyPrizeRepository] declared in repositoryModule */
internal class DailyPrizeRepositoryFactory(private val context: Context) : Function1<ParameterProvider, DailyPrizeRepository> {

    /**
     * The params argument is never read.
     */
    override operator fun invoke(params: ParameterProvider): DailyPrizeRepository {
        val definitions = run {
            val parameters: Function0<Map<String, Any>> = DailyPrizeRepositoryEmptyParameters
            val clazz = ApiRest::class
            val definitionSearch: Function0<List<BeanDefinition<*>>> = DailyPrizeRepositoryBeanSearch(context.koinContext, clazz)
            context.koinContext.resolveInstance(clazz, parameters, definitionSearch) as ApiRest
        }
        return DailyPrizeRepositoryImpl(definitions)
    }
}
