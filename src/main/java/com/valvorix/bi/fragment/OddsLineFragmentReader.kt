/*
 * Adapts OddsLineFragment.invoke to Apollo's ObjectReader so readFragment can build the line
 * fragment.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseReader

object OddsLineFragmentReader : ResponseReader.ObjectReader<OddsLineFragment> {
    override fun read(reader: ResponseReader): OddsLineFragment = OddsLineFragment.invoke(reader)
}
