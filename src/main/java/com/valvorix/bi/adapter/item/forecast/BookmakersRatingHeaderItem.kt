/*
 * Declares an empty class that holds no data or behavior.
 */
package com.valvorix.bi.adapter.item.forecast

class BookmakersRatingHeaderItem
