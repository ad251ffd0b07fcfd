/*
 * Blog content item whose nullable src string must be passed explicitly.
 */
package com.valvorix.bi.model.blog

class BlogImageModel(val src: String?) : BlogContentModel
