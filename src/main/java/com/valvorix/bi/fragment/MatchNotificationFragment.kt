/*
 * Shows seven switches for match event notifications, covering the time before the start, the
 * start, half time, the end, goals and yellow and red cards. It presets them from the host
 * activity's types model and reports every toggle back to that same activity. The host must
 * implement NotificationSettingsView, because it serves as both the source of current values and
 * the shared checked-change listener.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.View
import com.valvorix.bi.R
import com.valvorix.bi.view.NotificationSettingsView
import kotlinx.android.synthetic.main.fragment_match_notification_settings.*

/**
 * MatchNotificationFragment
 * Класс, отображающий работу фрагмента-отображения видов уведомлений, касающихся матчей
 */
class MatchNotificationFragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a host that does not implement the interface, the fragment returns early, so the
        // switches keep their layout defaults and report nothing.
        val settingsView = activity as? NotificationSettingsView ?: return
        val typesModel = settingsView.getTypesModel()

        // A null model leaves every switch in its layout state, but the listeners below are still
        // attached.
        typesModel?.let {

            sc30ToStart.isChecked = it.beforeMatchStart
            scAtStart.isChecked = it.matchStart
            scAtBreak.isChecked = it.halfTime
            scAtEnd.isChecked = it.matchEnd
            scAtGoal.isChecked = it.goal
            scAtYellowCard.isChecked = it.yellowCard
            scAtRedCard.isChecked = it.redCard
        }

        // Listeners are attached only after presetting, so restoring the saved values does not
        // send change events back to the activity.
        sc30ToStart.setOnCheckedChangeListener(
            settingsView
        )
        scAtStart.setOnCheckedChangeListener(
            settingsView
        )
        scAtBreak.setOnCheckedChangeListener(
            settingsView
        )
        scAtEnd.setOnCheckedChangeListener(
            settingsView
        )
        scAtGoal.setOnCheckedChangeListener(
            settingsView
        )
        scAtYellowCard.setOnCheckedChangeListener(
            settingsView
        )
        scAtRedCard.setOnCheckedChangeListener(
            settingsView
        )
    }

    override fun getLayoutResource(): Int = R.layout.fragment_match_notification_settings
}
