/*
 * toString returns the stored slug, so MMA prints as ufc-mma-box and ALL as blog.
 */
package com.valvorix.bi.enums

enum class PostListTypeEnum(private val type: String) {
    ALL("blog"),
    WIKI("wiki"),
    HOCKEY("hockey"),
    TENNIS("tennis"),
    BASKETBALL("basketball"),
    MMA("ufc-mma-box");

    override fun toString(): String = type
}
