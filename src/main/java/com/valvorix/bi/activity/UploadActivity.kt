/*
 * Abstract base for screens that pick files and upload them through SendFilePresenterImpl.
 * verifyStoragePermissions either requests read permission or opens the chooser, both under
 * request code 1. onActivityResult resolves each returned Uri to a file, drops files over 5120 KB
 * and wraps the rest in an AttachmentModel. That model goes to the subclass through onAllowedModel
 * and then to the presenter through sendFile. imagesInserted tracks slots used against a cap of 5,
 * and the presenter is disposed in onDestroy.
 */
package com.valvorix.bi.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.valvorix.bi.R
import com.valvorix.bi.data.progress.ProgressCallbacks
import com.valvorix.bi.enums.AttachmentStateEnum
import com.valvorix.bi.model.AttachmentModel
import com.valvorix.bi.presenter.impl.SendFilePresenterImpl
import com.valvorix.bi.utils.PathUtils
import com.valvorix.bi.view.FileView
import java.io.File
import org.koin.android.ext.android.inject

abstract class UploadActivity : BaseActivity(), FileView, ProgressCallbacks {
    /**
     * Slots used so far out of 5; freeSpaceForImages is derived from it, and it is public, so
     * subclasses can reset or change it.
     */
    var imagesInserted: Int = 0

    /**
     * Koin builds the presenter on first use and hands it this activity under the "View" key.
     */
    private val sendFilePresenter: SendFilePresenterImpl by inject { hashMapOf("View" to this) }
    abstract val chooser: Intent
    abstract fun onAllowedModel(model: AttachmentModel)

    override fun showProgress() {
        super<FileView>.showProgress()
    }

    override fun hideProgress() {
        super<FileView>.hideProgress()
    }

    /**
     * Integer division gives whole kilobytes rounded down, so 5,243,391 bytes gives 5120 KB.
     */
    private fun getFileSize(file: File): Long {
        return file.length() / 1024
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, returnIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnIntent)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            var initialImageCount = 1
            val clip = returnIntent?.clipData
            when{
                clip != null -> {
                    // With 7 items picked and 2 slots used, the count is first cut to 5 and then
                    // to 3 free slots, with a toast. Slots are added before the size check, so a
                    // multi-picked file rejected for size still uses one.
                    initialImageCount = if (clip.itemCount > 5) 5 else clip.itemCount
                    if (initialImageCount > freeSpaceForImages) {
                        initialImageCount = freeSpaceForImages
                        Toast.makeText(this, R.string.feedback_count_images, Toast.LENGTH_SHORT).show()
                    }

                    imagesInserted += initialImageCount
                    for (i in 0 until initialImageCount) {
                        getFileAndSend(clip.getItemAt(i).uri)
                    }
                }
                // A single pick takes a slot once its file is sent.
                else -> if (getFileAndSend(returnIntent?.data)) imagesInserted += initialImageCount
            }
        }
    }

    override fun onDestroy() {
        sendFilePresenter.dispose()
        super.onDestroy()
    }

    /**
     * Returns true only when a path resolves and the size passes; an unresolved path returns false
     * without a toast.
     */
    private fun getFileAndSend(uri: Uri?): Boolean {
        val path = PathUtils.getPath(this, uri)

        if(null != path) {
            val file = File(path)
            val fileSize = getFileSize(file)

            if(isAllowedFileSize(fileSize)) {
                val model = AttachmentModel(
                        uri = uri,
                        file = file,
                        size = fileSize
                )
                onAllowedModel(model)

                sendFile(model)
                return true
            } else {
                Toast.makeText(this, R.string.feedback_error_too_large_file, Toast.LENGTH_SHORT).show()
            }
        }
        return false
    }

    fun sendFile(model: AttachmentModel) {
        model.state = AttachmentStateEnum.LOAD
        sendFilePresenter.sendFile(model, this)
    }

    private fun isAllowedFileSize(size: Long): Boolean {
        // The limit is in kilobytes, matching getFileSize, and exactly 5120 KB is still allowed.
        return size <= 5 * 1024 // 5mb
    }

    private val freeSpaceForImages: Int
        get() = 5 - imagesInserted

    fun verifyStoragePermissions(activity: Activity) {
        val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        val permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1)
        } else {
            // This path wraps the chooser with the select_image title, and the result comes back
            // to onActivityResult under code 1.
            startActivityForResult(Intent.createChooser(chooser, getString(R.string.select_image)), 1)
        }
    }

    /**
     * The request code and grant results are ignored; the permission is checked again directly,
     * and the bare chooser intent is opened without a title.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(chooser, 1)
        }
    }
}
