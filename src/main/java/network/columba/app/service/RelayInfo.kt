package network.columba.app.service

/** The propagation node (relay) outbound messages go through and syncs fetch from. */
data class RelayInfo(
    val destinationHash: String,
    val displayName: String,
    /** True when the node was picked automatically rather than chosen by the user. */
    val isAutoSelected: Boolean,
    /** Hops to the node as last announced; -1 when no announce was heard. */
    val hops: Int,
)
