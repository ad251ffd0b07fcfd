/*
 * Caches the views of one best-players row. The row pairs a home player with an away player, each
 * with a number, a first name, a last name and an image.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

class BestPlayersHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtHomeNumberPlayer: TextView = view.findViewById(R.id.txtHomeNumberPlayer)
    val txtHomeFirstNamePlayer: TextView = view.findViewById(R.id.txtHomeFirstNamePlayer)
    val txtHomeLastNamePlayer: TextView = view.findViewById(R.id.txtHomeLastNamePlayer)
    val txtAwayNumberPlayer: TextView = view.findViewById(R.id.txtAwayNumberPlayer)
    val txtAwayFirstNamePlayer: TextView = view.findViewById(R.id.txtAwayFirstNamePlayer)
    val txtAwayLastNamePlayer: TextView = view.findViewById(R.id.txtAwayLastNamePlayer)

    /**
     * One player image per side, matching the text fields above.
     */
    val imgHomePlayer: ImageView = view.findViewById(R.id.imgHomePlayer)
    val imgAwayPlayer: ImageView = view.findViewById(R.id.imgAwayPlayer)
}
