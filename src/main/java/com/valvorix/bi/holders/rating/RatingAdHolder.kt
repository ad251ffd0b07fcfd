/*
 * Shows an ad card with a rounded background in the ad's color, the ad's text and its logo, and
 * reports the bound ad when tapped.
 */
package com.valvorix.bi.holders.rating

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getColorFromCode
import com.valvorix.bi.utils.loadLogo

import org.jetbrains.anko.dip

import kotlinx.android.extensions.LayoutContainer

class RatingAdHolder(
    override val containerView: View,
    private val onAdReadyListener: () -> Unit,
    private val onAdClickListener: (AdsModel) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private lateinit var model: AdsModel

    init {
        // Registered once, this reads the model field at click time, so it reports whichever ad
        // was bound last.
        itemView.setOnClickListener { onAdClickListener(model) }
    }

    fun bind(model: AdsModel) {
        this.model = model
        // Fires on every bind, before the views are filled.
        onAdReadyListener()
        itemView.run {
            // The corner radius is 6dp converted to pixels.
            background = UtilsFunctions.createRoundRectShapeDrawable(
                context.dip(6).toFloat(),
                getColorFromCode(model.color)
            )
            val txtAdTitle = findViewById<TextView>(R.id.txtAdTitle)
            // A null text shows as empty.
            txtAdTitle.text = model.text ?: ""

            val imgAdLogo = findViewById<ImageView>(R.id.imgAdLogo)
            imgAdLogo.loadLogo(model.image, R.color.transparent)
        }
    }
}
