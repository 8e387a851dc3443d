package network.columba.app.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import network.columba.app.R

/**
 * Shows the confirmation snackbar after the system diagnostics are copied to the clipboard.
 */
internal suspend fun showSystemInfoCopied(
    snackbarHostState: SnackbarHostState,
    context: Context,
) {
    // Suspends until the snackbar closes, so the caller resumes only after the message is gone.
    snackbarHostState.showSnackbar(
        message = context.getString(R.string.settings_system_info_copied),
        duration = SnackbarDuration.Short,
    )
}
