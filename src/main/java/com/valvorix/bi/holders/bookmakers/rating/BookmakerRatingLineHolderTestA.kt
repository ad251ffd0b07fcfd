/*
 * Binds one bookmaker line view showing a logo, a bonus icon and a cash amount, and reports taps
 * with the bookmaker and the fixed position given at construction.
 */
package com.valvorix.bi.holders.bookmakers.rating

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valvorix.bi.R
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.utils.loadLogo
import com.valvorix.bi.utils.replaceSpaceWithThinSpace

class BookmakerRatingLineHolderTestA(
    private val view: View,
    private val position: Int,
    private val browseClickListener: (BookmakerModel, Int) -> Unit
) {

    private lateinit var model: BookmakerModel

    init {
        // The listener reads model when tapped, so bind must run before any click or the lateinit
        // access throws.
        view.setOnClickListener {
            browseClickListener(model, position)
        }
    }

    fun bind(model: BookmakerModel) {
        this.model = model
        with(view) {
            findViewById<ImageView>(R.id.imgLogo).loadLogo(model.logo, R.color.transparent)

            findViewById<ImageView>(R.id.imgBonus).visibility =
                if (model.bonus.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE

            val txtAmount = findViewById<TextView>(R.id.txtAmount)
            // INVISIBLE rather than GONE keeps the space the amount occupies in the layout.
            if (model.cash.isNullOrEmpty()) {
                txtAmount.visibility = View.INVISIBLE
            } else {
                txtAmount.visibility = View.VISIBLE
                txtAmount.text = model.cash.replaceSpaceWithThinSpace()
            }
        }
    }
}
