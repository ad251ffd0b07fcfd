/*
 * Uploads one file as a multipart request and maps the single returned entity to a model. The call
 * is subscribed on the IO scheduler and its result is delivered on the main thread.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.entity.FileEntity
import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.data.progress.ProgressCallbacks
import com.valvorix.bi.data.progress.ProgressRequestBody
import com.valvorix.bi.mapper.FileModelDataMapper
import com.valvorix.bi.model.FileModel
import com.valvorix.bi.repository.FileRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MultipartBody

class FileRepositoryImpl(private val api: ApiRest) : FileRepository {

    private val mapper: FileModelDataMapper = FileModelDataMapper()

    override fun sendFile(file: File, callback: ProgressCallbacks): Observable<FileModel> {

        // The progress callback is handed to the request body that carries the file's bytes.
        val fileBody = ProgressRequestBody(file, callback)

        // The server receives two parts: this fixed bucket field and the file field below, whose
        // filename is the local file's name.
        val bucket = MultipartBody.Part.createFormData("bucket", "bi")
        val valvorixAttachment = MultipartBody.Part.createFormData("file", file.name, fileBody)

        return api.sendAttachment(valvorixAttachment, bucket)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { mapper.transform(it.result as FileEntity) as FileModel }
    }
}
