/*
 * Fills the header row of a standings table with the column captions for played, won, drawn, lost
 * and points, each tinted with the theme's sub-text color.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.utils.getColorFromAttribute
import org.jetbrains.anko.textColor

class TableHeaderStatsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each call reads the strings from resources and resolves the color attribute through the
     * view's context, so the captions follow the current locale and theme and can be rebound at
     * any time.
     */
    fun bind() {
        itemView.let { view ->
            view.findViewById<TextView>(R.id.txtPlayed).also {
                it.text = view.resources.getString(R.string.tournament_played)
                it.textColor = view.context.getColorFromAttribute(R.attr.colorSubText)
            }
            view.findViewById<TextView>(R.id.txtWin).also {
                it.text = view.resources.getString(R.string.tournament_won)
                it.textColor = view.context.getColorFromAttribute(R.attr.colorSubText)
            }
            view.findViewById<TextView>(R.id.txtDraw).also {
                it.text = view.resources.getString(R.string.tournament_drawn)
                it.textColor = view.context.getColorFromAttribute(R.attr.colorSubText)
            }
            // The txtLoose view gets the "lost" caption.
            view.findViewById<TextView>(R.id.txtLoose).also {
                it.text = view.resources.getString(R.string.tournament_lost)
                it.textColor = view.context.getColorFromAttribute(R.attr.colorSubText)
            }
            view.findViewById<TextView>(R.id.txtPoints).also {
                it.text = view.resources.getString(R.string.tournament_points)
                it.textColor = view.context.getColorFromAttribute(R.attr.colorSubText)
            }
        }
    }

}
