/*
 * On click, sends analytics, calls changeButtons with index 3, shows the model's overThreeAndAHalf
 * data, then sets the total view; a null model passes null.
 */
package com.valvorix.bi.fragment

import android.view.View

class OverThreeAndAHalfClickListener(private val totalView: View,
                                     private val buttons: ArrayList<*>, private val fragment: MatchTotalGoalsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.sendAnalytics()
        fragment.changeButtons(buttons, 3)
        fragment.setDataByTotalGoals(fragment.model?.overThreeAndAHalf)
        fragment.setTotalView(totalView)
    }
}
