/*
 * Carries one non-null user id string and nothing else.
 */
package com.valvorix.bi.event

class UpdateFavoriteEvent(val userId: String)
