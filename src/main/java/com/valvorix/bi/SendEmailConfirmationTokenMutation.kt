/*
 * Defines a GraphQL mutation that sends one email address and reads back an object holding
 * __typename and a success flag. The Apollo client takes the email from variables(), and the
 * operation text and identifiers from queryDocument(), operationId() and name(). It turns the
 * reply into Data through responseFieldMapper(), and Data reads its nested
 * SendEmailConfirmationToken the same way. Each class's RESPONSE_FIELDS array drives both reading
 * and marshalling, so the array order must match the indexes used in invoke and marshaller.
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

data class SendEmailConfirmationTokenMutation(val email: String) : Mutation<SendEmailConfirmationTokenMutation.Data, SendEmailConfirmationTokenMutation.Data, Operation.Variables> {

	override fun operationId(): String = OPERATION_ID

	override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

	override fun parse(source: BufferedSource) = parseResponse(source)

	override fun queryDocument(): String = QUERY_DOCUMENT

	/**
	 * Data is also the wrapped type, so it is returned unchanged.
	 */
	override fun wrapData(data: Data?): Data? = data

	override fun variables(): Operation.Variables = variables

	override fun name(): OperationName = OPERATION_NAME

	override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
		override fun map(reader: ResponseReader): Data {
			return Data.Companion.invoke(reader)
		}

	}

	@Transient
	private val variables : Operation.Variables = object : Operation.Variables() {
		// valueMap and marshaller must carry the same single key "email", matching $email in
		// QUERY_DOCUMENT.
		override fun valueMap(): Map<String, Any> = LinkedHashMap<String, Any>().apply {
			put("email", email)
		}

		override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
			writer.writeString("email", email)
		}
	}

	data class Data(val sendEmailConfirmationToken: SendEmailConfirmationToken) : Operation.Data {
		override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeObject(RESPONSE_FIELDS[0], sendEmailConfirmationToken.marshaller())
		}

		companion object {
			private val RESPONSE_FIELDS : Array<ResponseField> = arrayOf(ResponseField.forObject("sendEmailConfirmationToken", "sendEmailConfirmationToken", mapOf<String, Any>("email" to mapOf<String, Any>("kind" to "Variable", "variableName" to "email")), false, null))

			/**
			 * The !! throws NullPointerException if the reader yields null, so a built Data never
			 * holds a null token.
			 */
			operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject<SendEmailConfirmationToken>(RESPONSE_FIELDS[0], object : ResponseReader.ObjectReader<SendEmailConfirmationToken> {
      override fun read(reader: ResponseReader): SendEmailConfirmationToken {
       return com.valvorix.bi.SendEmailConfirmationTokenMutation.SendEmailConfirmationToken.Companion.invoke(reader)
      }

     } ) !!)

				}
			}

		data class SendEmailConfirmationToken(val __typename: String, val success: Boolean) {
			fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
				writer.writeString(RESPONSE_FIELDS[0], __typename)
				writer.writeBoolean(RESPONSE_FIELDS[1], success)
			}

			companion object {
				/**
				 * Index 0 is __typename and index 1 is success; invoke and marshaller both depend
				 * on this order.
				 */
				private val RESPONSE_FIELDS : Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forBoolean("success", "success", null, false, null))

				/**
				 * Both reads go through !!, so a null __typename or success throws instead of
				 * building an object.
				 */
				operator fun invoke(reader: ResponseReader): SendEmailConfirmationToken = SendEmailConfirmationToken(reader.readString(RESPONSE_FIELDS[0]) !!, reader.readBoolean(RESPONSE_FIELDS[1]) !!)

	}
}

companion object {
	/**
	 * Fixed string handed back by operationId().
	 */
	private val OPERATION_ID : String = "3cb36e889bc9c6680b4ed892575c718144a79473338db0a29e66cad1ccb0cc1d"


	/**
	 * ${'$'} produces a literal dollar sign, so $email stays GraphQL syntax instead of becoming a
	 * Kotlin string template.
	 */
	private val QUERY_DOCUMENT : String = QueryDocumentMinifier.minify("mutation SendEmailConfirmationToken(${'$'}email: String!) { sendEmailConfirmationToken(email: ${'$'}email) { __typename success } }")

	private val OPERATION_NAME : OperationName = object : OperationName {
		override fun name(): String = "SendEmailConfirmationToken"
	}

}
}
