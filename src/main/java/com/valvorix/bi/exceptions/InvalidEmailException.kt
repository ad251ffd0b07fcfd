/*
 * Message-less exception; catch blocks recognise it by its class.
 */
package com.valvorix.bi.exceptions

class InvalidEmailException: Exception()
