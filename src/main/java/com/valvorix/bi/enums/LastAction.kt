/*
 * Three plain marker values, DEFAULT, TEXT and SLIDER, with no data attached.
 */
package com.valvorix.bi.enums

enum class LastAction {
    DEFAULT, TEXT, SLIDER
}
