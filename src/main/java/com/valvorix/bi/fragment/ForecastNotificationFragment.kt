/*
 * Shows four switches for forecast-related notifications, presets them from the host activity's
 * types model, and reports changes back to that activity. The activity must implement
 * NotificationSettingsView, because it both supplies the current values and listens to every
 * switch.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.View
import com.valvorix.bi.R
import com.valvorix.bi.view.NotificationSettingsView
import kotlinx.android.synthetic.main.fragment_forecast_notification_settings.*

/**
 * ForecastNotificationFragment
 * Класс, отображающий работу фрагмента-отображения видов уведомлений, касающихся прогнозов
 */
class ForecastNotificationFragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With any other host, the switches keep their layout defaults and get no listeners.
        val settingsView = activity as? NotificationSettingsView ?: return
        val typesModel = settingsView.getTypesModel()

        typesModel?.let {

            scAtBetResult.isChecked = it.betResult
            scNewBets.isChecked = it.newBets
            scNewComment.isChecked = it.betNewComment
            scNewLike.isChecked = it.betNewLike
        }

        // Listeners are attached only after the initial values are set, so presetting the switches
        // does not call back into the activity as if the user had toggled them.
        scAtBetResult.setOnCheckedChangeListener(
            settingsView
        )
        scNewBets.setOnCheckedChangeListener(
            settingsView
        )
        scNewComment.setOnCheckedChangeListener(
            settingsView
        )
        scNewLike.setOnCheckedChangeListener(
            settingsView
        )
    }

    override fun getLayoutResource(): Int = R.layout.fragment_forecast_notification_settings
}
