/*
 * Shows four tab-like text buttons (common, home, away, last matches) in a table header. Clicking
 * one calls its listener, then restyles all four so only the clicked button looks active. The
 * common button starts active when the holder is built, and the active/inactive look is the only
 * state, kept on the views themselves.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.utils.getColorFromAttribute
import org.jetbrains.anko.textColor

class TableHeaderButtonsHolder(itemView: View, private val commonListener: () -> Unit, private val homeListener: () -> Unit, private val awayListener: () -> Unit, private val lastMatchesListener: () -> Unit) : RecyclerView.ViewHolder(itemView) {

    companion object {}

    init {
        // The list order fixes the indices 0 to 3 that the click handlers pass to changeButtons,
        // so reordering it would highlight the wrong button.
        val buttons = arrayListOf<TextView>(
                itemView.findViewById(R.id.btnCommon),
                itemView.findViewById(R.id.btnHome),
                itemView.findViewById(R.id.btnAway),
                itemView.findViewById(R.id.btnLastMatches))
        // Only the styling is set here; commonListener is not called at creation.
        setButtonActive(itemView.findViewById(R.id.btnCommon))
        itemView.findViewById<TextView>(R.id.btnCommon).setOnClickListener {
            // The listener runs before the restyle, so a listener that throws leaves the old
            // highlight in place.
            commonListener()
            changeButtons(buttons, 0)
        }
        itemView.findViewById<TextView>(R.id.btnHome).setOnClickListener {
            homeListener()
            changeButtons(buttons, 1)
        }

        itemView.findViewById<TextView>(R.id.btnAway).setOnClickListener {
            awayListener()
            changeButtons(buttons, 2)
        }

        itemView.findViewById<TextView>(R.id.btnLastMatches).setOnClickListener {
            lastMatchesListener()
            changeButtons(buttons, 3)
        }
    }

    private fun setButtonActive(view: TextView) {
        view.background = ContextCompat.getDrawable(view.context, R.drawable.small_active_button_shape)
        view.textColor = ContextCompat.getColor(view.context, R.color.colorAccent)
    }

    private fun setButtonInactive(view: TextView) {
        view.background = ContextCompat.getDrawable(view.context, R.drawable.small_inactive_button_shape)
        view.textColor = view.context.getColorFromAttribute(R.attr.colorSubText)
    }

    /**
     * Sets every button except the one at index active to inactive, then that one to active; for
     * example, active 2 styles indices 0, 1 and 3 as inactive and the away button as active.
     */
    private fun changeButtons(list: ArrayList<TextView>, active: Int) {
        val inactiveButtons = mutableListOf<TextView>()
        list.forEachIndexed { index, view ->
            if (index != active) {
                inactiveButtons.add(view)
            }
        }
        inactiveButtons.forEach {
            setButtonInactive(it)
        }
        setButtonActive(list[active])
    }

}
