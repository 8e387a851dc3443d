/*
 * Posts a system notification for an incoming message that has just been stored, from the service
 * process. notifyReceivedMessage reads the app-written NotificationMirror, filters the message
 * through gatesAllow, then claimAndPost takes a per-message claim in persistence before post
 * builds and issues the notification with a tap intent from buildContentIntent. If posting throws,
 * the claim is released. On Android 8 and later, createChannels must run before any post so the
 * "messages" channel exists. The two companion overrides are shared across the whole process and
 * replace the real permission check and the notification manager.
 */
package network.columba.app.rns.host.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.CancellationException
import network.columba.app.rns.api.notify.MessageNotificationBridge
import network.columba.app.rns.host.R
import network.columba.app.rns.host.persistence.NotificationMirror
import network.columba.app.rns.host.persistence.ReceivedMessagePersist
import network.columba.app.rns.host.persistence.ServicePersistenceManager
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor

/**
 * Posts incoming-message notifications from the service process.
 *
 * Gates, evaluated against the NotificationMirror the app last wrote, the conversation's saved flag and the live
 * foreground state:
 *   enabled && (receivedMessage || (isSavedPeer && favoriteAllowed)) && notifications permitted && !uiForeground
 *
 * While the UI is in the foreground the service stays silent and leaves the message to the app process. A
 * per-message claim guards against posting the same message twice.
 */
class ServiceMessageNotifier(
    private val context: Context,
    private val persistence: ServicePersistenceManager,
    private val settingsAccessor: ServiceSettingsAccessor,
    private val now: () -> Long = System::currentTimeMillis,
) {
    /** Create the messages notification channel. */
    fun createChannels() {
        // Notification channels exist only from API 26. Older versions skip this and rely on the
        // priority set on each builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel =
            NotificationChannel(
                CHANNEL_MESSAGES_ID,
                context.getString(R.string.notif_channel_messages),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = context.getString(R.string.notif_channel_messages_desc)
                enableVibration(true)
            }
        // Calling this again with the same id does not create a duplicate channel.
        manager.createNotificationChannel(channel)
    }

    /** Evaluate gates, claim the per-message dedup and post, for one just-inserted incoming message. */
    suspend fun notifyReceivedMessage(inserted: ReceivedMessagePersist.Inserted) {
        val mirror = settingsAccessor.getNotificationMirror()
        // A null mirror means the app has never written its notification settings. The message is
        // dropped and no claim is taken.
        if (mirror == null) {
            Log.i(TAG, "Notification mirror not written yet; not posting")
            return
        }

        // The gates are checked before the claim, so a suppressed message never holds a claim.
        if (!gatesAllow(inserted, mirror)) return

        try {
            claimAndPost(inserted, mirror)
        } catch (e: CancellationException) {
            // Coroutine cancellation must propagate.
            throw e
        } catch (e: Exception) {
            // A single failed notification must not break the reception pipeline.
            Log.w(TAG, "Notification attempt failed for ${inserted.messageId.take(16)}", e)
        }
    }

    private fun gatesAllow(
        inserted: ReceivedMessagePersist.Inserted,
        mirror: NotificationMirror,
    ): Boolean {
        // For a saved peer with receivedMessage=false and favoriteAllowed=true, this gives true.
        // For an unsaved peer with the same flags, it gives false.
        val levelMatches = if (inserted.isSavedPeer) mirror.receivedMessage || mirror.favoriteAllowed else mirror.receivedMessage
        // The injected clock supplies the current time, so tests can pin the foreground check.
        val uiForeground = settingsAccessor.isUiForeground(now())
        if (uiForeground) {
            // The foregrounded app process handles the message itself.
            Log.d(TAG, "UI foregrounded; leaving ${inserted.messageId.take(16)} to the app process")
        }
        // All four conditions must hold. The foreground log above appears even when a later gate
        // would have dropped the message anyway.
        return mirror.enabled &&
            levelMatches &&
            hasNotificationPermission() &&
            !uiForeground
    }

    private suspend fun claimAndPost(
        inserted: ReceivedMessagePersist.Inserted,
        mirror: NotificationMirror,
    ) {
        // The claim is keyed on both messageId and identityHash. A false result means someone
        // already claimed this message, so it is not posted again.
        if (!persistence.claimNotification(inserted.messageId, inserted.identityHash)) {
            Log.d(TAG, "Notification for ${inserted.messageId.take(16)} already claimed")
            return
        }

        // A thrown post releases the claim so that a later attempt for the same message can still
        // post.
        try {
            post(inserted, mirror)
            Log.d(TAG, "Posted notification for ${inserted.messageId.take(16)}")
        } catch (e: Exception) {
            Log.w(TAG, "Could not post notification for ${inserted.messageId.take(16)}", e)
            // Release the claim since nothing was posted.
            persistence.releaseNotification(inserted.messageId, inserted.identityHash)
        }
    }

    private fun post(
        inserted: ReceivedMessagePersist.Inserted,
        mirror: NotificationMirror,
    ) {
        val contentIntent = buildContentIntent(inserted)
        val generic = context.getString(R.string.notif_generic_message)
        // There are three cases. Full reveal shows the peer name and the preview. Sender-only
        // shows the peer name with generic text, for example revealSender=true and
        // revealPreview=false. Otherwise only the generic title appears, with no text.
        val fullyRevealed = mirror.revealSender && mirror.revealPreview
        // Title and text depend on how much the user allows to be shown.
        val title: String
        val text: String?
        if (fullyRevealed) {
            title = inserted.peerName
            text = inserted.preview
        } else if (mirror.revealSender) {
            title = inserted.peerName
            text = generic
        } else {
            title = generic
            text = null
        }

        val builder =
            NotificationCompat
                .Builder(context, CHANNEL_MESSAGES_ID)
                .setSmallIcon(R.drawable.ic_notification_stat)
                .setContentTitle(title)
                .apply { text?.let { setContentText(it) } }
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)

        // A redacted notification is marked private and gets an explicit public version for the lock screen.
        if (!fullyRevealed) {
            // The public version repeats the same redacted title and text. With sender-only
            // reveal, the lock screen still shows the peer name.
            builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            builder.setPublicVersion(
                NotificationCompat
                    .Builder(context, CHANNEL_MESSAGES_ID)
                    .setSmallIcon(R.drawable.ic_notification_stat)
                    .setContentTitle(title)
                    .apply { text?.let { setContentText(it) } }
                    .setContentIntent(contentIntent)
                    .build(),
            )
        }

        // The tag comes from peerHash and the id is fixed. As a result, each peer has at most one
        // notification, and a newer message replaces the older one for that peer.
        val tag = MessageNotificationBridge.tag(inserted.peerHash)
        val notification = builder.build()
        // The test seam lets tests observe the post instead of the system notification manager.
        val override = postOverride
        // The override is read once into a local, so the null check and the call both use the same
        // value.
        if (override != null) {
            override(tag, MESSAGE_NOTIFICATION_ID, notification)
        } else {
            NotificationManagerCompat.from(context).notify(tag, MESSAGE_NOTIFICATION_ID, notification)
        }
    }

    private fun buildContentIntent(inserted: ReceivedMessagePersist.Inserted): PendingIntent {
        // The intent names MainActivity by class. The conversation target travels both in the data
        // URI and in the destination_hash extra.
        val intent =
            Intent()
                .setClassName(context.packageName, "network.columba.app.MainActivity")
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                .setAction("network.columba.app.ACTION_OPEN_CONVERSATION")
                .setData(
                    Uri
                        .Builder()
                        .scheme("columba")
                        .authority("conversation")
                        .appendPath(inserted.peerHash)
                        .build(),
                ).putExtra("destination_hash", inserted.peerHash)
                .putExtra("peer_name", inserted.peerName)
        // The thread_id extra is added only when the message has a thread id.
        inserted.threadIdHex?.let { intent.putExtra("thread_id", it) }

        // Using the peer hash as the request code gives each peer its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same peer's intent is built again.
        return PendingIntent.getActivity(
            context,
            inserted.peerHash.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    private fun hasNotificationPermission(): Boolean {
        // When the override is set, it replaces both system checks below.
        notificationsEnabledOverride?.let { return it() }

        // This is the user's app-wide notification switch. If it is off, nothing posts on any API
        // level.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false

        // Android 13+: also confirm the POST_NOTIFICATIONS runtime grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
        }
        // Below Android 13 there is no runtime notification permission, so the switch check above
        // is enough.
        return true
    }

    companion object {
        private const val TAG = "ServiceMessageNotifier"

        private const val CHANNEL_MESSAGES_ID = "messages"

        /**
         * Every message notification shares this id, and only the per-peer tag tells them apart.
         */
        private const val MESSAGE_NOTIFICATION_ID = 1000

        /**
         * This test hook is process-wide. While it is set, post hands the notification to it
         * instead of the system.
         */
        @VisibleForTesting
        var postOverride: ((tag: String, id: Int, notification: Notification) -> Unit)? = null

        /**
         * This test hook is process-wide. While it is set, its result replaces the real permission
         * check.
         */
        @VisibleForTesting
        var notificationsEnabledOverride: (() -> Boolean)? = null
    }
}
