/*
 * On click, sends analytics, calls changeButtons with index 2, shows the model's overTwoAndAHalf
 * data and sets the total view; a null model passes null.
 */
package com.valvorix.bi.fragment

import android.view.View

class OverTwoAndAHalfClickListener(private val totalView: View,
                                   private val buttons: ArrayList<*>, private val fragment: MatchTotalGoalsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.sendAnalytics()
        fragment.changeButtons(buttons, 2)
        fragment.setDataByTotalGoals(fragment.model?.overTwoAndAHalf)
        fragment.setTotalView(totalView)
    }
}
