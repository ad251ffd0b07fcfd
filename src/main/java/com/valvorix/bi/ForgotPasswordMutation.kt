/*
 * Describes one GraphQL mutation that sends an email address to the server's forgotPassword field,
 * along with the types its reply is read into. The mutation gives the Apollo client its query
 * text, its one email variable and its operation id. The reply goes from responseFieldMapper to
 * Data.invoke, which reads one nested object through ForgotPassword.invoke into a __typename and a
 * success flag. Each marshaller writes those fields back in the order set by its class's
 * RESPONSE_FIELDS.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.internal.QueryDocumentMinifier

class ForgotPasswordMutation(
  val email: String
) : Mutation<ForgotPasswordMutation.Data, ForgotPasswordMutation.Data, Operation.Variables> {
  /**
   * valueMap and marshaller both read the email property when called, so the map and the written
   * input carry the same value under the key "email".
   */
  @Transient
  private val variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf(
      "email" to email
    )

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      // Written as a string to match the $email: String! declaration in the query text.
      it.writeString("email", email)
    }
  }

  /**
   * Returns its input unchanged because the mutation uses Data as both its data type and its
   * wrapped type.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(reader: ResponseReader): Data = Data.invoke(reader)
  }

  override fun operationId(): String = "9b63f275063d0ae79ecbc4134b21c6b06aa89058a13c33bd673c48e13a7f5ba5"

  /**
   * Equality and hashCode depend on email alone, so two mutations for the same address are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is ForgotPasswordMutation &&
        email == other.email
  }

  override fun hashCode(): Int = email.hashCode()

  override fun toString(): String = "ForgotPasswordMutation(email=$email)"

  companion object {
    /**
     * Minified once, when the companion object is first used; the escaped \$ stops Kotlin from
     * reading $email as a string template.
     */
    private val QUERY_DOCUMENT: String =
        QueryDocumentMinifier.minify("mutation ForgotPassword(\$email: String!) {\n  forgotPassword(email: \$email) {\n    __typename\n    success\n  }\n}")

    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ForgotPassword"
    }
  }

  class Data(
    val forgotPassword: ForgotPassword
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], forgotPassword.marshaller())
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other is Data &&
          forgotPassword == other.forgotPassword
    }

    override fun hashCode(): Int = forgotPassword.hashCode()

    override fun toString(): String = "Data(forgotPassword=$forgotPassword)"

    companion object {
      /**
       * Binds the field's email argument to the operation variable named "email"; false marks the
       * field as not optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("forgotPassword", "forgotPassword", mapOf("email" to mapOf("kind"
            to "Variable", "variableName" to "email")), false, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // readObject gives ForgotPassword.invoke a reader positioned on the nested object.
        val forgotPassword = readObject<ForgotPassword>(RESPONSE_FIELDS[0]) { reader ->
          ForgotPassword.invoke(reader)
        }
        Data(forgotPassword)
      }
    }
  }

  class ForgotPassword(
    val __typename: String,
    val success: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Writes the fields in the same index order that invoke reads them, 0 then 1.
      writer.writeBoolean(RESPONSE_FIELDS[1], success)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other is ForgotPassword &&
          __typename == other.__typename &&
          success == other.success
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      // With a __typename hash of h, a true success gives 31h + 1 and a false one gives 31h.
      result = result * 31 + (if (success) 1 else 0)
      return result
    }

    override fun toString(): String = "ForgotPassword(__typename=$__typename, success=$success)"

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): ForgotPassword = reader.run {
        // Reads the fields by RESPONSE_FIELDS index, so the array order and these reads must stay
        // in step.
        val __typename = readString(RESPONSE_FIELDS[0])
        val success = readBoolean(RESPONSE_FIELDS[1])
        ForgotPassword(__typename, success)
      }
    }
  }
}
