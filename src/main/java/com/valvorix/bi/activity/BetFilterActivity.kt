/*
 * Builds the bet filter list from the lines passed in the intent, putting any previously saved
 * filter (stored as JSON) first, and writes the whole list back as JSON when saving.
 */
package com.valvorix.bi.activity

import com.google.gson.reflect.TypeToken
import com.valvorix.bi.R
import com.valvorix.bi.model.LineModel
import java.lang.reflect.Type

class BetFilterActivity : FilterActivity<LineModel>() {

    private val listType: Type = object : TypeToken<ArrayList<LineModel>>() {}.type

    private val filterModelList = arrayListOf<LineModel>()
    override fun getFilterModelList() = filterModelList
    override fun getTitleRes(): Int = R.string.filter_order_bets

    override fun initFilter() {
        // Without a "lines" extra nothing is loaded, not even the saved filter.
        val lineList = intent?.getParcelableArrayListExtra<LineModel>("lines") ?: return
        if (utils.filterBets.isNotEmpty()) {
            filterModelList.addAll(gson.fromJson<ArrayList<LineModel>>(utils.filterBets, listType))
            filterNameList.addAll(filterModelList.filter { it.name != null }.map { it.name!! })
            // Saved entries keep their order; each incoming line not equal to a saved one is
            // appended after them, and its name joins the name list.
            lineList.filter { !filterModelList.contains(it) }.forEach {
                filterModelList.add(it)
                if (it.name != null) filterNameList.add(it.name!!)
            }
        } else {
            filterModelList.addAll(lineList)
            filterNameList.addAll(filterModelList.filter { it.name != null }.map { it.name!! })
        }
    }

    override fun saveFilter() {
        val filterJson = gson.toJson(filterModelList, listType)
        utils.filterBets = filterJson
    }

}
