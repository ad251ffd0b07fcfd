/*
 * File upload callbacks; success, connection failure and inner error each carry the attachment, so
 * the result can be tied to its file.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.AttachmentModel

interface FileView : ProgressView {

    fun onFileSent(file: AttachmentModel)

    fun onFileSendConnectionError(file: AttachmentModel)

    fun onInnerError(file: AttachmentModel)

}
