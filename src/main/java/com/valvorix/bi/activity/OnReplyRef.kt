package com.valvorix.bi.activity

import com.valvorix.bi.model.CommentModel

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection

/**
 * Bound reference to ForecastActivity.onReply; invoke casts the stored receiver back to the
 * activity.
 */
internal class OnReplyRef(activity: ForecastActivity): FunctionReference(1, activity), Function1<CommentModel, Unit> {
    override fun invoke(comment: CommentModel) {
        (receiver as ForecastActivity).onReply(comment)
    }

    override fun getName() = "onReply"

    override fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    /**
     * Descriptor must change together with onReply's parameter and return types.
     */
    override fun getSignature() = "onReply(Lcom/valvorix/bi/model/CommentModel;)V"
}
