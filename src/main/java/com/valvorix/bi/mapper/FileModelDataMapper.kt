/*
 * Wraps a FileEntity into a FileModel holding only its id, returning null for a null entity.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.FileEntity
import com.valvorix.bi.model.FileModel

class FileModelDataMapper {
    fun transform(entity: FileEntity?): FileModel? {
        return entity?.let {
            FileModel(
                id = entity.id
            )
        }
    }
}
