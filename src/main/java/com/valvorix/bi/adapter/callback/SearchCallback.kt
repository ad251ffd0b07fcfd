/*
 * Hooks passing the affected ViewHolder for add or remove actions, and a ProfileModel when a
 * profile should open.
 */
package com.valvorix.bi.adapter.callback

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.model.ProfileModel

abstract class SearchCallback {
    abstract fun onAdd(holder: RecyclerView.ViewHolder)
    abstract fun onRemove(holder: RecyclerView.ViewHolder)
    abstract fun onOpenProfile(profile: ProfileModel)
}
