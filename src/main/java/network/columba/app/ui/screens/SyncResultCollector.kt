/*
 * Maps each sync result collected from a flow to one localized toast, covering success, error,
 * timeout and missing relay.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.R
import network.columba.app.service.SyncResult

/** Flow collector that shows a toast based on the latest sync result. */
internal class SyncResultCollector(private val context: Context) :
    FlowCollector<SyncResult> {
    override suspend fun emit(result: SyncResult) {
        // Because this when is used as a value, it must be exhaustive, so these four branches
        // cover every sync result type.
        val message = when (result) {
            is SyncResult.Success -> {
                // A positive count picks the formatted variant, so 3 received messages fill in the
                // number; zero or fewer uses the plain completion text.
                if (result.messagesReceived > 0) {
                    context.getString(R.string.messaging_sync_complete_count, result.messagesReceived)
                } else {
                    context.getString(R.string.messaging_sync_complete)
                }
            }
            is SyncResult.Error ->
                context.getString(R.string.messaging_sync_failed, result.message.resolve(context))
            is SyncResult.Timeout ->
                context.getString(R.string.messaging_sync_timeout)
            is SyncResult.NoRelay ->
                context.getString(R.string.messaging_sync_no_relay)
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
