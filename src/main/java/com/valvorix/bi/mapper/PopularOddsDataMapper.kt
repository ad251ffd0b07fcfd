/*
 * Turns popular-odds entities into models, taking each entry's rate, disabled flag and full name
 * from the included odds whose id equals the entity's oddsId. The list overload passes every
 * entity through the single-entity transform.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.PopularOddsEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.PopularOddsModel

class PopularOddsDataMapper () {

    /**
     * When no included odds match, the rate falls back to 0 and disabled to true.
     */
    fun transform (entity: PopularOddsEntity?, entityOdds: IncludeResponse?):PopularOddsModel? =
            entity?.run { PopularOddsModel(oddsId, name, percent, betsState,
                    entityOdds?.odds?.find { it.id==entity.oddsId  }?.rate?:0f,
                    entityOdds?.odds?.find { it.id==entity.oddsId  }?.disabled?:true,
                    extra = entityOdds?.odds?.find { it.id==entity.oddsId  }?.fullName) }

    fun transform (list: List<PopularOddsEntity>?, entityOdds: IncludeResponse?): List<PopularOddsModel>? =
            list?.mapNotNull { transform(it, entityOdds) }

}
