/*
 * Wraps one non-null ProfileExtendedModel in a read-only property.
 */
package com.valvorix.bi.event

import com.valvorix.bi.model.ProfileExtendedModel

class UpdateProfileEvent(val model: ProfileExtendedModel)
