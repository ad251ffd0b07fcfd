/*
 * Builds a high-priority notification whose tap opens a back stack. The stack holds the optional
 * parent intents, each tagged with the event id, followed by the subclass's main intent carrying
 * id, type and a push marker. Subclasses supply the icons, the main intent and its flags, the
 * pending-intent flag and the parent intents, and getNotification reads them on each call. On
 * Android O and later it also registers the "BI" channel before building, and the builder posts to
 * that same channel id.
 */
package com.valvorix.bi.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.valvorix.bi.R
import com.valvorix.bi.utils.decodeSampledBitmapFromResource
import com.valvorix.bi.utils.getColorFromAttribute

import java.util.ArrayList

abstract class GreenNotification(private val context: Context) {

    abstract val smallIcon: Int
    abstract val largeIconRes: Int
    abstract val autoCancel: Boolean
    abstract val mainIntent: Intent
    abstract val mainIntentFlags: Int?
    abstract val pendingIntentFlag: Int
    abstract val parentStackIntents: ArrayList<Intent>?

    fun getNotification(id: String, message: String, type: String, title: String): Notification {
        val stackBuilder = TaskStackBuilder.create(context)

        // Extras and flags are written onto the Intent the subclass's getter returns; no copy is
        // made here.
        val notificationIntent = mainIntent
        mainIntentFlags?.also { notificationIntent.addFlags(it) }
        notificationIntent.putExtra("id", id)
        notificationIntent.putExtra("type", type)
        notificationIntent.putExtra("from_push", true)

        parentStackIntents?.forEach {
            it.putExtra("id", id)
            stackBuilder.addNextIntentWithParentStack(it)
        }

        stackBuilder.addNextIntent(notificationIntent)

        // The request code is the event id's hash, so notifications with the same id share one
        // pending-intent slot, and pendingIntentFlag decides whether newer extras replace older
        // ones.
        val resultPendingIntent = stackBuilder.getPendingIntent(id.hashCode(), pendingIntentFlag)

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


        val bigTextStyle = NotificationCompat.BigTextStyle()

        bigTextStyle.setBigContentTitle(title)
        bigTextStyle.bigText(message)

        // Channels exist only from API 26; creating an existing channel again is allowed, which
        // lets this run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notifications_channel_name)
            val description = context.getString(R.string.notifications_channel_description)

            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("BI", name, importance)

            channel.setDescription(description)
            channel.enableVibration(true)
            channel.enableLights(true)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(context, "BI")
            .apply {
                setLargeIcon(context.decodeSampledBitmapFromResource(largeIconRes))
                setSmallIcon(smallIcon)
                setContentTitle(title)
                setContentText(message)
                setAutoCancel(autoCancel)
                setStyle(bigTextStyle)
                setSound(soundUri)
                setContentIntent(resultPendingIntent)
                color =
                    context.getColorFromAttribute(R.attr.colorActive)
            }

        return notification.build()
    }

}
