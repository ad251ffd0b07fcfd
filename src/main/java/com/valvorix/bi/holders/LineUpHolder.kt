/*
 * Binds one lineup row that shows a home player and an away player side by side, handling each
 * side only when its player is non-null. For each side it fills the number, names and round avatar
 * and resets all alphas to full. If any event flag is set, it then rebuilds that side's event icon
 * row through setEvents; otherwise it hides the row. setEvents clears the row, makes one 16dp
 * centred LayoutParams shared by every icon, and orders the icons so substitution icons come first
 * on the home side and last on the away side.
 */
package com.valvorix.bi.holders

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.LineUpWidgetModel
import com.valvorix.bi.model.PlayerLineupModel
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.visible

import kotlinx.android.synthetic.main.goal_event.view.*
import kotlinx.android.synthetic.main.item_line_up.view.*

import org.jetbrains.anko.dip

class LineUpHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(model: LineUpWidgetModel) {
        model.homePlayer?.let { homePlayer ->
            itemView.apply {
                // A shirt number of 0 is shown as blank text instead of "0".
                txtHomePlayerNumber.text = if (homePlayer.playerTeamModel?.number == 0) "" else homePlayer.playerTeamModel?.number?.toString()
                val firstName = homePlayer.playerTeamModel?.player?.firstName
                // A null or empty first name hides the view, and a present one makes it visible
                // again, because a recycled row may still be hidden from a previous player.
                if (firstName.isNullOrEmpty()) {
                    txtHomePlayerFirstName.visible(false)
                } else {
                    txtHomePlayerFirstName.visible(true)
                    txtHomePlayerFirstName.text = firstName
                }
                txtHomePlayerLastName.text = homePlayer.playerTeamModel?.player?.lastName
                ivHomeAvatar.loadCircleLogo(
                    homePlayer.playerTeamModel?.player?.avatar,
                    R.drawable.ic_placeholder_player
                )
                // Alpha is reset to full on every bind because setSubsEvents dims these views to
                // 0.5 for a substituted-off player, and a recycled row would otherwise stay
                // dimmed.
                ivHomeAvatar.alpha = 1F
                txtHomePlayerFirstName.alpha = 1F
                txtHomePlayerLastName.alpha = 1F
                // The event row is built only when at least one event exists; otherwise it is
                // hidden so icons left from a recycled row do not show.
                if (homePlayer.yellowCard || homePlayer.redCard || homePlayer.goals > 0 || homePlayer.subsOff || homePlayer.subsOn) {
                    setEvents(
                        homePlayer,
                        llHomePlayerEvents,
                        ivHomeAvatar,
                        true,
                        txtHomePlayerFirstName,
                        txtHomePlayerLastName
                    )
                } else {
                    llHomePlayerEvents.visible(false)
                }
            }
        }
        model.awayPlayer?.let { awayPlayer ->
            itemView.apply {
                // Mirrors the home side, using the away views and passing false so substitution
                // icons go at the end of the row.
                txtAwayPlayerNumber.text = if (awayPlayer.playerTeamModel?.number == 0) "" else awayPlayer.playerTeamModel?.number?.toString()
                val firstName = awayPlayer.playerTeamModel?.player?.firstName
                if (firstName.isNullOrEmpty()) {
                    txtAwayPlayerFirstName.visible(false)
                } else {
                    txtAwayPlayerFirstName.visible(true)
                    txtAwayPlayerFirstName.text = firstName
                }
                txtAwayPlayerLastName.text = awayPlayer.playerTeamModel?.player?.lastName
                ivAwayAvatar.loadCircleLogo(
                    awayPlayer.playerTeamModel?.player?.avatar,
                    R.drawable.ic_placeholder_player
                )
                ivAwayAvatar.alpha = 1F
                txtAwayPlayerFirstName.alpha = 1F
                txtAwayPlayerLastName.alpha = 1F
                if (awayPlayer.yellowCard || awayPlayer.redCard || awayPlayer.goals > 0 ||
                    awayPlayer.subsOff || awayPlayer.subsOn
                ) {
                    setEvents(
                        awayPlayer,
                        llAwayPlayerEvents,
                        ivAwayAvatar,
                        false,
                        txtAwayPlayerFirstName,
                        txtAwayPlayerLastName
                    )
                } else {
                    llAwayPlayerEvents.visible(false)
                }
            }
        }
    }

    private fun setEvents(
        model: PlayerLineupModel,
        layout: LinearLayout,
        avatarView: ImageView,
        isHome: Boolean,
        firstNameView: TextView,
        lastNameView: TextView
    ) {
        layout.visible(true)
        // The row is rebuilt from scratch on each bind; without clearing it, icons would pile up
        // each time the holder is reused.
        layout.removeAllViews()
        // dip converts 16dp to pixels for the current screen density, so every icon gets the same
        // square size.
        val width = layout.context.dip(16)
        val height = layout.context.dip(16)
        val params = LinearLayout.LayoutParams(width, height).apply { gravity = Gravity.CENTER }
        // Home events start with substitutions, away events end with them
        if (isHome) {
            setSubsEvents(model, layout, avatarView, firstNameView, lastNameView, params)
            setOtherEvents(model, layout, params)
        } else {
            setOtherEvents(model, layout, params)
            setSubsEvents(model, layout, avatarView, firstNameView, lastNameView, params)
        }
    }

    private fun addEventImage(imageRes: Int, layout: LinearLayout, params: LinearLayout.LayoutParams) {
        val eventImage = ImageView(itemView.context).apply { setImageResource(imageRes) }
        layout.addView(eventImage, params)
    }

    /**
     * Subbed off adds its icon and dims the avatar and both names to half opacity; subbed on adds
     * its own icon. If both flags are set, the off icon comes before the on icon. A null model
     * adds nothing.
     */
    private fun setSubsEvents(
        model: PlayerLineupModel?,
        layout: LinearLayout,
        avatarView: ImageView,
        firstNameView: TextView,
        lastNameView: TextView,
        params: LinearLayout.LayoutParams
    ) {
        model?.run {
            if (subsOff) {
                addEventImage(R.drawable.ic_subs_off, layout, params)
                avatarView.alpha = 0.5F
                firstNameView.alpha = 0.5F
                lastNameView.alpha = 0.5F
            }
            if (subsOn) {
                addEventImage(R.drawable.ic_subs_on, layout, params)
            }
        }
    }

    private fun setOtherEvents(
        model: PlayerLineupModel?,
        layout: LinearLayout,
        params: LinearLayout.LayoutParams
    ) {
        model?.run {
            // One goal shows a single ball icon; two or more goals inflate goal_event with a count
            // label, so 3 goals show "x3". Zero goals add nothing.
            if (goals == 1) {
                addEventImage(R.drawable.ic_ball, layout, params)
            }
            if (goals > 1) {
                val goalView = LayoutInflater.from(itemView.context).inflate(R.layout.goal_event, null, false)
                goalView.txtGoalsNumber.text = "x${goals.toString()}"
                layout.addView(goalView, params)
            }
            // Yellow alone adds the yellow icon and red alone adds the red icon. With both set,
            // the yellow icon is added first and then the combined red-yellow icon, giving two
            // icons.
            if (yellowCard) {
                addEventImage(R.drawable.ic_yellow_card, layout, params)
            }
            if (!yellowCard && redCard) {
                addEventImage(R.drawable.ic_red_card, layout, params)
            }
            if (yellowCard && redCard) {
                addEventImage(R.drawable.ic_red_yellow_card, layout, params)
            }
        }
    }

    companion object
}
