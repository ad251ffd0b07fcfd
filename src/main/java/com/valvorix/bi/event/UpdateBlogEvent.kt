/*
 * Fieldless signal type that carries no payload beyond its class.
 */
package com.valvorix.bi.event

class UpdateBlogEvent
