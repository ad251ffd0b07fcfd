/*
 * Fills one bookmaker card in a staggered-grid rating list from a BookmakerModel: star rating,
 * partner badge, logo, bonus block and a bottom button whose text and colours depend on bonus and
 * site data. bind stores the model and redraws every view, and the click handler set once in init
 * reads that stored model. So bind must run before the card can be clicked, and each rebind
 * changes what a later click reports. Partner cards take the full grid width and show a badge
 * instead of stars.
 */
package com.valvorix.bi.holders.bookmakers.rating

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valvorix.bi.R
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.utils.loadLogo
import com.valvorix.bi.utils.visible
import org.jetbrains.anko.textColor
import kotlin.math.floor

class BookmakersRatingExtendedHolder(itemView: View,
                                     private val cardClickListener: (position: Int, id: String, site: String?) -> Unit) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * lateinit and set only by bind; a click before the first bind would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: BookmakerModel

    init {
        // Reads the model at click time, so a recycled holder reports the item it was last bound
        // to. A null id is sent as an empty string, while site is passed on even when null.
        itemView.setOnClickListener { cardClickListener(adapterPosition, model.id ?: "", model.site) }
    }

    fun bind(model: BookmakerModel) {
        this.model = model
        // Kept in order so a list index equals the star's place in the rating, which is what
        // setStars relies on.
        val stars: ArrayList<View> = arrayListOf(
            itemView.findViewById<View>(R.id.vStar1),
            itemView.findViewById<View>(R.id.vStar2),
            itemView.findViewById<View>(R.id.vStar3),
            itemView.findViewById<View>(R.id.vStar4),
            itemView.findViewById<View>(R.id.vStar5)
        )
        setStars(model.rating, stars, itemView.context)

        // Partner cards show the badge and title and hide the star row. The layout-params cast
        // below assumes the holder sits in a StaggeredGridLayoutManager and would throw a
        // ClassCastException under any other manager.
        itemView.findViewById<View>(R.id.vPartner).visible(model.partner)
        itemView.findViewById<TextView>(R.id.txtPartnerTitle).visible(model.partner)
        itemView.findViewById<LinearLayout>(R.id.llStars).visible(!model.partner)
        (itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = model.partner

        itemView.findViewById<ImageView>(R.id.ivBookmakersLogo).loadLogo(model.logo, R.color.transparent)

        // True only when both strings are non-null and non-empty; only cash is shown as the bonus
        // value.
        val hasBonus = hasBonus(model.bonus, model.cash)

        itemView.findViewById<TextView>(R.id.txtBonus).visible(hasBonus)

        itemView.findViewById<TextView>(R.id.txtBonusValue).visible(hasBonus)
        itemView.findViewById<ImageView>(R.id.ivGift).visible(hasBonus)

        // Three button states: with a bonus it is active and reads get_bonus; without one it reads
        // go_to_site, styled active if a site exists and inactive otherwise. The click handler
        // does not check this state.
        if (hasBonus) {
            itemView.findViewById<TextView>(R.id.txtBonusValue).text = model.cash
            itemView.findViewById<TextView>(R.id.txtGoToSite).textColor = ContextCompat.getColor(itemView.context, R.color.colorWhite)
            itemView.findViewById<TextView>(R.id.txtGoToSite).text = itemView.context.getString(R.string.get_bonus)
            itemView.findViewById<ConstraintLayout>(R.id.clGoToSite).background = itemView.context.getDrawable(R.drawable.bg_bookmakers_rating_active_button)
        } else {
            itemView.findViewById<TextView>(R.id.txtGoToSite).text = itemView.context.getString(R.string.go_to_site)
            if (model.site != null) {
                itemView.findViewById<ConstraintLayout>(R.id.clGoToSite).background = itemView.context.getDrawable(R.drawable.bg_bookmakers_rating_active_button)
                itemView.findViewById<TextView>(R.id.txtGoToSite).textColor = ContextCompat.getColor(itemView.context, R.color.colorWhite)
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.clGoToSite).background = itemView.context.getDrawable(R.drawable.bg_bookmakers_rating_inactive_button)
                itemView.findViewById<TextView>(R.id.txtGoToSite).textColor =
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.colorBookmakersRatingInactiveButtonText
                    )
            }
        }
    }

    /**
     * First marks every star full or empty against floor(rating), then swaps in a half star at
     * index floor(rating) when the rating has a fraction. For rating 3.5: floor is 3, so indices
     * 0–2 are full and 3–4 empty, then index 3 becomes half.
     */
    private fun setStars(rating: Float, stars: ArrayList<View>, context: Context) {
        stars.forEachIndexed { index, v ->
            if (index < floor(rating)) {
                v.background = context.getDrawable(R.drawable.ic_star_bookmakers_rating)
            } else
                v.background = context.getDrawable(R.drawable.ic_star_bookmakers_rating_empty)
        }
        if (!rating.isInteger()) {
            stars[floor(rating).toInt()].background = context.getDrawable(R.drawable.ic_star_bookmakers_rating_half)
        }
    }

    /**
     * Either value missing or empty means no bonus, for example bonus "x" with cash "" gives
     * false.
     */
    private fun hasBonus(bonus: String?, cash: String?) = !bonus.isNullOrEmpty() && !cash.isNullOrEmpty()

    /**
     * True when dividing by 1 leaves no remainder, so 4.0 gives true and 4.25 gives false.
     */
    private fun Float.isInteger() = this % 1.0f == 0.0f
}
