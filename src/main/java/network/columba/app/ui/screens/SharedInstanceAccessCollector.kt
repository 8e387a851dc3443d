/*
 * Acts as the collector of a flow of shared-instance access events and handles each one in emit. A
 * Copy event puts its configuration text on the system clipboard and then shows a confirmation
 * snackbar. Unavailable only shows a snackbar. showSnackbar suspends until the snackbar is
 * dismissed, so emit does not return until then, and the flow's next event waits.
 */
package network.columba.app.ui.screens

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.R
import network.columba.app.viewmodel.SharedInstanceAccessEvent

/**
 * Turns shared-instance access events into clipboard writes (flagged sensitive on API 33+) or
 * snackbars. The copy snackbar does not show the copied configuration.
 */
internal class SharedInstanceAccessCollector(
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<SharedInstanceAccessEvent> {
    override suspend fun emit(event: SharedInstanceAccessEvent) {
        // Copy is matched with is because its configuration is read. Unavailable is matched by
        // equality, and no data is read from it.
        when (event) {
            is SharedInstanceAccessEvent.Copy -> {
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip =
                    ClipData.newPlainText(
                        context.getString(
                            R.string.settings_shared_instance_clip_label,
                        ),
                        event.configuration,
                    )
                // Mark the entry sensitive so Android 13+ hides it from the
                // clipboard preview overlay.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The extras bundle is set on the clip's description before setPrimaryClip, so
                    // the sensitive flag is part of the entry when it is written. On lower API
                    // levels the clip is written without it.
                    clip.description.extras =
                        PersistableBundle().apply {
                            putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
                        }
                }
                clipboard.setPrimaryClip(clip)
                snackbarHostState.showSnackbar(
                    message = context.getString(R.string.settings_access_config_copied),
                    duration = SnackbarDuration.Short,
                )
            }
            SharedInstanceAccessEvent.Unavailable ->
                snackbarHostState.showSnackbar(
                    message = context.getString(R.string.settings_host_config_unavailable),
                    duration = SnackbarDuration.Short,
                )
        }
    }
}
