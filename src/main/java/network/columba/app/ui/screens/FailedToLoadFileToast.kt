/*
 * Shows a short toast with the failed-to-load-file text each time it is invoked as a suspend
 * (CoroutineScope) -> Unit action.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

import network.columba.app.R

private class FailedToLoadFileToast(
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        Toast.makeText(
            context,
            context.getString(R.string.messaging_failed_to_load_file),
            Toast.LENGTH_SHORT,
        ).show()
    }
}
