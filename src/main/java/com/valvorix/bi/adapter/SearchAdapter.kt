/*
 * Lists search results that may be a team, a tournament or a user, with a favorite toggle on each
 * row and an optional loading row for paging. The backing list holds null as the loader sentinel,
 * which getItemViewType maps to its own view type; addLoader and removeLoader manage that trailing
 * null and keep hasLoader in step. Row clicks and favorite toggles are forwarded to the
 * SearchCallback, and the given profile is used to hide the toggle on the signed-in user's own
 * row.
 */
package com.valvorix.bi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.SearchCallback
import com.valvorix.bi.holders.LoaderHolder
import com.valvorix.bi.holders.SearchHolder
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.loadCircleLogo

class SearchAdapter(
    val callback: SearchCallback,
    private val profile: ProfileExtendedModel?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null entries stand for the loader row; getItem returns null at such a position.
     */
    private var data = arrayListOf<FavoritesModel?>()
    var hasLoader = false
        private set

    override fun getItemViewType(position: Int): Int =
        if (data[position] == null) VIEW_TYPE_LOADER
        else VIEW_TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val holder = if (viewType == VIEW_TYPE_ITEM) {
            val v1 = LayoutInflater.from(parent.context).inflate(
                R.layout.item_search_list, parent, false
            )
            SearchHolder(v1)
        } else {
            val v1 = LayoutInflater.from(parent.context).inflate(
                R.layout.item_loading_progress, parent, false
            )
            LoaderHolder(v1)
        }

        return holder
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is LoaderHolder) {
            // In a staggered grid the loader spans all columns; with another layout manager the
            // cast yields null and nothing changes.
            val layoutParams = holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
            layoutParams?.apply {
                this.isFullSpan = true
            }
        } else if (holder is SearchHolder) {
            val response = data[i]
            response?.let {
                // Line limit, type color and root click are reset on every bind because holders
                // are reused and the user branch below changes all three.
                holder.txtName.maxLines = 2
                holder.txtType.setTextColor(holder.itemView.context.getColorFromAttribute(R.attr.colorSubText))
                holder.ltRoot.setOnClickListener(null)
                holder.ltRoot.isClickable = false
                // Checked in order, so a result with both a team and a user is shown as a team;
                // only user rows get a root click.
                when {
                    response.team != null -> {
                        holder.txtName.text = response.team.name
                        holder.txtType.text = holder.itemView.context.getText(R.string.type_team)

                        holder.imgCover.loadCircleLogo(
                            response.team.logo, R.drawable.ic_team_placeholder
                        )
                    }
                    response.tournament != null -> {
                        holder.txtName.text = response.tournament.name
                        holder.txtType.text = holder.itemView.context.getText(R.string.type_tournament)

                        holder.imgCover.loadCircleLogo(
                            response.tournament.logo, R.drawable.ic_placeholder_trophy
                        )
                    }
                    response.user != null -> {
                        holder.txtName.text = response.user.name
                        holder.txtName.maxLines = 1
                        holder.txtType.setTextColor(holder.itemView.context.getColorFromAttribute(R.attr.colorText))
                        holder.txtType.text = holder.itemView.context.getString(R.string.search_roi, response.user.roi)

                        holder.imgCover.loadCircleLogo(
                            response.user.avatar, R.drawable.ic_placeholder_player
                        )

                        holder.ltRoot.setOnClickListener {
                            callback.onOpenProfile(response.user)
                        }
                    }
                }

                // The branch depends on this model's isFavorites; the callback receives the holder
                // rather than the model.
                holder.imgAction.setOnClickListener {
                    if(response.isFavorites) {
                        callback.onRemove(holder)
                    } else {
                        callback.onAdd(holder)
                    }
                }

                // Reset to visible and enabled first, since a reused holder may have been hidden
                // for the own-profile case.
                holder.imgAction.visibility = View.VISIBLE
                holder.imgAction.isEnabled = true

                // The signed-in user cannot add themselves to favorites
                with(response.user) {
                    if (this != null && profile != null && profile.id == this.id) {
                        holder.imgAction.visibility = View.INVISIBLE
                        holder.imgAction.isEnabled = false
                    }
                }

                if (response.isFavorites) {
                    // rotationY is reset to 0 only for favorites; the other branch leaves it as it
                    // is.
                    holder.imgAction.rotationY = 0f
                    holder.imgAction.setImageResource(R.drawable.ic_complete_favorites)
                    holder.vBottom.visibility = View.VISIBLE
                } else {
                    holder.imgAction.setImageResource(R.drawable.ic_add_favorites)
                    holder.vBottom.visibility = View.INVISIBLE
                }
            }
        }
    }

    fun addData(models: List<FavoritesModel>) {
        // Appends at the end; with 20 entries and 10 new models, positions 20 to 29 are reported
        // as inserted.
        val p = data.size
        data.addAll(models)
        notifyItemRangeInserted(p, models.size)
    }

    fun addLoader() {
        data.add(null)
        notifyItemInserted(data.size - 1)
        hasLoader = true
    }

    fun removeLoader() {
        // Takes the last entry to be the loader; on an empty list removeAt throws.
        data.removeAt(data.size - 1)
        // After removal data.size equals the old last index, e.g. 5 entries remove index 4 and
        // report 4.
        notifyItemRemoved(data.size)
        hasLoader = false
    }

    fun removeItems() {
        // Clears all entries, loader included, and reports the whole old range as removed.
        val p = data.size
        data.clear()
        notifyItemRangeRemoved(0, p)
    }

    fun getItem(position: Int): FavoritesModel? {
        return data[position]
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_LOADER = 1
    }
}
