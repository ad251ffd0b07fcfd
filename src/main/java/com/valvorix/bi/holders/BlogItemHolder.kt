/*
 * Shows one blog post card: it loads the post image with rounded corners, sets the title, gives
 * the image a per-post transition name, and picks the border background from the viewed-post ids
 * in PreferenceUtils. Tapping the image stores the id as viewed, swaps the border at once, and
 * passes the model, adapter position and this holder to openBlogListener.
 */
package com.valvorix.bi.holders

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.valvorix.bi.R
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.ui.RoundedTransformation
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.takeNullIfEmpty
import kotlinx.android.extensions.LayoutContainer
import org.jetbrains.anko.dip

class BlogItemHolder(override val containerView: View,
                     val utils: PreferenceUtils,
                     private val openBlogListener: (BlogPostModel, Int, BlogItemHolder) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private val backgroundDrawableBlogRead: Drawable? by lazy { ContextCompat.getDrawable(itemView.context, R.drawable.bg_blog_post_read) }

    private val backgroundDrawableBlogUnRead: Drawable? by lazy { ContextCompat.getDrawable(itemView.context, R.drawable.bg_blog_post_unread) }

    /**
     * This is read the first time bind runs, before bind overwrites transitionName. It therefore
     * keeps the layout's original value, and recycled holders do not pile ids onto the name.
     */
    private val baseTransitionName: String? by lazy { itemView.findViewById<ImageView>(R.id.imgBackground).transitionName }

    fun bind(model: BlogPostModel) {
        Picasso.get()
                .load(model.image?.takeNullIfEmpty())
                .transform(roundedTransformation)
                .placeholder(R.drawable.placeholder_blog)
                .fit()
                .centerCrop()
                .into(itemView.findViewById<ImageView>(R.id.imgBackground))
        val imgBackground = itemView.findViewById<ImageView>(R.id.imgBackground)
        // Appending the id gives each post its own name, e.g. base plus id 7 ends in "7".
        imgBackground.transitionName =
                baseTransitionName + model.id
        imgBackground.setOnClickListener {
            // The property is reassigned, not only mutated, so its setter runs with the updated
            // collection.
            utils.newViewedBlogs = utils.newViewedBlogs.apply { add(model.id) }
            itemView.findViewById<View>(R.id.vBorder).background = backgroundDrawableBlogUnRead
            openBlogListener(model, adapterPosition, this)
        }
        itemView.findViewById<AppCompatTextView>(R.id.txtTitle).text = model.title

        // This runs on every bind because a recycled holder still shows the previous post's
        // border.
        if (utils.newViewedBlogs.contains(model.id)) {
            itemView.findViewById<View>(R.id.vBorder).background = backgroundDrawableBlogUnRead
        } else {
            itemView.findViewById<View>(R.id.vBorder).background = backgroundDrawableBlogRead
        }
    }

    private val roundedTransformation by lazy {
        // Ten dp is converted to pixels for the current screen density.
        RoundedTransformation(itemView.context.dip(10).toFloat(), 0)
    }

    companion object
}
