/*
 * Uploads a file, reports progress through the callbacks, and emits a FileModel.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.data.progress.ProgressCallbacks
import com.valvorix.bi.model.FileModel
import io.reactivex.Observable
import java.io.File

interface FileRepository {
    fun sendFile(file: File, callbacks: ProgressCallbacks): Observable<FileModel>
}
