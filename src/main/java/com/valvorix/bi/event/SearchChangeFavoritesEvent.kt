/*
 * Pairs a non-null id string with a non-null SubscribeEnum value.
 */
package com.valvorix.bi.event

import com.valvorix.bi.enums.SubscribeEnum

class SearchChangeFavoritesEvent(
        val id: String,
        val type: SubscribeEnum
)
