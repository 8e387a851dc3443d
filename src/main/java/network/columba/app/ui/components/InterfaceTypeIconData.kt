/*
 * Bundles a vector icon with its content description, compared by value as a data class.
 */
package network.columba.app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class InterfaceTypeIconData(
    val imageVector: ImageVector,
    val contentDescription: String,
)
