/*
 * Single callback delivering a loaded match model.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.MatchModel

interface MatchView {

    fun onMatch(match: MatchModel)

}
