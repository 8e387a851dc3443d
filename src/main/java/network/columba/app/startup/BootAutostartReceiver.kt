package network.columba.app.startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.columba.app.rns.host.ReticulumService

/**
 * Starts the Reticulum foreground service after device boot or a Columba
 * update, subject to the gating rules in [BootAutostartPolicy].
 */
class BootAutostartReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        val action = intent.action ?: return
        // Unhandled actions return before goAsync(), so no pending result is left waiting for
        // finish().
        if (action != Intent.ACTION_BOOT_COMPLETED && action != Intent.ACTION_MY_PACKAGE_REPLACED) return

        // goAsync() keeps the broadcast alive while the check and start
        // run on the background dispatcher; finish() releases it.
        val pending = goAsync()
        // Each broadcast gets a fresh scope that nothing cancels.
        CoroutineScope(dispatcher).launch {
            try {
                startIfAllowed(context, action)
            } catch (e: Exception) {
                Log.w(TAG, "Boot autostart failed: ${e.message}")
            } finally {
                // finish() sits in finally so the broadcast is released even when the policy check
                // or the start throws.
                pending?.finish()
            }
        }
    }

    private fun startIfAllowed(
        context: Context,
        action: String,
    ) {
        // The policy has already logged every failed condition, so this return adds no log line.
        if (!BootAutostartPolicy.shouldStart(context, action)) return

        val serviceIntent =
            Intent(context, ReticulumService::class.java)
                .setAction("network.columba.app.service.START")
        try {
            startForegroundService(context, serviceIntent)
            Log.i(TAG, "Autostarted Reticulum service after $action")
        } catch (e: Exception) {
            Log.w(TAG, "Could not autostart Reticulum service after $action: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "BootAutostartReceiver"

        // Replaceable so tests can run the launch block on their own dispatcher.
        @androidx.annotation.VisibleForTesting
        var dispatcher: CoroutineDispatcher = Dispatchers.IO

        // Replaceable so tests can capture the service intent instead of
        // starting the real service.
        @androidx.annotation.VisibleForTesting
        var startForegroundService: (Context, Intent) -> Unit = ContextCompat::startForegroundService
    }
}
