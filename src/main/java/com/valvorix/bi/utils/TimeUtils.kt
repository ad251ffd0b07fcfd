/*
 * Turns Unix timestamps in seconds into localized display strings, and formats the device's
 * current UTC offset. The timestamp methods multiply their input by 1000 before handing it to
 * Calendar. They build fresh Calendar instances from the current clock, so results depend on when
 * they are called and on the default time zone and locale. Relative labels come from plural and
 * string resources in the passed Resources, while absolute ones come from SimpleDateFormat
 * patterns. The methods share no state and can be called in any order.
 */
package com.valvorix.bi.utils

import android.content.res.Resources
import com.valvorix.bi.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

object TimeUtils {

    /**
     * Formats a seconds timestamp as day, month name and time, adding the year only when the
     * timestamp falls in an earlier calendar year than now. If now is in year N and the timestamp
     * is in N-1, the difference is 1 and the yyyy pattern is used. Otherwise ifShowYear picks the
     * pattern with a vertical-bar separator.
     */
    fun showDate(time: Long, ifShowYear: Boolean = false): String {
        val outDateFormat: DateFormat
        val timeMillis = time * 1000L

        // currentDate holds now only long enough to read the year and is then repointed at the
        // target time, so the year must be read first.
        val currentDate = Calendar.getInstance()
        val currentYear = currentDate.get(Calendar.YEAR)

        currentDate.timeInMillis = timeMillis

        when {
            // The difference is positive only for past years, so timestamps in a later year fall
            // through to the patterns without a year.
            currentYear - currentDate.get(Calendar.YEAR) > 0 -> outDateFormat = SimpleDateFormat("d MMMM yyyy HH:mm", Locale.getDefault())
            ifShowYear -> outDateFormat = SimpleDateFormat("d MMMM  |  HH:mm", Locale.getDefault())
            else -> outDateFormat = SimpleDateFormat("d MMMM HH:mm", Locale.getDefault())
        }

        return outDateFormat.format(Date(timeMillis))
    }

    /**
     * Turns a duration in seconds into its largest whole unit: hours from 3600, minutes from 60,
     * otherwise seconds. Integer division truncates, so 5400 gives 1 hour and 119 gives 1 minute.
     * The count both selects the plural form and fills the format argument.
     */
    fun showTimeTo(resources: Resources, time: Long): String {
        val hoursTo = time / 3600
        val minutesTo = time / 60

        return when {
            hoursTo > 0L -> resources.getQuantityString(R.plurals.hours_to_time, hoursTo.toInt(), hoursTo)
            minutesTo > 0L -> resources.getQuantityString(R.plurals.minutes_to_time, minutesTo.toInt(), minutesTo)
            else -> resources.getQuantityString(R.plurals.seconds_to_time, time.toInt(), time)
        }

    }

    /**
     * Shows only HH:mm for moments after today's local midnight, and day, month and time for
     * anything earlier.
     */
    fun showTime(time: Int): String {
        val dateTime = Calendar.getInstance()
        dateTime.timeInMillis = time * 1000L
        val todayMidnight = Calendar.getInstance()
        todayMidnight.set(Calendar.HOUR_OF_DAY, 0)
        todayMidnight.set(Calendar.MINUTE, 0)
        todayMidnight.set(Calendar.SECOND, 0)
        // Midnight plus one millisecond means a timestamp at exactly 00:00:00.000 is not greater,
        // so it still gets the dated pattern.
        todayMidnight.set(Calendar.MILLISECOND, 1)

        return if (dateTime.timeInMillis > todayMidnight.timeInMillis) {
            val outDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            outDateFormat.format(dateTime.time)
        } else {
            val outDateFormat = SimpleDateFormat("dd MMMM HH:mm", Locale.getDefault())
            outDateFormat.format(dateTime.time)
        }
    }

    /**
     * Builds a time-ago label from diff, the whole seconds elapsed between the timestamp and now.
     * Past moments under six hours old become a plural count: diff 7300 gives 2 hours, 150 gives 2
     * minutes and 40 gives 40 seconds.
     */
    fun showTimeBefore(resources: Resources, time: Long): String {
        val dateTime = Calendar.getInstance()
        var hoursBefore: Long
        hoursBefore = 0
        var minutesBefore: Long
        minutesBefore = 0
        var date: String? = null

        dateTime.timeInMillis = time * 1000L
        val currentDateTime = Calendar.getInstance()
        val diff = (currentDateTime.timeInMillis - dateTime.timeInMillis) / 1000L

        hoursBefore = diff / 3600
        minutesBefore = diff / 60

        val startDateEndDay = Calendar.getInstance()
        startDateEndDay.time = Date(time)
        startDateEndDay.set(Calendar.HOUR_OF_DAY, 23)
        startDateEndDay.set(Calendar.MINUTE, 59)
        startDateEndDay.set(Calendar.SECOND, 59)
        startDateEndDay.set(Calendar.MILLISECOND, 999)

        val todayMidnight = Calendar.getInstance()
        todayMidnight.set(Calendar.HOUR_OF_DAY, 0)
        todayMidnight.set(Calendar.MINUTE, 0)
        todayMidnight.set(Calendar.SECOND, 0)
        todayMidnight.set(Calendar.MILLISECOND, 1)

        val yesterdayMidnight = Calendar.getInstance()
        // Stepping back one day before zeroing the time lets Calendar roll the month and year, so
        // the first of a month still finds the previous day.
        yesterdayMidnight.add(Calendar.DATE, -1)
        yesterdayMidnight.set(Calendar.HOUR_OF_DAY, 0)
        yesterdayMidnight.set(Calendar.MINUTE, 0)
        yesterdayMidnight.set(Calendar.SECOND, 0)
        yesterdayMidnight.set(Calendar.MILLISECOND, 1)

        when {
            // This covers both 6 or more hours ago and any future time, since a negative diff
            // is checked directly. These are shown as today, yesterday or a day and month.
            diff < 0 || hoursBefore !in 0..5 -> when {
                // Matches moments after yesterday's midnight and before today's.
                dateTime.timeInMillis < todayMidnight.timeInMillis && dateTime.timeInMillis > yesterdayMidnight.timeInMillis -> {
                    date = SimpleDateFormat("HH:mm", Locale.getDefault()).format(dateTime.time)
                    date = resources.getString(R.string.time_yesterday_at, date)
                }
                dateTime.timeInMillis > todayMidnight.timeInMillis -> {
                    date = SimpleDateFormat("HH:mm", Locale.getDefault()).format(dateTime.time)
                    date = resources.getString(R.string.time_today_at, date)
                }
                else -> {
                    date = SimpleDateFormat("dd MMMM", Locale.getDefault()).format(dateTime.time)
                }
            }
            // hoursBefore of 0 skips this branch and falls through to the minutes or seconds
            // count.
            hoursBefore in 1..5 -> date = resources.getQuantityString(R.plurals.hours_after_time, hoursBefore.toInt(), hoursBefore)
            minutesBefore > 0 -> date = resources.getQuantityString(R.plurals.minutes_after_time, minutesBefore.toInt(), minutesBefore)
            else -> date = resources.getQuantityString(R.plurals.seconds_after_time, diff.toInt(), diff)
        }

        return date!!

    }

    /**
     * Labels how long ago a seconds timestamp was, in the coarsest fitting unit. diff 90000 gives
     * 1500 minutes, 25 hours and 1 day, so the days branch wins. A year here is 31449600 seconds,
     * that is 52 weeks of 604800, so weeks run from 1 to 51 before the years branch takes over.
     */
    fun showTimeForecast(resources: Resources, time: Long): String {
        val dateTime = Calendar.getInstance()
        var yearsBefore: Long
        var weeksBefore: Long
        var daysBefore: Long
        var hoursBefore: Long
        var minutesBefore: Long
        yearsBefore = 0
        weeksBefore = 0
        daysBefore = 0
        hoursBefore = 0
        minutesBefore = 0
        var date: String? = null

        dateTime.timeInMillis = time * 1000L
        val currentDateTime = Calendar.getInstance()
        val diff = (currentDateTime.timeInMillis - dateTime.timeInMillis) / 1000L


        yearsBefore = diff / 31449600
        weeksBefore = diff / 604800
        daysBefore = diff / 86400
        hoursBefore = diff / 3600
        minutesBefore = diff / 60

        when {
            // Future timestamps give a negative diff and also land here, since minutesBefore is
            // below 1.
            minutesBefore < 1 -> date = resources.getString(R.string.less_then_five_minutes_time_after_forecast)
            minutesBefore in 1..59 -> date = resources.getQuantityString(R.plurals.minutes_after_time_forecast, minutesBefore.toInt(), minutesBefore)
            hoursBefore in 1..23 -> date = resources.getQuantityString(R.plurals.hours_after_time_forecast, hoursBefore.toInt(), hoursBefore)
            daysBefore in 1..6 -> date = resources.getQuantityString(R.plurals.days_after_time_forecast, daysBefore.toInt(), daysBefore)
            // weeksBefore is passed as a plain format argument rather than through a plural
            // resource.
            weeksBefore in 1..51 -> date = resources.getString(R.string.weeks_after_time_forecast, weeksBefore)
            else -> date = resources.getQuantityString(R.plurals.years_after_time_forecast, yearsBefore.toInt(), yearsBefore)
        }

        return date!!
    }

    /**
     * Uses the same today, yesterday and day-month split as showTimeBefore's older-than-six-hours
     * branch, but with the time_today and time_yesterday strings and no relative counts.
     */
    fun showTimeBlogList(resources: Resources, time: Long): String {
        val dateTime = Calendar.getInstance()
        var date: String? = null

        dateTime.timeInMillis = time * 1000L

        val todayMidnight = Calendar.getInstance()
        todayMidnight.set(Calendar.HOUR_OF_DAY, 0)
        todayMidnight.set(Calendar.MINUTE, 0)
        todayMidnight.set(Calendar.SECOND, 0)
        todayMidnight.set(Calendar.MILLISECOND, 1)

        val yesterdayMidnight = Calendar.getInstance()
        yesterdayMidnight.add(Calendar.DATE, -1)
        yesterdayMidnight.set(Calendar.HOUR_OF_DAY, 0)
        yesterdayMidnight.set(Calendar.MINUTE, 0)
        yesterdayMidnight.set(Calendar.SECOND, 0)
        yesterdayMidnight.set(Calendar.MILLISECOND, 1)

        when {
            dateTime.timeInMillis < todayMidnight.timeInMillis && dateTime.timeInMillis > yesterdayMidnight.timeInMillis -> {
                date = SimpleDateFormat("HH:mm", Locale.getDefault()).format(dateTime.time)
                date = resources.getString(R.string.time_yesterday, date)
            }
            dateTime.timeInMillis > todayMidnight.timeInMillis -> {
                date = SimpleDateFormat("HH:mm", Locale.getDefault()).format(dateTime.time)
                date = resources.getString(R.string.time_today, date)
            }
            else -> {
                date = SimpleDateFormat("dd MMMM", Locale.getDefault()).format(dateTime.time)
            }
        }

        return date!!
    }

    fun getFormattedTimeZone(): String {
        val timeZone = TimeZone.getDefault()
        val calendar = GregorianCalendar.getInstance(timeZone)
        // The offset is taken at the current instant, so any daylight saving shift in effect now
        // is included.
        val offsetInMillis = timeZone.getOffset(calendar.timeInMillis)

        // Kotlin's remainder keeps the dividend's sign, hence abs. For -19800000, the hours are -5
        // and -330 % 60 is -30, which gives 05:30 and then -05:30.
        val offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs(offsetInMillis / 60000 % 60))
        return (if (offsetInMillis >= 0) "+" else "-") + offset
    }
}
