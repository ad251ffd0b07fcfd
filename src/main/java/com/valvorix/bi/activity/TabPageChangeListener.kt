/*
 * Reacts to a tab change by matching the statistic updates, chat tab styling and app bar size to
 * the selected page. It shares two refs with its creator: isStarted records that statistic updates
 * were started once, and oldPosition holds the previous index, which is read before being
 * overwritten at the end.
 */
package com.valvorix.bi.activity

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.valvorix.bi.R
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.visible
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.dip

internal class TabPageChangeListener(
        private val isStarted: Ref.BooleanRef,
        private val activity: MatchActivity,
        private val oldPosition: Ref.IntRef
) : Function1<Int, Unit> {

    override fun invoke(position: Int) {
        activity.checkMenu()
        // isStarted is never reset here, so after the first visit to the statistic tab every other
        // selection calls onStopUpdate.
        if (position == activity.findFragmentIndexByTitle(activity.getString(R.string.tab_statistic))) {
            isStarted.element = true
            activity.statisticFragment.onStartUpdate()
        } else {
            if (isStarted.element) {
                activity.statisticFragment.onStopUpdate()
            }
        }
        if (position == activity.findFragmentIndexByTitle(activity.getString(R.string.tab_chat))) {
            activity.findViewById<View>(R.id.badgeTab).visible(false)
            activity.findViewById<TextView>(R.id.txtChatTab).setTextColor(
                    activity.findViewById<TextView>(R.id.txtChatTab).context.getColorFromAttribute(R.attr.colorSelectedText)
            )
            // Entering chat clears the scroll flags so the collapsing toolbar stops scrolling,
            // then shrinks the app bar to 43dp and collapses it with animation.
            val params = activity.findViewById<CollapsingToolbarLayout>(R.id.collapsing).layoutParams as AppBarLayout.LayoutParams
            params.scrollFlags = 0
            // Read before the next line overwrites it, so transformAppbar animates from the
            // previous height.
            val startHeight = (activity.findViewById<AppBarLayout>(R.id.appbar).layoutParams as CoordinatorLayout.LayoutParams).height
            (activity.findViewById<AppBarLayout>(R.id.appbar).layoutParams as CoordinatorLayout.LayoutParams).height = activity.dip(43)
            activity.findViewById<AppBarLayout>(R.id.appbar).setExpanded(false, true)
            activity.transformAppbar(startHeight, activity.dip(43))
            activity.transformCardTo(1f)
        } else {
            activity.findViewById<TextView>(R.id.txtChatTab).setTextColor(
                    ContextCompat.getColor(activity.findViewById<TextView>(R.id.txtChatTab).context, R.color.colorUnselectedText)
            )
            val params = activity.findViewById<CollapsingToolbarLayout>(R.id.collapsing).layoutParams as AppBarLayout.LayoutParams
            // Other tabs restore scroll, exit-until-collapsed and snap behaviour. Assigning params
            // back applies the change to the layout.
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            activity.findViewById<CollapsingToolbarLayout>(R.id.collapsing).layoutParams = params
        }
        // Leaving chat, for example chat at index 2 and moving to 0, animates the app bar from its
        // current height to 71dp and the card back to 0.
        if (oldPosition.element == activity.findFragmentIndexByTitle(activity.getString(R.string.tab_chat))) {
            activity.transformAppbar((activity.findViewById<AppBarLayout>(R.id.appbar).layoutParams as CoordinatorLayout.LayoutParams).height, activity.dip(71))
            activity.transformCardTo(0f)
        }
        oldPosition.element = position
    }

}
