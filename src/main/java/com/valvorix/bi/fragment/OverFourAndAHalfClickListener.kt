/*
 * On click, sends analytics, calls changeButtons with index 4, shows the model's overFourAndAHalf
 * data, then sets the total view; a null model passes null.
 */
package com.valvorix.bi.fragment

import android.view.View

class OverFourAndAHalfClickListener(private val totalView: View,
                                    private val buttons: ArrayList<*>, private val fragment: MatchTotalGoalsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.sendAnalytics()
        fragment.changeButtons(buttons, 4)
        fragment.setDataByTotalGoals(fragment.model?.overFourAndAHalf)
        fragment.setTotalView(totalView)
    }
}
