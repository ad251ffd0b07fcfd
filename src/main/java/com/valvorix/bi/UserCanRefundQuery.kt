/*
 * Defines a GraphQL query that asks whether the user with a given ID can be refunded, and maps the
 * reply to one Boolean. The query supplies its variables, text and name to the Apollo client, and
 * passes parsing on to the shared parseResponse helper. The responseFieldMapper then builds Data
 * from a ResponseReader by reading the single userCanRefund field.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.type.CustomType

data class UserCanRefundQuery(val userID: String) : Query<UserCanRefundQuery.Data, UserCanRefundQuery.Data, Operation.Variables> {
  /**
   * Keeps the anonymous variables object out of Java serialization of this data class.
   */
  @Transient
  private val variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any>("userID" to userID)

    // The ID is written through the CustomType.ID adapter, so it goes out as the schema's ID
    // scalar.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer -> 
      run { writer.writeCustom("userID", CustomType.ID, userID) }
    }
  }

  override fun operationId(): String = "b2a004fb3ce0ebf5ddb988893422e4d908a46f10956f49143c3de33d88c88aec"

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * Data is returned unchanged, because the query's data type and its wrapped type are the same
   * Data class.
   */
  override fun wrapData(`data`: Data?): Data? = `data`

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  data class Data(
    val userCanRefund: Boolean
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer -> 
      run { writer.writeBoolean(RESPONSE_FIELDS[0], userCanRefund) }
    }

    companion object {
      /**
       * The argument map binds userID to the query variable of the same name, false marks the
       * field as not optional, and null means it has no conditions.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forBoolean("userCanRefund",
          "userCanRefund", mapOf<String, Any>("userID" to mapOf<String, Any>("kind" to "Variable", "variableName" to "userID")), false, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // readBoolean can return null, so the !! below throws if the field is absent.
        val userCanRefund = readBoolean(RESPONSE_FIELDS[0])
        Data(
          userCanRefund = userCanRefund!!
        )
      }
    }
  }

  companion object {
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UserCanRefund"
    }

    /**
     * ${'$'} puts a literal dollar sign into the text, so GraphQL gets $userID instead of a Kotlin
     * template.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query UserCanRefund(${'$'}userID: ID!) {
        |  userCanRefund(userID: ${'$'}userID)
        |}
        """.trimMargin()
        )
  }
}
