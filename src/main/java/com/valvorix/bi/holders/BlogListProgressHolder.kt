/*
 * A row that only shows a loading layout in the blog list.
 */
package com.valvorix.bi.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BlogListProgressHolder(view: View) : RecyclerView.ViewHolder(view)
