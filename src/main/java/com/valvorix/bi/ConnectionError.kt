/*
 * Lists three connection error kinds, with no fields or behaviour.
 */
package com.valvorix.bi

enum class ConnectionError {
    PART,
    FULL,
    FULL_WITHOUT_MAN
}
