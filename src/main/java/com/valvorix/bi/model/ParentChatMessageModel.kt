/*
 * Chat message with author, text and ban flag; id and restrictionId are never stored.
 */
package com.valvorix.bi.model

class ParentChatMessageModel(
    id: String,
    val user: ProfileModel,
    val text: String,
    restrictionId: Int,
    val isBanned: Boolean
)
