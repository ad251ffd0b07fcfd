/*
 * Empty abstract base type extended by every statistic item data class here.
 */
package com.valvorix.bi.adapter.match.statistic.item

abstract class CommonMatchStatisticItem
