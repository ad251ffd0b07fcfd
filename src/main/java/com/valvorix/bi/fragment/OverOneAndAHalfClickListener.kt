/*
 * On click, sends analytics, calls changeButtons with index 1, shows the model's overOneAndAHalf
 * data and sets the total view; a null model passes null.
 */
package com.valvorix.bi.fragment

import android.view.View

class OverOneAndAHalfClickListener(private val totalView: View,
                                   private val buttons: ArrayList<*>, private val fragment: MatchTotalGoalsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.sendAnalytics()
        fragment.changeButtons(buttons, 1)
        fragment.setDataByTotalGoals(fragment.model?.overOneAndAHalf)
        fragment.setTotalView(totalView)
    }
}
