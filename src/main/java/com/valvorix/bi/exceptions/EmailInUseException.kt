/*
 * Exception without a message or cause, so only its type carries meaning.
 */
package com.valvorix.bi.exceptions

class  EmailInUseException: Exception()
