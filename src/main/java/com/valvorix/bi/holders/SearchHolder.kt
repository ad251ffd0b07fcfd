/*
 * Caches the views of one search result row: cover and action images, name and type texts, a
 * bottom view and the root layout.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R

class SearchHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imgCover: ImageView = view.findViewById(R.id.imgCover)
    val imgAction: ImageView = view.findViewById(R.id.imgAction)
    val txtName: TextView = view.findViewById(R.id.txtName)
    val txtType: TextView = view.findViewById(R.id.txtType)
    val vBottom: View = view.findViewById(R.id.vBottom)
    val ltRoot: ConstraintLayout = view.findViewById(R.id.ltRoot)
}
