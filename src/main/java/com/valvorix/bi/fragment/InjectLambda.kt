/*
 * Resolves a MatchListWithTournamentPresenterImpl from the standalone Koin context when invoked,
 * passing on the parameters supplier and a lookup lambda chosen by the name.
 */
package com.valvorix.bi.fragment

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.impl.MatchListWithTournamentPresenterImpl
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

internal class InjectLambda(private val receiver: ComponentCallbacks, private val name: String, private val parameters: () -> Any?) : () -> Any? {

    override fun invoke(): Any? {
        val context = StandAloneContext.koinContext as KoinContext
        // An empty name searches all definitions of the class, while any other name narrows the
        // search to beans registered under that name.
        return if (name.isEmpty()) {
            context.resolveInstance(MatchListWithTournamentPresenterImpl::class, parameters, InjectAllBeansLambda(context, MatchListWithTournamentPresenterImpl::class))
        } else {
            context.resolveInstance(MatchListWithTournamentPresenterImpl::class, parameters, InjectByNameLambda(context, name))
        }
    }
}
