/*
 * Shows a mixed list of chat messages and ads in a RecyclerView, with one of five row layouts per
 * item. getItemViewType picks the layout from three things: whether the item is an ad, whether its
 * author is the signed-in user from App.instance, and whether the row above has the same author.
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and attaches the
 * click callbacks. The public list changes only through addTopItem, addItems, setAd, removeItem
 * and clear, and each of these sends its own change notification. A row's layout depends on the
 * item above it as well as on itself.
 */
package com.valvorix.bi.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.ChatItem
import com.valvorix.bi.holders.ChatAdHolder
import com.valvorix.bi.holders.ChatMessageProfileHeadHolder
import com.valvorix.bi.holders.ChatMessageProfileHolder
import com.valvorix.bi.holders.ChatMessageUserHeadHolder
import com.valvorix.bi.holders.ChatMessageUserHolder
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ChatMessageModel
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getColorFromCode
import com.valvorix.bi.utils.loadCircleLogo

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

/**
 * The list holds both ChatMessageModel and AdsModel items. The three lambdas pass avatar taps,
 * message long-taps and ad taps back to the caller.
 */
class ChatMessagesAdapter(
	private val utils: PreferenceUtils,
	val list: ArrayList<ChatItem> = arrayListOf(),
	private val onProfileClickListener: (id: String, avatar: String) -> Unit,
	private val onMessageLongTapListener: (model: ChatMessageModel, position: Int) -> Unit,
	private val onAdClickListener: (model: AdsModel) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	/**
	 * The signed-in user's own messages use the PROFILE types and everyone else's use the USER
	 * types. The HEAD variants begin a run of messages from one author.
	 */
	companion object {
		const val VI_USER_MESSAGE = 1
		const val VI_PROFILE_MESSAGE = 0
		const val VI_USER_MESSAGE_HEAD = 3
		const val VI_PROFILE_MESSAGE_HEAD = 2
		const val VI_AD = 4
	}
	
	/**
	 * VI_USER_MESSAGE has no branch of its own and falls through to else, as does any unknown
	 * type.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			VI_PROFILE_MESSAGE ->
				ChatMessageProfileHolder(
						LayoutInflater.from(parent.context).inflate(
								R.layout.item_chat_message_profile,
								parent,
								false
						)
				)
			VI_USER_MESSAGE_HEAD ->
				ChatMessageUserHeadHolder(
						LayoutInflater.from(parent.context).inflate(
								R.layout.item_chat_message_user_head,
								parent,
								false
						)
				)
			VI_PROFILE_MESSAGE_HEAD ->
				ChatMessageProfileHeadHolder(
						LayoutInflater.from(parent.context).inflate(
								R.layout.item_chat_message_profile_head,
								parent,
								false
						)
				)
			VI_AD ->
				ChatAdHolder(
						LayoutInflater.from(parent.context).inflate(R.layout.item_chat_ad, parent, false))
							
			else -> ChatMessageUserHolder(
					LayoutInflater.from(parent.context).inflate(
							R.layout.item_chat_message_user,
							parent,
							false
					)
			)
		}
	}
	
	@SuppressLint("SetTextI18n")
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
		// The quoted-parent block is set for every message row, whatever its holder. The safe
		// calls skip layouts that lack these views.
		list[i].let {
			if (it is ChatMessageModel) {
				val parentMessage = it.parentMessage
				if (parentMessage != null) {
					holder.itemView.findViewById<ConstraintLayout>(R.id.clParentMessage)
							?.visibility =
							requireNotNull(View.VISIBLE)
					holder.itemView.findViewById<TextView>(R.id.txtParentUsername)?.text =
							parentMessage.user.name
					holder.itemView.findViewById<TextView>(R.id.txtParentText)?.text =
							if (parentMessage.isBanned.not()) parentMessage.text else holder.itemView.context.getString(
									R.string.chat_message_deleted
							)
				} else {
					holder.itemView.findViewById<ConstraintLayout>(R.id.clParentMessage)
							?.visibility =
							requireNotNull(View.GONE)
				}
			}
		}
		
		when (holder) {
			
			is ChatMessageUserHolder -> list[i].let {
				it as ChatMessageModel
				holder.txtComment.text = it.text
				holder.txtUserName.text = it.user.name
				holder.txtTime.text = TimeUtils.showTime(it.time)
				// The callback reads adapterPosition when the tap happens, so it gets the row's
				// current index even after rows above it were inserted or removed.
				holder.itemView.setOnLongClickListener { _ ->
					onMessageLongTapListener(it, holder.adapterPosition)
					true
				}
			}
			
			is ChatMessageProfileHolder -> list[i].let {
				it as ChatMessageModel
				holder.txtComment.text = it.text
				holder.txtTime.text = TimeUtils.showTime(it.time)
				
			}
			
			is ChatMessageUserHeadHolder -> list[i].let {
				it as ChatMessageModel
				holder.txtComment.text = it.text
				holder.txtUserName.text = it.user.name
				holder.txtTime.text = TimeUtils.showTime(it.time)
				holder.imgAvatar.loadCircleLogo(
						it.user.avatar,
						placeholderId = R.drawable.ic_placeholder_player
				)
				// The avatar is tappable only when the avatar is non-null. The else branch clears
				// any listener left from a previous bind of this recycled view.
				if (it.user.avatar != null) {
					holder.imgAvatar.setOnClickListener { _ ->
						onProfileClickListener(
								it.user.id,
								it.user.avatar ?: ""
						)
					}
				} else holder.imgAvatar.setOnClickListener(null)
				
				holder.itemView.setOnLongClickListener { _ ->
					onMessageLongTapListener(it, holder.adapterPosition)
					true
				}
			}
			
			is ChatMessageProfileHeadHolder -> list[i].let {
				it as ChatMessageModel
				holder.txtComment.text = it.text
				holder.txtTime.text = TimeUtils.showTime(it.time)
			}
			
			is ChatAdHolder -> list[i].let {
				it as AdsModel
				// The impression is recorded on each bind of the ad row, not just the first one.
				it.nativeCustomTemplateAd?.recordImpression()
				holder.txtTitle.text = it.text
				holder.txtTitle.textColor = getColorFromCode(it.textColor)
				holder.txtSubTitle.text = it.secondaryText
				holder.txtSubTitle.textColor = getColorFromCode(it.secondaryTextColor)
				holder.btnSponsor.text = it.buttonTitle
				holder.btnSponsor.textColor = getColorFromCode(it.buttonTitleColor)
				// The 6dp corner radius is converted to pixels for the current screen density.
				holder.btnSponsor.background = UtilsFunctions.createRoundRectShapeDrawable(
						holder.itemView.context.dip(6).toFloat(),
						getColorFromCode(it.buttonBackgroundColor)
				)
				
				holder.itemView.setOnClickListener { _ ->
					onAdClickListener(it)
				}
			}
			
		}
	}
	
	override fun getItemCount() = list.size
	
	fun addTopItem(model: ChatMessageModel) {
		// Messages added here are not checked against complainedChatMessages, unlike in addItems.
		list.add(0, model)
		notifyItemInserted(0)
	}
	
	fun addItems(models: List<ChatMessageModel>) {
		val position = list.size
		// Items whose id is in complainedChatMessages are dropped before appending. For example,
		// with 10 rows and 5 incoming messages of which 2 were complained about, 3 rows are
		// inserted starting at position 10.
		val filtered = models.filter { utils.complainedChatMessages.contains(it.id).not() }
		list.addAll(filtered)
		notifyItemRangeInserted(
				position,
				filtered.size
		)
	}
	
	fun setAd(ad: AdsModel) {
		// The ad goes to index 0, so it shifts every existing row down by one.
		list.add(0, ad)
		notifyItemInserted(0)
	}
	
	private fun isSelfMessage(position: Int): Boolean {
		// With no signed-in user this returns false, so every message takes a USER layout.
		val userId = App.instance.user?.userId ?: return false
		return (list[position] as? ChatMessageModel)?.user?.id == userId
	}
	
	fun clear() {
		list.clear()
		notifyDataSetChanged()
	}
	
	fun removeItem(position: Int) {
		list.removeAt(position)
		notifyItemRemoved(position)
	}
	
	override fun getItemViewType(position: Int): Int {
		// Ads are checked first, so an ad never counts as a message for grouping.
		if (list[position] is AdsModel) return VI_AD
		
		// At position 0 this gives null, and an ad above also fails the type check, so both cases
		// start a new HEAD row.
		val previousItem = list.getOrNull(position - 1)
		val item = list[position]
		// A message following one from the same user is shown without the header
		val isRepeating =
				previousItem is ChatMessageModel && item is ChatMessageModel && previousItem.user.id == item.user.id
		
		// For example, two consecutive messages from the signed-in user get
		// VI_PROFILE_MESSAGE_HEAD and then VI_PROFILE_MESSAGE.
		return if (isSelfMessage(position)) {
			if (isRepeating) VI_PROFILE_MESSAGE
			else VI_PROFILE_MESSAGE_HEAD
		} else {
			if (isRepeating) VI_USER_MESSAGE
			else VI_USER_MESSAGE_HEAD
		}
	}
}
