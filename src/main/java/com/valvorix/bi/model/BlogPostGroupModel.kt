/*
 * Groups blog posts with a mutable flag marking that they need refreshing.
 */
package com.valvorix.bi.model

class BlogPostGroupModel(
    val models: List<BlogPostModel>,
    var needToRefresh: Boolean = false
)
