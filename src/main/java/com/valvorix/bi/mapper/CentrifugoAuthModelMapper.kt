/*
 * Maps a Centrifugo auth entity to its model, converting the nested credentials through a helper
 * mapper and copying the blocked flag.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.CentrifugoAuthEntity
import com.valvorix.bi.model.CentrifugoAuthModel

class CentrifugoAuthModelMapper {

    /**
     * Created on first use and reused by later calls.
     */
    private val centrifugoCredentialsModelMapper by lazy {
        CentrifugoCredentialsModelMapper()
    }

    /**
     * A null entity gives null, and a null credentials object depends on the helper, which returns
     * null for it.
     */
    fun transform(centrifugoAuthEntity: CentrifugoAuthEntity?): CentrifugoAuthModel? {
        return centrifugoAuthEntity?.run {
            CentrifugoAuthModel(
                centrifugoCredentialsModelMapper.transform(credentials),
                isBlocked
            )
        }
    }
}
