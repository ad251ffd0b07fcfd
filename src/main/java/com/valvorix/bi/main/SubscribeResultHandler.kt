/*
 * Reacts to one source's subscribe toggle inside the subscribe popup. It logs an analytics event,
 * updates the activity's follower set, then restyles the popup's subscribe button. The button is
 * enabled and labelled with a count when finalFollowers holds more entries than sourceFollowers,
 * and disabled otherwise. buttonActive gates the drawable swap and colour animation on each path.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.R
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen

internal class SubscribeResultHandler(private val dialog: AlertDialog, private val activity: MainActivity, manager: LinearLayoutManager, list: List<*>) : Function2<String, Boolean, Unit> {
        override fun invoke(id: String, subscribed: Boolean) = activity.run {
            // The third parameter is "1" for a subscribe and "0" for an unsubscribe. For example,
            // unsubscribing from id "42" logs ("42", "user", "0").
            activity.onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(id, "user", (if(subscribed) 1 else 0).toString()), Screen.PREDICTIONS.applyWithParam("all"))

            // Only an unsubscribe changes a set here: the id is removed from sourceFollowers if
            // present. A subscribe leaves both sets untouched.
            if(!subscribed)
                if(activity.sourceFollowers.contains(id))
                    activity.sourceFollowers.remove(id)

            if(activity.finalFollowers.size > activity.sourceFollowers.size) {
                dialog.findViewById<TextView>(R.id.btnSubscribe).isEnabled = true
                // The label is the subscribe string, two spaces, and the size difference. With 5
                // final and 3 source followers it ends in "  2".
                val text = activity.getString(R.string.popup_subscribe_subscribe) + "  " + (activity.finalFollowers.size - sourceFollowers.size).toString()
                var spannable: Spannable = SpannableString(text)
                // Colour the count of new subscriptions after the label
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorNumberSubcribePopup)), spannable.indexOf(" "), spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                dialog.findViewById<TextView>(R.id.btnSubscribe).text = spannable
                // On the enabled path, the inactive-state drawable and the animation with false
                // are applied only while buttonActive is false.
                if(!activity.buttonActive) {
                    dialog.findViewById<TextView>(R.id.btnSubscribe).background = activity.getDrawable(R.drawable.bg_popup_subscribe_inactive_button)
                    activity.changeColorAnimate(dialog.findViewById<TextView>(R.id.btnSubscribe), false)
                }
            } else {
                // With no surplus of final followers, the button is disabled. The plain label,
                // active-state drawable and animation with true are applied only while
                // buttonActive is true.
                dialog.findViewById<TextView>(R.id.btnSubscribe).isEnabled = false
                if(activity.buttonActive) {
                    dialog.findViewById<TextView>(R.id.btnSubscribe).text = activity.getString(R.string.popup_subscribe_subscribe)
                    dialog.findViewById<TextView>(R.id.btnSubscribe).background = activity.getDrawable(R.drawable.bg_popup_subscribe_active_button)
                    activity.changeColorAnimate(dialog.findViewById<TextView>(R.id.btnSubscribe), true)
                }
            }
            // run returns its last expression, so Unit makes invoke match the Function2<String,
            // Boolean, Unit> signature.
            Unit
        }
    }
