package com.valvorix.bi.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.IOException

object PathUtils {

    /**
     * The path of a readable local file holding the uri's content, or null when there is none. A
     * content uri with no readable file behind it is copied into the cache directory under its
     * display name.
     */
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        getDataColumn(context, uri)?.let { if (File(it).canRead()) return it }
        return copyToCache(context, uri)
    }

    private fun getDataColumn(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) else null
        }
    } catch (e: IllegalArgumentException) {
        // The provider has no data column.
        null
    }

    private fun getDisplayName(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    private fun copyToCache(context: Context, uri: Uri): String? = try {
        val name = getDisplayName(context, uri) ?: uri.lastPathSegment ?: "upload"
        val file = File(context.cacheDir, File(name).name)
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
            file.path
        }
    } catch (e: IOException) {
        null
    }
}
