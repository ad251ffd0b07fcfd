/*
 * Caches the image, status icon, file name and file size views of one attachment row, so an
 * adapter can fill them without repeated lookups.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

class AttachmentHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imgAttachment: ImageView = view.findViewById(R.id.imgAttachment)
    val imgStatus: ImageView = view.findViewById(R.id.imgStatus)
    val txtFileName: TextView = view.findViewById(R.id.txtFileName)
    val txtFileSize: TextView = view.findViewById(R.id.txtFileSize)
}
