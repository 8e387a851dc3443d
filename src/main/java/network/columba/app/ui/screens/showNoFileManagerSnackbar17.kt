/*
 * Shows a snackbar with the localized no-file-manager message and suspends until it is dismissed.
 */
package network.columba.app.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import network.columba.app.R

internal suspend fun showNoFileManagerSnackbar17(snackbarHostState: SnackbarHostState, context: Context) {
    // The message text comes from the passed Context, so it follows that Context's locale.
    snackbarHostState.showSnackbar(context.getString(R.string.error_no_file_manager))
}
