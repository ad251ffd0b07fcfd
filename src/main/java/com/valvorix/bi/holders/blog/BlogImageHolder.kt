/*
 * Loads the bound model's image source into imgHtml with Picasso.
 */
package com.valvorix.bi.holders.blog

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.valvorix.bi.R
import com.valvorix.bi.model.blog.BlogImageModel
import com.valvorix.bi.utils.takeNullIfEmpty

class BlogImageHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(model: BlogImageModel) {
        with(itemView) {
            // Picasso throws on an empty path string but treats null as no request, so src passes
            // through takeNullIfEmpty first.
            Picasso.get().load(model.src?.takeNullIfEmpty()).into(findViewById<ImageView>(R.id.imgHtml))
        }
    }
}
