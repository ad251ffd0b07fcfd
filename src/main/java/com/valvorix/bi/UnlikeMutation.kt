/*
 * Sends the Unlike GraphQL mutation through Apollo and maps its reply into typed Kotlin objects.
 * The constructor's objectClass and objectID feed both the variables map and the input marshaller.
 * A reply is read through responseFieldMapper into Data, which reads the nested unlike object into
 * Unlike. Each of these classes also has a marshaller that writes its fields back, indexed by
 * position in its own RESPONSE_FIELDS array. The query text and operation name are built once in
 * the companion object and shared by all instances.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.type.CustomType
import com.valvorix.bi.type.LikeObjectClass

data class UnlikeMutation(
  val objectClass: LikeObjectClass,
  val objectID: String
) : Mutation<UnlikeMutation.Data, UnlikeMutation.Data, Operation.Variables> {
  /**
   * Because it is declared in the class body and not in the constructor, this property takes no
   * part in the data class's equals, hashCode or copy. Transient keeps JVM serialization from
   * writing the anonymous object.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mapOf(
      "objectClass" to objectClass,
      "objectID" to objectID
    )

    // The map holds the enum itself, but the marshaller writes objectClass as its rawValue string
    // and objectID through the CustomType.ID adapter.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      it.writeString("objectClass", objectClass.rawValue)
      it.writeCustom("objectID", CustomType.ID, objectID)
    }
  }

  /**
   * Data and wrapped data are the same type, so the value passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun operationId(): String = "9bdafd3f29598b368bae8a232ba403a16cf6839049b72321b6b2cd3787fe8b1d"

  /**
   * Both overloads delegate to parseResponse; only this one passes in caller-supplied scalar
   * adapters.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper<Data> { reader -> Data(reader) }

  data class Data(
    val unlike: Unlike
  ) : Operation.Data {

    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeObject(RESPONSE_FIELDS[0], unlike.marshaller())
    }

    companion object {
      /**
       * The unlike field's arguments refer to the objectClass and objectID variables by name, so
       * the server fills them from variables(). The false argument marks the field as not
       * optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("unlike", "unlike", mapOf(
            Pair("objectClass", mapOf(
              "kind" to "Variable",
              "variableName" to "objectClass"
            )),
            Pair("objectID", mapOf(
              "kind" to "Variable",
              "variableName" to "objectID"
            ))), false, null)
          )

      /**
       * The single field is read with a nested reader, and each nested object is built through
       * Unlike's invoke.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
          reader.readObject<Unlike>(RESPONSE_FIELDS[0]) { reader ->
                  Unlike(reader)
                }
        )

      }
    }
  }

  data class Unlike(
    val __typename: String,
    val objectClass: LikeObjectClass,
    val objectID: String
  ) {

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], objectClass.rawValue)
      // Index 2 must stay the custom-type field for this cast to hold. The same applies to the
      // read in invoke.
      it.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, objectID)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forEnum("objectClass", "objectClass", null, false, null),
          ResponseField.forCustomType("objectID", "objectID", null, false,
          CustomType.ID, null)
          )

      operator fun invoke(reader: ResponseReader): Unlike = Unlike(
          reader.readString(RESPONSE_FIELDS[0]),
          reader.readString(RESPONSE_FIELDS[1]).let { LikeObjectClass.safeValueOf(it) },
          reader.readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)
        )
      }
  }

  companion object {
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Unlike"
    }

    /**
     * The escaped dollar signs stop Kotlin string interpolation, so the GraphQL variable names
     * survive before minifying.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      "mutation Unlike(\$objectClass: LikeObjectClass!, \$objectID: ID!) {\n" +
      "  unlike(objectClass: \$objectClass, objectID: \$objectID) {\n" +
      "    __typename\n" +
      "    objectClass\n" +
      "    objectID\n" +
      "  }\n" +
      "}"
      )
  }


}
