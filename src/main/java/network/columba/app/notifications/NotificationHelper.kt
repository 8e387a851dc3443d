package network.columba.app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import network.columba.app.R
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.notify.MessageNotificationBridge
import network.columba.app.service.ActiveConversationManager
import network.columba.app.rns.host.R as HostR

/**
 * Posts message notifications from the app process, which owns them while the UI is in the
 * foreground (the service stays silent then). The conversation open on screen gets none.
 */
@Singleton
class NotificationHelper
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        private val settingsRepository: SettingsRepository,
        internal val activeConversationManager: ActiveConversationManager,
    ) {
        private val manager: NotificationManager
            get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        /** Notifies a received message unless notifications are off or its chat is open; true if posted. */
        suspend fun notifyMessageReceived(
            destinationHash: String,
            peerName: String,
            content: String,
        ): Boolean {
            if (!settingsRepository.notificationsEnabledFlow.first()) return false
            if (activeConversationManager.activeConversation.value == destinationHash) return false
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_MESSAGES_ID,
                    context.getString(HostR.string.notif_channel_messages),
                    NotificationManager.IMPORTANCE_HIGH,
                ).apply { description = context.getString(HostR.string.notif_channel_messages_desc) },
            )
            val intent =
                Intent()
                    .setClassName(context.packageName, "network.columba.app.MainActivity")
                    .setAction("network.columba.app.ACTION_OPEN_CONVERSATION")
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("destination_hash", destinationHash)
                    .putExtra("peer_name", peerName)
            val notification =
                NotificationCompat
                    .Builder(context, CHANNEL_MESSAGES_ID)
                    .setSmallIcon(R.drawable.ic_notification_stat)
                    .setContentTitle(peerName)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(
                        PendingIntent.getActivity(
                            context,
                            destinationHash.hashCode(),
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                        ),
                    ).build()
            // One notification per conversation, the service's tag: a new message replaces the last.
            manager.notify(MessageNotificationBridge.tag(destinationHash), MESSAGE_NOTIFICATION_ID, notification)
            return true
        }

        /** Whether the system lets the app post notifications at all (permission and app switch). */
        fun areNotificationsAllowed(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

        /** Removes the notification of [destinationHash], e.g. when its chat is opened. */
        fun cancelMessageNotification(destinationHash: String) {
            manager.cancel(MessageNotificationBridge.tag(destinationHash), MESSAGE_NOTIFICATION_ID)
        }

        private companion object {
            const val CHANNEL_MESSAGES_ID = "messages"
            const val MESSAGE_NOTIFICATION_ID = 1000
        }
    }
