/*
 * Empty marker interface giving the blog model classes one common supertype.
 */
package com.valvorix.bi.model.blog

interface BlogContentModel
