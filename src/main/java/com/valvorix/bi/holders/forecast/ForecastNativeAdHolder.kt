/*
 * Shows one advertisement as a RecyclerView row. bind stores the model, records an impression on
 * the custom template ad when there is one, and fills in the title, logo, subtitle and button. The
 * button gets a rounded background in the model's colour. The row click is wired once in init and
 * sends the last bound model, tagged "native", to the sponsor-link callback.
 */
package com.valvorix.bi.holders.forecast

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getColorFromCode
import com.valvorix.bi.utils.loadLogo
import kotlinx.android.extensions.LayoutContainer
import org.jetbrains.anko.dip

class ForecastNativeAdHolder(
    override val containerView: View,
    private val openSponsorLinkListener: (AdsModel, String) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * bind must run before the row can be clicked, because reading this lateinit property unset
     * throws.
     */
    private lateinit var model: AdsModel
    /**
     * A 6dp corner radius turned into pixels, for example 12px at density 2.
     */
    private val radii = itemView.context.dip(6).toFloat()

    init {
        itemView.setOnClickListener {
            openSponsorLinkListener.invoke(model, "native")
        }
    }

    fun bind(model: AdsModel) {
        this.model = model

        // This runs on every bind call, including when a recycled row is bound again.
        model.nativeCustomTemplateAd?.recordImpression()

        itemView.findViewById<TextView>(R.id.txtAdTitle).text = model.text ?: ""
        itemView.findViewById<ImageView>(R.id.imgAdLogo).loadLogo(model.image, R.color.transparent)
        itemView.findViewById<TextView>(R.id.txtAdSubtitle).text = model.secondaryText ?: ""
        itemView.findViewById<TextView>(R.id.btnAdRegister).text = model.buttonTitle
        itemView.findViewById<TextView>(R.id.btnAdRegister).background =
            UtilsFunctions.createRoundRectShapeDrawable(
                radii,
                getColorFromCode(model.buttonBackgroundColor)
            )
    }

}
