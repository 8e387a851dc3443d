/*
 * Shows and removes the single incoming-call notification. showIncomingCallNotification creates
 * the high-importance channel, then posts an ongoing call notification under one fixed id. Its
 * tap, full-screen and Answer actions open MainActivity with the caller's identity hash.
 * cancelIncomingCallNotification removes it and stamps cancelTick, which other code can read
 * through IncomingCallNotifier.
 */
package network.columba.app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import network.columba.app.MainActivity
import network.columba.app.R

/** Posts and cancels the incoming-call notification on its own high-importance channel. */
@Singleton
class CallNotificationHelper
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
    ) : IncomingCallNotifier {
        // Looked up again on every access rather than kept.
        private val manager: NotificationManager
            get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Written by cancel and possibly read from other threads. Volatile makes the latest value
        // visible; it stays 0 until the first cancel.
        @Volatile
        override var cancelTick: Long = 0L
            private set

        // Creating the channel on every call is harmless: an existing channel with the same id is
        // reused, and only its name and description are updated.
        override fun showIncomingCallNotification(
            identityHash: String,
            callerName: String,
        ) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.notif_channel_incoming_calls),
                    NotificationManager.IMPORTANCE_HIGH,
                ).apply { description = context.getString(R.string.notif_channel_incoming_calls_desc) },
            )
            // The tap and full-screen intents share an action and so one request code, giving the
            // same PendingIntent. Answer uses a different action and code. FLAG_UPDATE_CURRENT
            // puts the newest identity hash into each.
            val notification =
                NotificationCompat
                    .Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification_stat)
                    .setContentTitle(context.getString(R.string.notif_call_incoming_title))
                    .setContentText(callerName)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setOngoing(true)
                    .setContentIntent(activityIntent(MainActivity.ACTION_INCOMING_CALL, identityHash))
                    .setFullScreenIntent(activityIntent(MainActivity.ACTION_INCOMING_CALL, identityHash), true)
                    .addAction(0, context.getString(R.string.notif_call_action_answer), activityIntent(MainActivity.ACTION_ANSWER_CALL, identityHash))
                    .build()
            // The id is fixed, so a second incoming call replaces the first notification instead
            // of adding another.
            manager.notify(NOTIFICATION_ID, notification)
        }

        /** Opens MainActivity on the call of [identityHash]: showing it, or answering it. */
        private fun activityIntent(
            action: String,
            identityHash: String,
        ): PendingIntent =
            PendingIntent.getActivity(
                context,
                action.hashCode(),
                Intent(context, MainActivity::class.java)
                    .setAction(action)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(MainActivity.EXTRA_IDENTITY_HASH, identityHash),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )

        override fun cancelIncomingCallNotification() {
            manager.cancel(NOTIFICATION_ID)
            // Wall-clock time of the last cancel.
            cancelTick = System.currentTimeMillis()
        }

        private companion object {
            const val CHANNEL_ID = "incoming_calls"
            const val NOTIFICATION_ID = 2000
        }
    }
