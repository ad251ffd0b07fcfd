/*
 * Maps a user's top lines into models. Each line carries its count and roi, and the line itself
 * goes to a lazily created line mapper.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.UserTopLinesEntity
import com.valvorix.bi.model.UserTopLinesModel

class UserTopLinesModelDataMapper {

    private val lineMapper by lazy { LineModelDataMapper() }

    /**
     * The elements are non-null, so no entry is dropped.
     */
    fun transform(entities: List<UserTopLinesEntity>): List<UserTopLinesModel> {
        return entities.mapNotNull { transform(it) }
    }

    fun transform(entity: UserTopLinesEntity?): UserTopLinesModel? {
        return entity?.let {
            UserTopLinesModel(
                it.line?.let { entity -> lineMapper.transform(entity) },
                it.count, it.roi
            )
        }
    }


}
