/*
 * Fallback delegate that the adapter delegates library uses for any item no registered delegate
 * claims, showing a fixed fallback layout.
 */
package com.valvorix.bi.adapter.delegates

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AbsFallbackAdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.FallbackHolder
import com.valvorix.bi.utils.inflate

class FallbackDelegate<T : List<Any>> : AbsFallbackAdapterDelegate<T>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return FallbackHolder(parent.inflate(R.layout.item_fallback))
    }

    /**
     * Binds nothing, so all unmatched items look the same.
     */
    override fun onBindViewHolder(items: T, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {}
}
