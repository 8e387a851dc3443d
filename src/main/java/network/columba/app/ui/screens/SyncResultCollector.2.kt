/*
 * Turns each sync outcome a flow emits into a short toast. A success reports how many messages
 * arrived, or plain completion text when none did. An error includes its message, resolved against
 * the context. A missing relay and a timeout each get fixed text. Because emit shows toasts
 * directly, the flow must be collected on the main thread.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.R
import network.columba.app.service.SyncResult

/**
 * Collects sync results and shows a short toast for each one.
 */
class SyncResultCollector<T>(private val context: Context) : FlowCollector<SyncResult> {
    override suspend fun emit(result: SyncResult) {
        when (result) {
            is SyncResult.Success -> {
                // Only a positive count picks the counted text. For example, 3 received formats
                // the message with 3, while 0 uses the plain completion string.
                val message =
                    if (result.messagesReceived > 0) {
                        context.getString(
                            R.string.messaging_sync_complete_count,
                            result.messagesReceived,
                        )
                    } else {
                        context.getString(R.string.messaging_sync_complete)
                    }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
            is SyncResult.Error -> {
                // The error carries a message that is resolved against the context first, then
                // formatted into the failure string.
                Toast
                    .makeText(
                        context,
                        context.getString(
                            R.string.messaging_sync_failed,
                            result.message.resolve(context),
                        ),
                        Toast.LENGTH_SHORT,
                    ).show()
            }
            is SyncResult.NoRelay -> {
                Toast
                    .makeText(context, context.getString(R.string.messaging_sync_no_relay), Toast.LENGTH_SHORT)
                    .show()
            }
            is SyncResult.Timeout -> {
                Toast
                    .makeText(context, context.getString(R.string.messaging_sync_timeout), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
