/*
 * Maps the schema ID scalar to a Kotlin String for Apollo.
 */
package com.valvorix.bi.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
  ID {
    override fun typeName(): String = "ID"

    override fun javaType(): Class<*> = String::class.java
  },
}
