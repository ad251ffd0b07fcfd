/*
 * Turns a status entity into a model, capitalizing its name when present.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.StatusEntity
import com.valvorix.bi.model.StatusModel

class StatusModelDataMapper() {

    fun transform(entity: StatusEntity?): StatusModel? =
            entity?.run { StatusModel(id, name?.capitalize()) }

}
