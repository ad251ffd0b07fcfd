/*
 * Carries a nullable match model, so receivers must handle null, plus the wanted subscription
 * state.
 */
package com.valvorix.bi.event

import com.valvorix.bi.model.MatchModel

class ChangeSubscribeFromLiveEvent(
        val model: MatchModel?,
        val subscribe: Boolean
)
