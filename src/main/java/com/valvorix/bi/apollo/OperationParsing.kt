package com.valvorix.bi.apollo

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.apollographql.apollo.response.ScalarTypeAdapters
import okio.BufferedSource

/**
 * Body of every operation's parse(): Apollo's own response parsing, which reads "data" through
 * the operation's responseFieldMapper() and "errors" into Response.errors().
 */
fun <D : Operation.Data, W> Operation<D, W, *>.parseResponse(
    source: BufferedSource,
    scalarTypeAdapters: ScalarTypeAdapters = ScalarTypeAdapters.DEFAULT
): Response<W> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
