/*
 * Renders a list of nullable dates as calendar cells in one of three modes, chosen once by the
 * constructor's type: days, weeks or months. Every position reports that same view type, so
 * onCreateViewHolder builds one holder class for the whole list. onBindViewHolder then branches on
 * the holder's class to pick the text format. The cell at todayPosition gets the active colour,
 * and null entries show as blank cells. getPosition maps a Calendar back to a list index by
 * comparing dates at day precision.
 */
package com.valvorix.bi.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.CalendarCallback
import com.valvorix.bi.holders.CalendarHolder
import com.valvorix.bi.holders.DayHolder
import com.valvorix.bi.holders.MonthHolder
import com.valvorix.bi.holders.WeekHolder
import com.valvorix.bi.utils.format
import com.valvorix.bi.utils.getColorFromAttribute
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import org.jetbrains.anko.textColor

class CalendarAdapter(
    private val todayPosition: Int,
    private val width: Int,
    private val dateList: List<Date?>,
    private val type: Int,
    private val callback: CalendarCallback
) : RecyclerView.Adapter<CalendarHolder>() {
    /**
     * Used only by getPosition, so two dates match when they share the day, month and year,
     * whatever their time of day.
     */
    private var DATE_FORMAT = SimpleDateFormat("dd/MM/yyyy")
    /**
     * A scratch calendar reused by week binding; its time is overwritten on every bind, so it
     * holds no lasting state.
     */
    private val calendar = Calendar.getInstance()

    override fun onBindViewHolder(holder: CalendarHolder, position: Int) {
        val date = dateList[position]
        // Both branches set colours because holders are recycled; without the else branch a reused
        // cell would keep the active colour.
        if ((todayPosition == position)) {
            holder.txtDayNumber.textColor = holder.itemView.context.getColorFromAttribute(R.attr.colorActive)
            holder.txtDayName.textColor = holder.itemView.context.getColorFromAttribute(R.attr.colorActive)
        } else {
            holder.txtDayNumber.textColor = holder.itemView.context.getColorFromAttribute(R.attr.colorText)
            holder.txtDayName.textColor = ContextCompat.getColor(holder.itemView.context, R.color.colorInactive)
        }

        when (holder) {
            is DayHolder -> {
                if (date != null) {
                    holder.txtDayNumber.text = date.format("d")
                    // Cells more than 30 positions away from today show the month abbreviation
                    // instead of the weekday. For example, with todayPosition 100 and position 65
                    // the distance is 35, so "MMM" is used.
                    if (abs(todayPosition - position) > 30){
                        holder.txtDayName.text = date.format("MMM")
                    }else{
                        holder.txtDayName.text = date.format("EEE")
                    }

                } else {
                    holder.txtDayName.text = ""
                    holder.txtDayNumber.text = ""
                }
            }
            is MonthHolder -> {
                if (date != null) {
                    // "LLLL" gives the standalone month name, and its first letter is upper-cased.
                    holder.txtDayNumber.text = date.format("LLLL").capitalize()
                    holder.txtDayName.text = date.format("yyyy")
                } else {
                    holder.txtDayName.text = ""
                    holder.txtDayNumber.text = ""
                }
            }
            is WeekHolder -> {
                holder.txtDayName.isAllCaps = false
                if (date != null) {
                    calendar.time = date
                    // Adding 6 days gives the last day of a 7-day span. A week starting on 29
                    // March ends on 4 April, so the two month names differ and both are shown
                    // through calendar_day.
                    calendar.add(Calendar.DAY_OF_WEEK, 6)
                    val firstWeekNumber = date.format("d")
                    val lastWeekNumber = calendar.time.format("d")
                    val firstWeekName = date.format("MMMM").replace(".", "")
                    val lastWeekName = calendar.time.format("MMMM").replace(".", "")

                    if (firstWeekName == lastWeekName)
                        holder.txtDayName.text = firstWeekName
                    else
                        holder.txtDayName.text = holder.itemView.context.getString(R.string.calendar_day, firstWeekName, lastWeekName)

                    // The number range always shows both day numbers, even when the week stays
                    // within one month.
                    holder.txtDayNumber.text = holder.itemView.context.getString(R.string.calendar_day, firstWeekNumber, lastWeekNumber)
                } else {
                    holder.txtDayName.text = ""
                    holder.txtDayNumber.text = ""
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarHolder {
        // All three branches inflate the same layout with the same minimum width. Any type other
        // than TYPE_MONTH or TYPE_WEEK falls back to DayHolder.
        when (viewType) {
            TYPE_MONTH -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, parent, false)
                view.minimumWidth = width
                return MonthHolder(view, callback)
            }
            TYPE_WEEK -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, parent, false)
                view.minimumWidth = width
                return WeekHolder(view, callback)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, parent, false)
                view.minimumWidth = width
                return DayHolder(view, callback)
            }
        }
    }

    override fun getItemCount(): Int {
        return dateList.size
    }

    override fun getItemViewType(position: Int) = type

    /**
     * Null entries are skipped, and -1 is returned when no date matches. The return inside the
     * inline forEachIndexed leaves getPosition itself at the first match.
     */
    fun getPosition(selectedDay: Calendar): Int {
        dateList.forEachIndexed { index, date ->
            if (date != null && DATE_FORMAT.format(date) == DATE_FORMAT.format(selectedDay.time)) {
                return index
            }
        }
        return -1
    }

    /**
     * The list's get throws for an index outside 0 until getItemCount, and it returns null for
     * blank cells.
     */
    fun getItem(position: Int): Date? {
        return dateList[position]
    }

    companion object {
        /**
         * These are the values accepted for type; any other value, for example 0, selects day
         * cells.
         */
        const val TYPE_MONTH = 1

        const val TYPE_WEEK = 2

    }
}
