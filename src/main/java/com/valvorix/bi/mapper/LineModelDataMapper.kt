/*
 * Converts line data from a nullable stored entity or a fragment into the matching line model,
 * copying only type and name.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.LineEntity
import com.valvorix.bi.fragment.OddsLineFragment
import com.valvorix.bi.model.LineModel
import com.valvorix.bi.model.NewLineModel

class LineModelDataMapper {

    fun transform(entity: LineEntity?): LineModel? {
        return entity?.let { LineModel(it.type, it.name) }
    }

    fun transform(entity: OddsLineFragment): NewLineModel {
        return entity.run { NewLineModel(type, name) }
    }

}
