/*
 * Followers list callbacks: the loaded users, separate empty cases for followers and followed
 * users, and hiding progress.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.FavoritesModel

interface FollowersListView : ErrorView, ConnectionErrorView {

    fun onData(followedUsers: List<FavoritesModel>)

    fun onFollowersListEmpty()

    fun onFollowedListEmpty()

    fun onHideProgress()

}
