/*
 * Sends one ComplaintInput as the GraphQL variable "complaint" and turns the reply into nested
 * immutable value types. Apollo asks the operation for its minified document, name, id and
 * variables. It then uses responseFieldMapper to build Data, which reads CreateComplaint, which in
 * turn reads Complaint, each through its own RESPONSE_FIELDS array. Every level also has a
 * marshaller that writes the same fields back at the same indices, so reading and writing stay
 * symmetric. The two parse overloads pass a raw response body to parseResponse, with or without
 * custom scalar adapters.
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
import com.valvorix.bi.type.ComplaintInput
import com.valvorix.bi.type.ComplaintType
import com.valvorix.bi.type.CustomType
import kotlin.jvm.Transient

data class CreateComplaintMutation(
    val complaint: ComplaintInput
) : Mutation<CreateComplaintMutation.Data, CreateComplaintMutation.Data, Operation.Variables>  {

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    override fun parse(source: BufferedSource) = parseResponse(source)

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Built once per instance and marked transient so JVM serialization skips it; it captures
     * complaint, so valueMap and marshaller always reflect the constructor argument.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result: MutableMap<String, Any?> = mutableMapOf()
            // This key must match the $complaint variable in QUERY_DOCUMENT and the variableName
            // in Data's field arguments, or the server receives no value for the required input.
            result["complaint"] = complaint
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            // The input is written as a nested object through ComplaintInput's own marshaller
            // rather than as a flat value.
            return InputFieldMarshaller { writer -> writer.writeObject("complaint", complaint.marshaller() ) }
        }
    }

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * A constant id string returned for every instance, whatever the variables hold.
     */
    override fun operationId(): String = "58203065d9530d7255d2b8be2764da6efb8bb9bf9be2101e11990fca1c721d08"

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { response -> Data.invoke(response) }
    }

    /**
     * Data is passed through unchanged, which is why Mutation's first two type parameters are both
     * Data.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    data class Data(
        val createComplaint: CreateComplaint
    ) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], createComplaint.marshaller())
            }
        }

        companion object {
            /**
             * The argument map says that createComplaint's complaint argument is taken from the
             * operation variable named complaint, not from a literal value.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "createComplaint",
                    "createComplaint",
                    mapOf("complaint" to mapOf("kind" to "Variable", "variableName" to "complaint")), false,
                    null
                )
            )

            /**
             * Reads the non-null createComplaint object and hands its nested reader to
             * CreateComplaint.invoke.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    createComplaint = reader.readObject(RESPONSE_FIELDS[0]) { reader -> CreateComplaint.invoke(
                        reader
                    ) }
                )
            }
        }
    }

    data class CreateComplaint(
        val __typename: String,
        val complaint: Complaint
    ) {

        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // Index 0 is __typename and index 1 is complaint; marshaller and invoke must keep
                // using the same indices as the array order.
                writer.writeObject(RESPONSE_FIELDS[1], complaint.marshaller())
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("complaint","complaint", null, false, null )
            )

            operator fun invoke(reader: ResponseReader): CreateComplaint {
                return CreateComplaint(
                    __typename = reader.readString(RESPONSE_FIELDS[0]),
                    complaint = reader.readObject(RESPONSE_FIELDS[1]) { reader -> Complaint.invoke(
                        reader
                    ) }
                )
            }
        }
    }

    data class Complaint(
        val __typename: String,
        val id: String,
        val type: ComplaintType
    ) {

        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // The id field is declared with forCustomType as the ID scalar, which is the only
                // reason the cast to CustomTypeField holds; reordering the array would break it.
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
                // The enum is written as its rawValue string and read back through
                // ComplaintType.safeValueOf.
                writer.writeString(RESPONSE_FIELDS[2], type.rawValue)
            }
        }
        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id","id", null, false, CustomType.ID, null ),
                ResponseField.forEnum("type", "type", null, false, null )
            )

            operator fun invoke(reader: ResponseReader): Complaint {
                return Complaint(
                    __typename = reader.readString(RESPONSE_FIELDS[0]),
                    id = reader.readCustomType(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField) as String,
                    type = ComplaintType.safeValueOf(reader.readString(RESPONSE_FIELDS[2]))
                )
            }
        }
    }

    companion object {
        /**
         * Minified once when the companion object loads; the escaped dollar signs keep Kotlin from
         * treating $complaint as string interpolation.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "mutation CreateComplaint(\$complaint: ComplaintInput!) {\n" +
                "  createComplaint(complaint: \$complaint) {\n" +
                "    __typename\n" +
                "    complaint {\n" +
                "      __typename\n" +
                "      id\n" +
                "      type\n" +
                "    }\n" +
                "  }\n" +
                "}"
        )

        /**
         * Returned by name() and matches the mutation name declared in the document text.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "CreateComplaint"
        }
    }
}
