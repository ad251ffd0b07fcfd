package com.valvorix.bi.holders.blog

import android.view.View
import android.webkit.WebView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.blog.BlogIframeModel

class BlogIframeHolder(view: View, private var initial: Boolean = true) : RecyclerView.ViewHolder(view) {

    private var loadedSrc: String? = null

    init {
        with (itemView) {
            // Settings are applied once per holder, before bind can load any URL.
            findViewById<WebView>(R.id.wvContent).settings.also {
                it.javaScriptEnabled = true
                it.loadWithOverviewMode = true
                it.useWideViewPort = true
            }
        }
    }

    fun bind(model: BlogIframeModel) {
        with(itemView) {
            // The page is loaded on the first bind and whenever the src changes
            if (initial || loadedSrc != model.src) {
                findViewById<WebView>(R.id.wvContent).loadUrl(model.src)
                // Later binds with the same src leave the already loaded page in place.
                loadedSrc = model.src
                initial = false
            }
        }
    }
}
