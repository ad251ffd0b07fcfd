/*
 * Each tick shows a shared minute counter in the progress circle and time label, then advances it.
 */
package com.valvorix.bi.activity

import android.widget.TextView
import com.valvorix.bi.R
import com.valvorix.bi.ui.progress.match.CircleProgressBar
import com.valvorix.bi.utils.CustomTask
import kotlin.jvm.internal.Ref

class MatchTimerTask(private val activity: MatchActivity, private val time: Ref.IntRef) : CustomTask() {
    override fun run() {
        super.run()
        // Updates run on the activity handler. For example, at 44 the label shows 44 and the count
        // becomes 45, and the next tick shows 45 and cancels.
        activity.handler.post {
            activity.findViewById<CircleProgressBar>(R.id.progress).setProgressWithAnimation(time.element)
            activity.findViewById<TextView?>(R.id.txtTime)?.text = activity.getString(R.string.match_time, time.element)
            // The timer stops at the 45th and the 90th minute
            if (time.element != 45 && time.element != 90) {
                time.element++
            } else activity.task?.cancel()
        }
    }
}
