package com.valvorix.bi.koin.modules

import com.valvorix.bi.fragment.FollowersListFragment
import com.valvorix.bi.presenter.impl.FollowersListPresenterImpl
import org.koin.dsl.module.applicationContext

val followersModule = applicationContext {
    context("follower_context") {
        // A new fragment for each followers screen: a shared one would be attached to two screens.
        factory { FollowersListFragment() }
    }

    context("followers_list_context") {
        // Injection must pass a "View" parameter; each list gets its own presenter.
        factory { FollowersListPresenterImpl(get(), get(), it.get("View")) }
    }
}
