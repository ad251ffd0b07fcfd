/*
 * Bookmaker entry with every field defaulted; name is private, yet equals and toString still
 * include it.
 */
package com.valvorix.bi.model.bookies

data class BookmakerModel(
    val id: String? = null,
    val logo: String? = null,
    private val name: String? = null,
    val rating: Float = 0f,
    val partner: Boolean = false,
    val bonus: String? = null,
    val cash: String? = null,
    val site: String? = null
)
