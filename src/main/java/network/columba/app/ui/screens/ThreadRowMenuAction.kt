/*
 * Holds what one thread-row menu entry shows and runs on click; destructive stays false unless
 * set.
 */
package network.columba.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class ThreadRowMenuAction(
    val label: String,
    val icon: ImageVector,
    val destructive: Boolean = false,
    val onClick: () -> Unit,
)
