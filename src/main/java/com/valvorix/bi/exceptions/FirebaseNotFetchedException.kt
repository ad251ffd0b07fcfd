/*
 * Exception whose message is fixed to "Firebase not fetched" on construction.
 */
package com.valvorix.bi.exceptions

class FirebaseNotFetchedException: Exception("Firebase not fetched")
