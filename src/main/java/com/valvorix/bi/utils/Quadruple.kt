package com.valvorix.bi.utils

/**
 * Like Pair and Triple, for four values.
 */
data class Quadruple<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)
