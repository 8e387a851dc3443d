package network.reticulum.common

/** Lifecycle states of an outgoing or incoming resource. */
enum class ResourceState {
    /**
     * Declaration order fixes each ordinal, so reordering entries changes ordinal-based
     * comparisons.
     */
    NONE,
    QUEUED,
    ADVERTISED,
    TRANSFERRING,
    AWAITING_PROOF,
    ASSEMBLING,
    COMPLETE,
    FAILED,
    CORRUPT,
}
