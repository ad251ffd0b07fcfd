/*
 * Defines the GraphQL mutation "Like", which sends an object class and an object ID and reads back
 * a like object with __typename, objectClass and objectID. Input values go out through the
 * variables object, and the query text comes from QUERY_DOCUMENT. On the way back,
 * responseFieldMapper hands the reader to Data.invoke, which calls Like.invoke for the nested
 * object. The marshallers write the same fields back in the same order. Each RESPONSE_FIELDS array
 * is read by index, so reading, writing and declaration order must stay aligned.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputFieldWriter
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.type.CustomType
import com.valvorix.bi.type.LikeObjectClass

data class LikeMutation(
  val objectClass: LikeObjectClass,
  val objectID: String
) : Mutation<LikeMutation.Data, LikeMutation.Data, Operation.Variables> {
  /**
   * Declared in the class body, so it takes no part in the data class equals, hashCode or copy,
   * and Java serialization skips the field.
   */
  @Transient
  private val variables: Operation.Variables

  init {
    // Built once per instance, but each call reads the current properties through
    // this@LikeMutation.
    variables = object : Operation.Variables() {
      // The keys must match the $objectClass and $objectID names declared in QUERY_DOCUMENT.
      override fun valueMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()

        map.put("objectClass", this@LikeMutation.objectClass)

        map.put("objectID", this@LikeMutation.objectID)

        return map
      }

      override fun marshaller(): InputFieldMarshaller {
          return object : InputFieldMarshaller {
              override fun marshal(writer: InputFieldWriter) {
                  // The enum goes out as its rawValue string, while objectID is written through
                  // the CustomType.ID scalar mapping.
                  writer.writeString("objectClass", this@LikeMutation.objectClass.rawValue)
                  writer.writeCustom("objectID", com.valvorix.bi.type.CustomType.ID, this@LikeMutation.objectID)
              }
          }
      }

    }
  }

  override fun operationId(): String = "a6b6045c406a027f25bef2b96f01ac33ce32455bb13718a5ac2c38822cc92081"

  /**
   * Both overloads hand parsing to parseResponse; only the first passes the caller's scalar
   * adapters along.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped type here, so the value is returned unchanged, including
   * null.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
      override fun map(reader: ResponseReader): Data = Data.invoke(reader)
  }

  override fun name(): OperationName = OPERATION_NAME


  data class Data(
    val like: Like
  ) : Operation.Data {
      override fun marshaller(): ResponseFieldMarshaller {
          return object : ResponseFieldMarshaller {
              override fun marshal(writer: ResponseWriter) {
                  // Index 0 is the only entry, the "like" object.
                  writer.writeObject(RESPONSE_FIELDS[0], this@Data.like.marshaller())
              }
          }
      }


    companion object {
      /**
       * The two arguments are variable references, so the server binds like(objectClass:,
       * objectID:) to the mutation's variables by name; false marks the field as not optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("like", "like", 
                  mapOf(
                          "objectClass" to 
                          mapOf(
                                  "kind" to "Variable", 
                                  "variableName" to "objectClass"), 
                          "objectID" to 
                          mapOf(
                                  "kind" to "Variable", 
                                  "variableName" to "objectID")), false, null))

      /**
       * readObject gives the lambda a nested reader positioned on the "like" object.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        like = reader.readObject<Like>(RESPONSE_FIELDS[0]) {
          Like.invoke(it)
        }
      )
    }
  }

  data class Like(
    val __typename: String,
    val objectClass: LikeObjectClass,
    val objectID: String
  ) {
      /**
       * Writes index 0, 1 and 2 in the same order that invoke reads them.
       */
      fun marshaller(): ResponseFieldMarshaller {
          return object : ResponseFieldMarshaller {
              override fun marshal(writer: ResponseWriter) {
                  writer.writeString(RESPONSE_FIELDS[0], this@Like.__typename)
                  writer.writeString(RESPONSE_FIELDS[1], this@Like.objectClass.rawValue)
                  // The cast is needed because the array is typed as plain ResponseField.
                  writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@Like.objectID)
              }
          }
      }

    companion object {
      /**
       * Order matters: index 0 is __typename, 1 is objectClass, 2 is objectID, matching both
       * invoke and marshaller.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false,
                  null),
          ResponseField.forEnum("objectClass", "objectClass", null, false,
                  null),
          ResponseField.forCustomType("objectID", "objectID", null, false,
                  CustomType.ID, null))

      operator fun invoke(reader: ResponseReader): Like = Like(
        __typename = reader.readString(RESPONSE_FIELDS[0]),
        objectClass = reader.readString(RESPONSE_FIELDS[1]).let { value -> LikeObjectClass.safeValueOf(value) },
        objectID = reader.readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)
      )
    }
  }

  companion object {
    /**
     * Minified once when the class loads; ${'$'} writes a literal dollar sign so that $objectClass
     * is not read as a Kotlin template.
     */
    private val QUERY_DOCUMENT: String = 
        QueryDocumentMinifier.minify(
          "mutation Like(${'$'}objectClass: LikeObjectClass!, ${'$'}objectID: ID!) {\n  like(objectClass: ${'$'}objectClass, objectID: ${'$'}objectID) {\n    __typename\n    objectClass\n    objectID\n  }\n}")

    /**
     * The name "Like" matches the operation name inside QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Like"
    }
  }
}
