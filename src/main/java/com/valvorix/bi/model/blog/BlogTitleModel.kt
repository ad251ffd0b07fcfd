/*
 * Blog heading data where only commentsCount is var, so it alone can change.
 */
package com.valvorix.bi.model.blog

class BlogTitleModel(
    val title: String? = null,
    val time: Long? = null,
    var commentsCount: Int = 0,
    val image: String? = null,
    val disableComments: Boolean = false
) : BlogContentModel
