package com.valvorix.bi.koin.modules

import com.valvorix.bi.fragment.FollowersListFragment
import com.valvorix.bi.presenter.impl.FollowersListPresenterImpl
import org.koin.dsl.module.applicationContext

val followersModule = applicationContext {
    context("follower_context") {
        // One shared fragment instance is kept until this context is released.
        bean { FollowersListFragment() }
    }

    context("followers_list_context") {
        // Injection must pass a "View" parameter.
        bean { FollowersListPresenterImpl(get(), get(), it.get("View")) }
    }
}
