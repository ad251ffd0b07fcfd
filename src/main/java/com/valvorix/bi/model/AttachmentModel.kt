/*
 * Pairs an attachment's file and size with a mutable id and state that starts at LOAD.
 */
package com.valvorix.bi.model

import android.net.Uri
import com.valvorix.bi.enums.AttachmentStateEnum
import java.io.File

class AttachmentModel(
    var id: String? = null,
    val uri: Uri? = null,
    val file: File,
    val size: Long,
    var state: AttachmentStateEnum = AttachmentStateEnum.LOAD
)
