/*
 * Binds file attachments to rows that show the file name, the size and a preview, plus a status
 * icon whose tap either removes the item or retries it, depending on its state. Callers change the
 * list only through addItem, removeItem and updateItem, and each of these notifies RecyclerView of
 * the exact change. Adding and removing also report the new count through the callback. The list
 * given to the constructor is used directly, so the adapter and its caller share it.
 */
package com.valvorix.bi.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.AttachmentCallback
import com.valvorix.bi.enums.AttachmentStateEnum
import com.valvorix.bi.holders.AttachmentHolder
import com.valvorix.bi.model.AttachmentModel
import com.valvorix.bi.utils.loadLogo

class AttachmentsAdapter(private val data: ArrayList<AttachmentModel> = arrayListOf<AttachmentModel>(), private val callback: AttachmentCallback)
: RecyclerView.Adapter<AttachmentHolder>() {

    override fun getItemCount() = data.count()

    override fun onBindViewHolder(holder: AttachmentHolder, position: Int) {
        val item = data[position]
        holder.txtFileSize.text = item.getFileSizeAsString()
        holder.txtFileName.text = item.file.name
        holder.imgAttachment.loadLogo(item.uri, 280, R.drawable.ic_placeholder_attachment_photo)
        when (item.state) {
            AttachmentStateEnum.SUCCESS -> {
                holder.imgStatus.setImageResource(R.drawable.ic_close_gray)
                // adapterPosition is read when the tap happens, not when the row is bound, so it
                // stays correct after earlier rows are inserted or removed.
                holder.imgStatus.setOnClickListener {
                    callback.onRemove(holder.adapterPosition)
                }
                holder.txtFileSize.text = item.getFileSizeAsString()
                holder.txtFileSize.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorInactive))
            }
            AttachmentStateEnum.FAIL -> {
                holder.imgStatus.setImageResource(R.drawable.ic_attach_retry)
                holder.imgStatus.setOnClickListener {
                    callback.onRepeat(holder.adapterPosition)
                }
                // On failure the size text is replaced by an error message in the error colour.
                holder.txtFileSize.text = holder.itemView.context.getString(R.string.error_attachment_photo_load)
                holder.txtFileSize.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorFeedbackError))
            }
            else -> {
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentHolder =
            AttachmentHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_attachment, parent, false))

    /**
     * Sizes of 1024 or more are divided by 1024 and labelled Mb; smaller sizes are shown unchanged
     * with a Kb label.
     */
    private fun AttachmentModel.getFileSizeAsString(): String {
        return if (size >= 1024){
            "${(size / 1024)} Mb"
        }else {
            "$size Kb"
        }
    }

    fun addItem(item: AttachmentModel){
        data.add(item)
        // After the add, itemCount - 1 is the index of the new last row.
        notifyItemInserted(itemCount - 1)
        callback.onAttachmentCount(itemCount)
    }

    fun removeItem(position: Int){
        data.removeAt(position)
        notifyItemRemoved(position)
        callback.onAttachmentCount(itemCount)
    }

    fun updateItem(item: AttachmentModel){
        // Finds the row by equality with the given model, so the model must be an element of the
        // list, or equal to one.
        notifyItemChanged(data.indexOf(item))
    }

    fun getItem(position: Int): AttachmentModel {
        return data[position]
    }
}
