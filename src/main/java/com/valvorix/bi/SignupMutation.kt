/*
 * Defines the Signup GraphQL mutation for the Apollo runtime: it carries the email and password
 * variables, supplies the query text, operation id and name, and turns the server's reply into
 * typed data. Reading goes from responseFieldMapper to Data.invoke, which reads the signUpByEmail
 * object through SignUpByEmail.invoke. That reads __typename and passes the same reader to
 * Fragments.invoke to build the UserAuthResultFragment. Marshalling runs the same chain the other
 * way, each level writing its own field before delegating to the level below.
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
import com.valvorix.bi.fragment.UserAuthResultFragment

data class SignupMutation(val email: String, val password: String) : Mutation<SignupMutation.Data, SignupMutation.Data, Operation.Variables> {
  /**
   * Left out of Java serialization and built per instance from email and password, which are
   * non-null, so neither the map nor the writer receives null.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Keys must match the variable names declared in QUERY_DOCUMENT and the variableName entries
    // in Data's field arguments.
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["email"] = email
      result["password"] = password
      return result
    }

    // Writes the same two values as valueMap, so both views of the variables stay in step.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeString("email", email)
        writer.writeString("password", password)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  /**
   * Both overloads delegate to the parseResponse helper imported from the apollo package; this one
   * also passes the scalar adapters.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Data is both the raw and the wrapped data type, so it is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data(reader) }

  companion object {
    /**
     * Fixed identifier returned by operationId; it is kept as given and not computed here.
     */
    private const val OPERATION_ID: String =
        "f5692c85a225ba736db65ee25c6e0190ada5facd30d162989093bf1d0a11b409"

    /**
     * Minified once when the companion loads. The mutation and the four fragments it pulls in are
     * sent together, so removing any fragment definition here would leave a spread to an undefined
     * fragment.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation Signup(${'$'}email: String!, ${'$'}password: String!) {
        |  signUpByEmail(email: ${'$'}email, password: ${'$'}password) {
        |    __typename
        |    ...UserAuthResultFragment
        |  }
        |}
        |fragment UserAuthResultFragment on UserAuthResult {
        |  __typename
        |  session {
        |    __typename
        |    ...UserSessionFragment
        |  }
        |  profile {
        |    __typename
        |    ...UserProfileFragment
        |  }
        |  accounts {
        |    __typename
        |    ...UserAccountFragment
        |  }
        |  created
        |}
        |fragment UserSessionFragment on UserSession {
        |  __typename
        |  userID
        |  token
        |}
        |fragment UserProfileFragment on UserProfile {
        |  __typename
        |  id
        |  name
        |  avatar
        |  about
        |  roi
        |  winRate
        |  rank
        |  subscribersCount
        |  subscribedCount
        |  balance
        |  hasRoles {
        |    __typename
        |    moderator
        |    pro
        |    user
        |    merchant
        |    banned
        |  }
        |  viewerHasPaidSubscription
        |  viewerHasInFavorites
        |}
        |fragment UserAccountFragment on UserAccount {
        |  __typename
        |  id
        |  type
        |  confirmed
        |}
        """.trimMargin()
    )

    /**
     * Matches the operation name declared in the mutation text.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Signup"
    }
  }

  data class Data(val signUpByEmail: SignUpByEmail) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], signUpByEmail.marshaller())
      }
    }

    companion object {
      /**
       * The arguments point to the operation variables by name, and the false flag marks the field
       * as not optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("signUpByEmail", "signUpByEmail", mapOf<String,
          Any>("email" to mapOf<String, Any>("kind" to "Variable", "variableName" to "email"),
          "password" to mapOf<String, Any>("kind" to "Variable", "variableName" to "password")),
          false, null)
  )

      operator fun invoke(reader: ResponseReader): Data {
        // Reads the nested object with a reader scoped to it and builds it through
        // SignUpByEmail.invoke.
        val signUpByEmail = reader.readObject<SignUpByEmail>(RESPONSE_FIELDS[0]) { reader ->
          SignUpByEmail(reader)
        }

        return Data(
           signUpByEmail = signUpByEmail
          )
      }
    }
  }

  data class SignUpByEmail(val __typename: String, val fragments: Fragments) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Fragment fields are written into the same object after __typename, mirroring the order
        // in which invoke reads them.
        fragments.marshaller().marshal(writer)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null), 
          ResponseField.forString("__typename", "__typename", null, false, null)
  )

      operator fun invoke(reader: ResponseReader): SignUpByEmail {
        // Only the first entry of RESPONSE_FIELDS is read here.
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        // Fragments reads from this same reader, so the fragment's fields are taken from this
        // object's level rather than from a nested object.
        val fragments = Fragments(reader)

        return SignUpByEmail(
           __typename = __typename,
           fragments = fragments
          )
      }
    }

    data class Fragments(val userAuthResultFragment: UserAuthResultFragment) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(userAuthResultFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("UserAuthResult"))))
    )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment's own reader-based constructor reads session, profile, accounts and
          // created from the current object.
          val userAuthResultFragment = reader.readFragment<UserAuthResultFragment>(RESPONSE_FIELDS[0]) { reader ->
            UserAuthResultFragment(reader)
          }

          return Fragments(
             userAuthResultFragment = userAuthResultFragment
            )
        }
      }
    }
  }
}
