/*
 * Shows a dialog with a horizontal list of daily sponsor prizes and a header describing one
 * selected prize, and reports user actions through the analytics callback. The init block fills
 * the header from the prize for currentDay, sets up the adapter and scroll logging, wires the
 * buttons, then attaches the view and calls create(). Tapping a list item swaps the header to that
 * prize through updateCurrentModel. That method also keeps the url field in step, so the get-money
 * button always opens the prize currently shown.
 */
package com.valvorix.bi.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.adapter.SponsorDailyPrizeAdapter
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.ui.decoration.HorizontalSpaceItemDecoration
import com.valvorix.bi.utils.loadLogo
import com.valvorix.bi.utils.replaceSpaceWithThinSpace
import kotlinx.android.synthetic.main.dialog_daily_sponsor_prize.view.*
import org.jetbrains.anko.setTextResource

class SponsorDailyPrizeDialog(
    context: Context,
    private val prizeList: List<SponsorDailyPrizeModel>,
    private val currentDay: Int,
    private val browseSponsorListener: (String) -> Unit,
    private val analyticsEvenListener: (Map<String, Any>) -> Unit
) : AlertDialog(context) {
    private val view = View.inflate(context, R.layout.dialog_daily_sponsor_prize, null)
    /**
     * Set only in updateCurrentModel, which init calls before any click listener is attached, so
     * the button listener never reads it uninitialised.
     */
    private lateinit var url: String

    init {
        with(view) {
            val totalDays = prizeList.size
            // The last-day subtitle is chosen only when currentDay equals the list size, e.g. day
            // 7 of a 7-item list.
            txtPrizeSubtitle.setTextResource(if (currentDay == totalDays) R.string.daily_prize_subtitle_last_day else R.string.daily_prize_subtitle)
            // Falls back to the last prize when no prize matches the current day
            val currentPrizeModel = prizeList.firstOrNull { it.day == currentDay } ?: prizeList.last()
            updateCurrentModel(currentPrizeModel)
            // The first callback switches the header to the tapped prize and logs it as "opened";
            // the second only logs "closed" and leaves the header unchanged.
            val adapter = SponsorDailyPrizeAdapter(currentDay, { model ->
                updateCurrentModel(model)
                sendClickAnalytics(model, true)
            }, { model ->
                sendClickAnalytics(model, false)
            })
            rvPrizeList.adapter = adapter
            rvPrizeList.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvPrizeList.addItemDecoration(HorizontalSpaceItemDecoration(15, 6))
            rvPrizeList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only the start of a user drag is logged, so each drag sends one event and
                    // settling or programmatic scrolls send none.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        analyticsEvenListener(Event.POPUP_DAILY_BONUS.applyWithParam("scroll"))
                    }
                }
            })
            adapter.addPrizeList(prizeList)
            btnGetMoney.setOnClickListener { browseSponsorListener.invoke(url) }
            btnClose.setOnClickListener {
                dismiss()
            }
        }

        with(view) {
            setView(this)
            setCancelable(true)
            // Because the dialog is cancelable, this fires for the close button, back press and
            // outside taps alike, so "close" is logged for every dismissal.
            setOnDismissListener { analyticsEvenListener(Event.POPUP_DAILY_BONUS.applyWithParam("close")) }
        }
        // Builds the dialog during construction, so it is fully configured before the caller shows
        // it.
        create()
    }

    private fun updateCurrentModel(model: SponsorDailyPrizeModel) {
        with(view) {
            // A null url becomes an empty string, which the get-money button then passes to
            // browseSponsorListener.
            url = model.url ?: ""
            txtPrizeAmount.text = model.amount?.replaceSpaceWithThinSpace()
            ivSponsorLogo.loadLogo(model.sponsorLogo, R.color.transparent)
            txtPrizeDescription.text = model.sponsorText
        }
    }

    private fun sendClickAnalytics(model: SponsorDailyPrizeModel, isOpened: Boolean) {
        analyticsEvenListener.invoke(
            Event.POPUP_DAILY_BONUS_CLICK.applyWithBiParams(
                if (isOpened) "opened" else "closed",
                model.day.toString()
            )
        )
    }
}
