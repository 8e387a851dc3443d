package network.columba.app.ui.util

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * UI representation of an interface's state: an icon, a label and a subtitle.
 */
data class InterfaceInfo(
    val icon: ImageVector,
    val text: String,
    val subtitle: String,
)
