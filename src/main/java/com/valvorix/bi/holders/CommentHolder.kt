package com.valvorix.bi.holders

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.ui.ExpandableTextView
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.visible

import kotlinx.android.extensions.LayoutContainer

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip

/**
 * Listeners are attached once in init and read the current model when clicked. A click before the
 * first bind would fail on the uninitialised model.
 */
class CommentHolder(
    override val containerView: View,
    private val profileClickListener: (ProfileModel) -> Unit,
    private val complaintClickLister: (String, Int) -> Unit,
    private val replyClickListener: (CommentModel) -> Unit,
    isForecast: Boolean
) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    private lateinit var model: CommentModel
    /**
     * With dip(6), a density of 2 gives 12 px on each side.
     */
    private val horizontalMargin: Int = itemView.context.dip(6)

    init {
        if (isForecast) {
            // Forecast cards get full width, wrapped height and side margins. These params replace
            // whatever params the layout inflated.
            itemView.backgroundResource = R.drawable.bg_card_forecast
            val param = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            param.leftMargin = horizontalMargin
            param.rightMargin = horizontalMargin
            itemView.layoutParams = param
        }

        itemView.findViewById<ImageView>(R.id.imgForecaster).setOnClickListener {
            model.user?.let(profileClickListener)
        }

        itemView.findViewById<TextView>(R.id.txtName).setOnClickListener {
            model.user?.let(profileClickListener)
        }

        // adapterPosition is captured at click time and can be NO_POSITION if the item is being
        // removed.
        itemView.findViewById<TextView>(R.id.txtComplain).setOnClickListener {
            complaintClickLister(model.id, adapterPosition)
        }

        itemView.findViewById<TextView>(R.id.txtReply)
            .setOnClickListener { replyClickListener(model) }
    }

    fun bind(model: CommentModel) {
        this.model = model
        // The button is hidden when the author id equals the signed-in user id, including when
        // both are null.
        itemView.findViewById<TextView>(R.id.txtComplain)
            .visible(model.user?.id != App.instance.user?.userId)
        itemView.findViewById<ExpandableTextView>(R.id.txtComment).text = model.text
        itemView.findViewById<ExpandableTextView>(R.id.txtComment).setWhiteOverlay()
        itemView.findViewById<TextView>(R.id.txtName).text = model.user?.name
        itemView.findViewById<TextView>(R.id.txtRate).text =
            itemView.resources.getString(R.string.user_roi_with_percent_sign, model.user?.roi)
        itemView.findViewById<ImageView>(R.id.imgForecaster)
            .loadCircleLogo(model.user?.avatar, R.drawable.ic_placeholder_player)
        itemView.findViewById<TextView>(R.id.txtTime).text =
            TimeUtils.showTimeBefore(itemView.context.resources, model.time)
        model.parent?.let {
            itemView.findViewById<TextView>(R.id.txtParentCommentTitle).visible(true)
            // The parent text's visibility comes from model.isExpanded, so recycled holders
            // restore each comment's own state.
            itemView.findViewById<TextView>(R.id.txtParentComment).visible(model.isExpanded)
            itemView.findViewById<TextView>(R.id.txtParentComment).text = it.text
            itemView.findViewById<TextView>(R.id.txtParentCommentTitle).text =
                createParentCommentTitle(it)
            // Set on every bind, so it replaces the listener left by a previously bound comment.
            itemView.findViewById<TextView>(R.id.txtParentCommentTitle).setOnClickListener {
                model.isExpanded = !model.isExpanded
                // The flag and the view are flipped separately. The view toggles from its current
                // visibility rather than from the flag.
                itemView.findViewById<TextView>(R.id.txtParentComment).visibility =
                    if (itemView.findViewById<TextView>(R.id.txtParentComment).visibility == View.VISIBLE)
                        View.GONE
                    else
                        View.VISIBLE
            }
        } ?: kotlin.run {
            itemView.findViewById<TextView>(R.id.txtParentCommentTitle).visible(false)
            itemView.findViewById<TextView>(R.id.txtParentComment).visible(false)
        }
    }

    private fun createParentCommentTitle(
        model: CommentModel
    ): SpannableString {
        val title =
            itemView.context.getString(R.string.parent_comment_title, model.user?.name)
        val string = SpannableString(title)
        val color = ContextCompat.getColor(itemView.context, R.color.colorActive)
        // Colours characters 9 up to 20 for "ru" and up to 16 otherwise. The formatted title must
        // be at least that long or setSpan throws.
        string.setSpan(
            ForegroundColorSpan(color),
            9,
            getPositionEnd(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return string
    }

    // Language position depend on phrase length
    private fun getPositionEnd() = if (LocaleUtils.getLanguage() == "ru") 20 else 16

    companion object
}
