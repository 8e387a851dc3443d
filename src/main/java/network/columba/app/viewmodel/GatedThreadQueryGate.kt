package network.columba.app.viewmodel

/** Pairs the active peer hash with its active state for [GatedThreadQueryFlatMap]. */
internal class GatedThreadQueryGate {
    /**
     * Bundles both inputs into one value for the flatMapLatest body.
     */
    operator fun invoke(peer: String?, isActive: Boolean): Pair<String?, Boolean> = peer to isActive
}
