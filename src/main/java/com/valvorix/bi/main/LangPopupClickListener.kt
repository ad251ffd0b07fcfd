/*
 * Handles confirmation of the language dialog by comparing the language chosen in the shared
 * holder with the current one. If they match, English goes on to the rate prompt, and Russian
 * clears the prize-list block and loads the list. If they differ, the new locale is stored, sent,
 * and logged as an analytics event, then the restart prompt is shown. The dialog is dismissed on
 * every path except an unchanged language other than "en" or "ru".
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.utils.LocaleManager
import kotlin.jvm.internal.Ref

private class LangPopupClickListener(private val dialog: AlertDialog, private val currentLang: String, private val selectedLang: Ref.ObjectRef<String>, private val activity: MainActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            activity.run {
                if(currentLang == selectedLang.element) {
                    // Language unchanged: continue with the follow-up for that language
                    when(currentLang) {
                        "en" -> {
                            activity.showRatePopup()
                            dialog.dismiss()
                        }

                        "ru" -> {
                            blockPrizeListGetter = false
                            getPrizeList()
                            dialog.dismiss()
                        }
                    }
                } else {
                    // Any selection other than "en" takes the Russian branch below.
                    LocaleManager.setNewLocale(activity, selectedLang.element)
                    if(selectedLang.element == "en") {
                        sendLocale("en")
                        // The rate prompt is marked as still due, since this path shows the
                        // restart prompt instead of calling showRatePopup.
                        activity.utils.needToShowRatePopup = true
                        activity.onAnalyticsEvent(Event.CHANGE_LANG.applyWithParam("from_ru_to_en"), Screen.PREDICTIONS.applyWithParam("all"))
                    } else {
                        sendLocale("ru")
                        activity.onAnalyticsEvent(Event.CHANGE_LANG.applyWithParam("from_en_to_ru"), Screen.PREDICTIONS.applyWithParam("all"))
                    }

                    activity.showRestartPopup()
                    dialog.dismiss()
                }
            }
        }
    }
