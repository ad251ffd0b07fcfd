/*
 * Attachment status values: LOAD, SUCCESS and FAIL.
 */
package com.valvorix.bi.enums

enum class AttachmentStateEnum { LOAD, SUCCESS, FAIL }
