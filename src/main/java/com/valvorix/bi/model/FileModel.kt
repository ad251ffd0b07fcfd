/*
 * Holds only a nullable file id, which defaults to null.
 */
package com.valvorix.bi.model

class FileModel(
    val id: String? = null
)
