package network.columba.app.ui.components

/** Which edge the waves protrude from. */
enum class WaveEdge { Top, Bottom }
