package com.valvorix.bi.holders.blog

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.blog.BlogHtmlModel
import com.valvorix.bi.utils.setHtml

class BlogHtmlHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(model: BlogHtmlModel) {
        with(itemView) {
            // A null value skips setHtml, so txtHtml keeps whatever text it already shows.
            model.value?.let {
                findViewById<AppCompatTextView>(R.id.txtHtml).setHtml(it)
            }
        }
    }
}
