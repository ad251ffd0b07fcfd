/*
 * Keeps the order of statistic sections: indices are read from a JSON array string in utils, each
 * is mapped to its title, and the list is written back as its string form.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.R
import org.json.JSONArray

class StatisticFilterActivity : FilterActivity<Int>() {

	override fun initFilter() {
		val savedFilter = JSONArray(utils.filterIndex)
		// Example: "[2, 0, 1]" loads as 2, 0, 1; an empty array or one with exactly ten entries
		// falls back to 0 through 10, eleven items.
		if (savedFilter.length() > 0 && savedFilter.length() != 10)
			for (i in 0 until savedFilter.length())
				filterModelList.add(savedFilter.getInt(i))
		else
			filterModelList.addAll(0..10)

		// An index outside 0..10 adds no title, so the title list can then be shorter than the
		// index list.
		filterModelList.forEach {
			filterNameList.add(
				getString(
					when(it) {
						0 -> R.string.filter_statistic_events
						1 -> R.string.lineup
						2 -> R.string.filter_statistic_match
						3 -> R.string.filter_history
						4 -> R.string.filter_last_matches
						5 -> R.string.filter_championship_place
						6 -> R.string.popular_odds
						7 -> R.string.total_goals
						8 -> R.string.filter_best_players
						9 -> R.string.filter_goals
						10 -> R.string.filter_conceded
						else -> return@forEach
					}
				)
			)
		}
	}


	override fun saveFilter() {
		// ArrayList.toString gives a form such as "[2, 0, 1]", which initFilter parses back as a
		// JSON array.
		utils.filterIndex = filterModelList.toString()
	}

	companion object {}

	private val filterModelList = ArrayList<Int>(7)

	override fun getFilterModelList(): ArrayList<Int> {
		return filterModelList
	}

	override fun getTitleRes(): Int = R.string.filter_order_statistic

}
