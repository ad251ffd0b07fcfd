/*
 * Blog content item carrying one nullable string value, null unless given.
 */
package com.valvorix.bi.model.blog

class BlogHtmlModel(val value: String? = null) : BlogContentModel
