/*
 * Fieldless marker class; receivers can tell it apart only by type.
 */
package com.valvorix.bi.event

class RatingNotificationEvent
