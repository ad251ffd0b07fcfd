/*
 * Bundles two Boolean flags with a non-null TypesModel into one read-only payload.
 */
package com.valvorix.bi.event

import com.valvorix.bi.model.TypesModel

class UpdateNotifyEvent(
        val isForecasts: Boolean,
        val isMatchEvents: Boolean,
        val model: TypesModel
)
