/*
 * Binds one blog post to a list row. bind() stores the model, loads a rounded thumbnail with
 * Picasso, sets a per-post transition name and fills in the title, comment count and time. A row
 * click adds the post id to the viewed set in PreferenceUtils and then passes the model and this
 * holder to openBlogCLickListener. bind() must run before the first click, because model is
 * lateinit.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.valvorix.bi.R
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.ui.RoundedTransformation
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.takeNullIfEmpty

import kotlinx.android.extensions.LayoutContainer

import org.jetbrains.anko.dip

class BlogHolder(
        override val containerView: View,
        private val utils: PreferenceUtils,
        openBlogCLickListener: (model: BlogPostModel, holder: BlogHolder) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private lateinit var model: BlogPostModel

    /**
     * Created on first bind, with 6 dp converted to pixels as its first argument.
     */
    private val roundedTransformation by lazy {
        RoundedTransformation(
                itemView.context.dip(6).toFloat(),
                0)
    }

    /**
     * Read once at construction, before bind() changes it. Each rebind therefore appends the new
     * id to the layout's name, not to the previous post's.
     */
    private val baseThumbnailTransitionName: String? =
            containerView.findViewById<ImageView>(R.id.ivThumbnail).transitionName

    init {
        itemView.setOnClickListener {
            // The set is read, the id is added, and the set is assigned back to the property.
            utils.newViewedBlogs = utils.newViewedBlogs.apply { add(model.id) }
            openBlogCLickListener(model, this)
        }
    }

    fun bind(model: BlogPostModel) {
        this.model = model
        with(itemView) {
            Picasso.get()
                    .load(model.image?.takeNullIfEmpty())
                    .transform(roundedTransformation)
                    .placeholder(R.drawable.bg_thumbnail_placeholder)
                    .fit()
                    .centerCrop()
                    .into(findViewById<ImageView>(R.id.ivThumbnail))

            val ivThumbnail = findViewById<ImageView>(R.id.ivThumbnail)
            // Appends the post id to the thumbnail's original transition name for the shared-element
            // transition.
            ivThumbnail.transitionName = baseThumbnailTransitionName + model.id

            findViewById<TextView>(R.id.txtTitle).text = model.title
            findViewById<TextView>(R.id.txtComments).text = model.commentsCount.toString()
            findViewById<TextView>(R.id.txtTime).text = TimeUtils.showTimeBlogList(resources, model.ctime)
        }
    }
}
