/*
 * Binds one bookmaker line with a logo, a partner badge, a gift icon on the browse button when a
 * bonus exists, and a five-star rating built from full, half and empty star drawables. Taps report
 * the bookmaker and the fixed position given at construction.
 */
package com.valvorix.bi.holders.bookmakers.rating

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valvorix.bi.R
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.utils.loadLogo

import kotlin.math.floor

class BookmakerRatingLineHolderTestB(
    private val view: View,
    private val position: Int,
    private val browseClickListener: (BookmakerModel, Int) -> Unit
) {

    private lateinit var model: BookmakerModel

    init {
        // Clicking before bind throws, because model is lateinit and only set in bind.
        view.setOnClickListener {
            browseClickListener(model, position)
        }
    }

    fun bind(model: BookmakerModel) {
        this.model = model
        with(view) {
            findViewById<ImageView>(R.id.imgLogo).loadLogo(model.logo, R.color.transparent)

            findViewById<ImageView>(R.id.imgVerified).visibility =
                if(model.partner) View.VISIBLE else View.INVISIBLE

            val btnBrowse = findViewById<TextView>(R.id.btnBrowse)
            if (!model.bonus.isNullOrEmpty()) {
                btnBrowse.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_gift_bookmakers_rating
                    ),
                    null,
                    null,
                    null
                )
            } else {
                btnBrowse.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            val stars = listOf<View>(
                findViewById(R.id.vStar1),
                findViewById(R.id.vStar2),
                findViewById(R.id.vStar3),
                findViewById(R.id.vStar4),
                findViewById(R.id.vStar5)
            )
            setStars(model.rating, stars, context)
        }
    }

    /**
     * Fills stars left to right: indices below floor(rating) get full stars and the rest empty,
     * then a fractional rating replaces the star at floor(rating) with a half star; for example,
     * 3.5 gives three full, one half and one empty.
     */
    private fun setStars(rating: Float, stars: List<View>, context: Context) {
        for (i in stars.indices) {
            stars[i].background = if (i < floor(rating)) {
                context.getDrawable(
                    R.drawable.ic_star_bookmakers_rating
                )
            } else context.getDrawable(
                R.drawable.ic_star_bookmakers_rating_empty
            )
        }
        // A fractional rating gets a half star after the full ones
        if (!rating.isInteger()) {
            // floor(rating) must be 0 to 4 here for the index to exist among the five stars.
            stars[floor(rating).toInt()].background =
                context.getDrawable(R.drawable.ic_star_bookmakers_rating_half)
        }
    }

    private fun Float.isInteger(): Boolean {
        // Float remainder by 1 is zero only for whole values, for example 4.0 % 1 is 0 but 3.5 % 1
        // is 0.5.
        return this % 1 == 0f
    }
}
