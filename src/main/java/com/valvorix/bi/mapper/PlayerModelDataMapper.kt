/*
 * Maps player entities to PlayerModel. The flag passes through the injected
 * CountryModelDataMapper, and every other field is copied as it is.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.PlayerEntity
import com.valvorix.bi.model.PlayerModel

class PlayerModelDataMapper(private val mapper: CountryModelDataMapper = CountryModelDataMapper()) {

    /**
     * A null list gives null. Otherwise each player maps, in order, to exactly one model.
     */
    fun transform(list: List<PlayerEntity>?): List<PlayerModel>? {
        list?.run {
            val newList = ArrayList<PlayerModel>()
            for (player in this) {
                transform(player)?.let { newList.add(it) }
            }
            return newList
        }
        return null
    }

    /**
     * Returns null only for a null entity.
     */
    fun transform(entity: PlayerEntity?): PlayerModel? {
        return entity?.run {
            PlayerModel(
                id = id,
                altName = altName,
                firstName = firstName,
                lastName = lastName,
                fullName = fullName,
                amplua = amplua,
                tagId = tagId,
                flag = mapper.transform(flag),
                avatar = avatar,
                number = number
            )
        }
    }
}
