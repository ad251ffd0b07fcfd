/*
 * Wraps ForecastActivity.onReply as a function value that takes the comment being replied to.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.model.CommentModel

import kotlin.jvm.internal.Reflection

internal class OnReplyRef(private val receiver: ForecastActivity) : Function1<CommentModel, Unit> {
    override fun invoke(comment: CommentModel) {
        (receiver as ForecastActivity).onReply(comment)
    }

    fun getName() = "onReply"

    fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    /**
     * This descriptor lists one CommentModel parameter and a void return.
     */
    fun getSignature() = "onReply(Lcom/valvorix/bi/model/CommentModel;)V"
}
