/*
 * Field-less BlogContentModel implementation, so its class alone carries all its meaning.
 */
package com.valvorix.bi.model.blog

class BlogCommentsTitleModel : BlogContentModel
