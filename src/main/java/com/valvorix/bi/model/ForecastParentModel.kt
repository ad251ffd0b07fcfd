package com.valvorix.bi.model

/**
 * A collapsible block header of the match forecast list; childModels are the rows shown under it.
 */
class ForecastParentModel(
    val title: String,
    var childModels: ArrayList<Any>
) {
    var isExpanded: Boolean = true

    val childModelsSize: Int
        get() = childModels.size
}
