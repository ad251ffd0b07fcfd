/*
 * Turns a push data map into a posted notification. Missing keys become empty strings, and the
 * title falls back to the app name. The type picks a GreenNotification from the subclass's table,
 * and the notification is posted under the event id's hash. Every call sends a push-received
 * analytics event, even when the table has no entry for the type.
 */
package com.valvorix.bi.notification

import android.app.NotificationManager
import android.content.Context

import com.valvorix.bi.R
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.listeners.OnAnalyticsListener

import java.util.HashMap

abstract class GreenNotificationHelper(val context: Context) : OnAnalyticsListener {
    abstract val types: HashMap<String, GreenNotification>

    private val notificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun showNotification(data: Map<String, String?>) {
        val notificationMessage = data["message"] ?: ""
        val id = data["event_id"] ?: ""
        val type = data["type"] ?: ""
        val title = data["title"] ?: context.getString(R.string.app_name)
        val objectType = data["object_type"] ?: ""

        // Replies are routed by the type of the object they belong to
        val replyType = checkObjectType(objectType)
        // Example: type "bi_reply" with object_type "bet" looks up "bet_reply". Any other type, or
        // an unknown object_type, keeps the original type, and that original type is still what
        // goes to analytics and the intent extras.
        val newType = if (replyType.isNotEmpty() && type == "bi_reply") replyType else type

        onAnalyticsEvent(Event.PUSH_GET.applyWithBiParams(type, id), emptyMap())

        val notification = types[newType]?.getNotification(id, notificationMessage, type, title)

        if(notification != null){
            notificationManager.notify(id.hashCode(), notification)
        }
    }

    private fun checkObjectType(objectType: String): String
    {
        return when (objectType)
        {
            "match" -> "match_chat_reply"
            "bet" -> "bet_reply"
            "post" -> "post_reply"
            "main" -> "main_chat_reply"
            else -> ""
        }
    }


    override fun getScreenAnalytics(): Map<String, Any> {
        return emptyMap()
    }

    override fun onAnalyticsEvent(event: Map<String, Any>, screen: Map<String, Any>) {
        Analytics.event(event, screen)
    }
}
