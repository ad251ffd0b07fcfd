/*
 * Creates a new yyyy-MM-dd SimpleDateFormat with the default locale on each call.
 */
package com.valvorix.bi.fragment

import java.text.SimpleDateFormat

internal object SimpleDateFormatFactory: () -> SimpleDateFormat {

    override fun invoke(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
}
