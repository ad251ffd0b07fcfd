/*
 * Adapts Line.invoke to Apollo's ObjectReader so readObject can parse the nested line.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseReader

object OddsFragmentLineReader : ResponseReader.ObjectReader<OddsFragment.Line> {
    override fun read(reader: ResponseReader): OddsFragment.Line = OddsFragment.Line.invoke(reader)
}
