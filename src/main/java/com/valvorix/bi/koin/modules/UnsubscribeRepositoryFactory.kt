/*
 * Creates an UnsubscribeRepository from an ApiRest that is resolved through the Koin context.
 * UnsubscribeRepositoryEmptyParameters provides an empty parameter map, and
 * UnsubscribeRepositoryBeanSearch lists the bean definitions registered for ApiRest. Both go to
 * resolveInstance, and the instance is cast and wrapped in UnsubscribeRepositoryImpl.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.UnsubscribeRepository
import com.valvorix.bi.repository.impl.UnsubscribeRepositoryImpl
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/** Factory of [UnsubscribeRepository] declared in repositoryModule */
internal class UnsubscribeRepositoryFactory(private val context: Context) : Function1<ParameterProvider, UnsubscribeRepository> {

    /**
     * The params argument is unused, so no caller arguments reach the ApiRest lookup.
     */
    override operator fun invoke(params: ParameterProvider): UnsubscribeRepository {
        val definitions = run {
            val parameters: Function0<Map<String, Any>> = UnsubscribeRepositoryEmptyParameters
            val clazz = ApiRest::class
            val definitionSearch: Function0<List<BeanDefinition<*>>> = UnsubscribeRepositoryBeanSearch(context.koinContext, clazz)
            context.koinContext.resolveInstance(clazz, parameters, definitionSearch) as ApiRest
        }
        return UnsubscribeRepositoryImpl(definitions)
    }
}
