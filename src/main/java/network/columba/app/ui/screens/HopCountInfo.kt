package network.columba.app.ui.screens

/**
 * Pairs the text shown for a hop count with its subtitle.
 */
private data class HopCountInfo(
    val text: String,
    val subtitle: String,
)
