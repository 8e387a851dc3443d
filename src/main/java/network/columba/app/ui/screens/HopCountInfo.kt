/*
 * Pairs a display text with its subtitle for a hop count.
 */
package network.columba.app.ui.screens

internal data class HopCountInfo(
    val text: String,
    val subtitle: String,
)
