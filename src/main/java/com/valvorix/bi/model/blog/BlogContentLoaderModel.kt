/*
 * Field-less BlogContentModel implementation, with no state beyond its class type.
 */
package com.valvorix.bi.model.blog

class BlogContentLoaderModel : BlogContentModel
