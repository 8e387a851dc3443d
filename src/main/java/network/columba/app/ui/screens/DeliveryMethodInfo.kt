package network.columba.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Information about a delivery method for UI display.
 *
 * @property icon Icon representing the method
 * @property text Short display text
 * @property subtitle Longer descriptive text
 */
internal data class DeliveryMethodInfo(
    val icon: ImageVector,
    val text: String,
    val subtitle: String,
)
