package com.valvorix.bi.utils

import android.content.Intent

object ImageUtils {

    fun getGalleryImageIntent(): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)

    /**
     * Lets the user pick several images; they come back in the result's clipData.
     */
    fun getGalleryImageListIntent(): Intent =
        getGalleryImageIntent().putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
}
