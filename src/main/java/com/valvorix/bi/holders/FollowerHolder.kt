/*
 * Binds one row of a followers list: the user's avatar, name, ROI and a follow button. The button
 * is hidden on the row of the signed-in profile. Otherwise it offers subscribe when the user's id
 * is missing from PreferenceUtils.newSubscribeUsersList, and unsubscribe when it is present. Taps
 * are only forwarded to the two callbacks. No code here edits that list, so the button's look
 * changes only when the row is bound again.
 */
package com.valvorix.bi.holders

import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.PreferenceUtils

class FollowerHolder(
    view: View,
    private val utils: PreferenceUtils,
    private val openProfileListener: (FavoritesModel) -> Unit,
    private val followListener: (profileId: String, follow: Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {

    fun bind(model: FavoritesModel) {
        val userModel = model.user
        // A null user clears the row, so a recycled row shows nothing of the previous item
        // and its click listeners are removed.
        if (userModel == null) {
            with(itemView) {
                findViewById<AppCompatImageView>(R.id.imgAvatar).loadCircleLogo(null, R.drawable.ic_placeholder_player)
                findViewById<AppCompatTextView>(R.id.txtUsername).text = ""
                findViewById<AppCompatTextView>(R.id.txtRoi).text = ""
                val btnFollow = findViewById<AppCompatButton>(R.id.btnFollow)
                btnFollow.visibility = View.GONE
                btnFollow.setOnClickListener(null)
                findViewById<ConstraintLayout>(R.id.clClickable).setOnClickListener(null)
            }
            return
        }
        userModel.let { user ->
            with(itemView) {
                // true when a tap on the button should subscribe to the user
                var follow = false

                val btnFollow = findViewById<AppCompatButton>(R.id.btnFollow)

                findViewById<AppCompatImageView>(R.id.imgAvatar).loadCircleLogo(user.avatar, R.drawable.ic_placeholder_player)
                findViewById<AppCompatTextView>(R.id.txtUsername).text = user.name
                // The ROI value is formatted into the profile_roi string resource.
                findViewById<AppCompatTextView>(R.id.txtRoi).text = context.getString(R.string.profile_roi, user.roi)

                // When App.instance.profile is null, no id matches, so every row shows the button.
                if (user.id.isProfileUser()) {
                    btnFollow.visibility = View.GONE
                } else {
                    btnFollow.visibility = View.VISIBLE
                    if (user.id.needToFollow()) {
                        follow = true
                        btnFollow.setBackgroundResource(R.drawable.bg_btn_follow)
                        btnFollow.text = context.getString(R.string.profile_subscribe)
                        btnFollow.setTextColor(context.getColorFromAttribute(R.attr.colorPrimary))
                    } else {
                        follow = false
                        btnFollow.setBackgroundResource(R.drawable.bg_btn_unfollow)
                        btnFollow.text = context.getString(R.string.profile_unsubscribe)
                        btnFollow.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                    }
                }

                // The listeners are set on every bind, replacing those of the previous item bound
                // to this recycled row.
                findViewById<ConstraintLayout>(R.id.clClickable).setOnClickListener {
                    openProfileListener(model)
                }

                // follow is captured at bind time, so the tap reports the state shown then, even
                // if the list has changed since.
                btnFollow.setOnClickListener {
                    followListener(user.id, follow)
                }
            }
        }
    }

    /**
     * An id found in the list counts as already followed, so the button offers unsubscribe.
     */
    private fun String.needToFollow(): Boolean {
        return !utils.newSubscribeUsersList.contains(this)
    }

    private fun String.isProfileUser(): Boolean {
        return App.instance.profile?.id == this
    }
}
