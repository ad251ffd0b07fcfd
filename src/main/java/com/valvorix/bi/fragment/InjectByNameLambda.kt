/*
 * Supplies Koin with the bean definitions registered under the given name, restricted to
 * MatchListWithTournamentPresenterImpl whatever the caller, and searches only when invoked.
 */
package com.valvorix.bi.fragment

import com.valvorix.bi.presenter.impl.MatchListWithTournamentPresenterImpl
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

internal class InjectByNameLambda(private val context: KoinContext, private val name: String): () -> List<BeanDefinition<*>> {

    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchByName(name, MatchListWithTournamentPresenterImpl::class)
    }
}
