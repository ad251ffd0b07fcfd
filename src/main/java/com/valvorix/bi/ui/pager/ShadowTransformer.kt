package com.valvorix.bi.ui.pager

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.valvorix.bi.adapter.EventCardAdapter

/**
 * Lifts the card of the page in the centre: its elevation grows from the adapter's base elevation
 * to MAX_ELEVATION_FACTOR times that, and it grows by up to SCALE_FACTOR, as the page nears the
 * centre.
 */
class ShadowTransformer(private val pager: ViewPager, private val adapter: EventCardAdapter) : ViewPager.PageTransformer {

    override fun transformPage(view: View, f: Float) {
        // The page is the view of one of the adapter's fragments; its card is found through it.
        val position = (0 until adapter.count).firstOrNull { adapter.getItem(it).view == view } ?: return
        val card = adapter.getCardViewAt(position) ?: return

        // 1 for the centred page, falling to 0 one page away.
        val closeness = 1 - Math.min(Math.abs(f), 1f)
        val baseElevation = adapter.baseElevation

        card.cardElevation = baseElevation + baseElevation * (MAX_ELEVATION_FACTOR - 1) * closeness
        card.scaleX = 1 + SCALE_FACTOR * closeness
        card.scaleY = 1 + SCALE_FACTOR * closeness
    }

    companion object {
        private const val MAX_ELEVATION_FACTOR = 8
        private const val SCALE_FACTOR = 0.1f
    }
}
