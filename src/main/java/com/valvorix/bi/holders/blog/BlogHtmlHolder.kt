/*
 * Renders a blog HTML fragment into one text view through the setHtml extension, or blanks the
 * view when the value is null.
 */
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
            // A null value skips setHtml and clears whatever text txtHtml already shows.
            val txtHtml = findViewById<AppCompatTextView>(R.id.txtHtml)
            val value = model.value
            if (value != null) {
                txtHtml.setHtml(value)
            } else {
                // Clearing matters because a recycled holder would otherwise keep the previous
                // row's text.
                txtHtml.text = ""
            }
        }
    }
}
