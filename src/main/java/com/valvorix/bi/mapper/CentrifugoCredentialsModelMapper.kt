/*
 * Copies Centrifugo connection credentials from the entity to the model. The entity's info field
 * becomes the model's uid, and timestamp, token and user are carried over unchanged.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.CentrifugoCredentialsEntity
import com.valvorix.bi.model.CentrifugoCredentialsModel

class CentrifugoCredentialsModelMapper {

    /**
     * A null entity maps to null.
     */
    fun transform(centrifugoCredentialsEntity: CentrifugoCredentialsEntity?): CentrifugoCredentialsModel? {
        return centrifugoCredentialsEntity?.run {
            CentrifugoCredentialsModel(
                uid = info,
                timestamp = timestamp,
                token = token,
                user = user
            )
        }
    }
}
