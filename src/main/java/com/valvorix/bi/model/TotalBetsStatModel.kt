/*
 * Holds four float betting figures, each defaulting to zero.
 */
package com.valvorix.bi.model

class TotalBetsStatModel(val avgRate: Float = 0F, val avgAmount: Float = 0F, val maxWin: Float = 0F, val maxLose: Float = 0F)
