package network.reticulum.transport

import network.reticulum.common.InterfaceMode

/**
 * Determines whether an announce should be forwarded to a specific outgoing interface.
 *
 * Directional isolation modes:
 * - Boundary: local-origin always; otherwise blocks unknown- and roaming-sourced
 * - AP: no outgoing announces
 * - Roaming: local-origin always; blocks unknown-, boundary- and roaming-sourced, allows others
 * - Internal: local-origin always; blocks unknown- and boundary-sourced, allows others
 */
object AnnounceFilter {
    /**
     * Decides per outgoing interface. A null sourceMode means the receiving interface's mode is
     * unknown; BOUNDARY, ROAMING and INTERNAL outputs refuse it unless the destination is local.
     * ACCESS_POINT always refuses, and any other mode always forwards.
     */
    fun shouldForward(
        outgoingMode: InterfaceMode,
        isLocalDestination: Boolean,
        sourceMode: InterfaceMode?,
        outgoingAnnouncesFromInternal: Boolean = true,
    ): Boolean {
        // Announces from INTERNAL sources only pass for local destinations unless the
        // outgoing interface allows announces from internal interfaces.
        if (!isLocalDestination && sourceMode == InterfaceMode.INTERNAL && !outgoingAnnouncesFromInternal) {
            // This check runs before the mode switch, so it blocks INTERNAL-sourced announces for
            // non-local destinations even on modes that would otherwise forward everything.
            return false
        }
        return when (outgoingMode) {
            // Boundary: local-origin always; blocks unknown- and roaming-sourced.
            InterfaceMode.BOUNDARY -> {
                when {
                    isLocalDestination -> true
                    // Boundary-sourced announces pass here too; only ROAMING and unknown sources
                    // are refused.
                    sourceMode != null && sourceMode != InterfaceMode.ROAMING -> true
                    else -> false
                }
            }

            // Access Point: no outgoing announces
            InterfaceMode.ACCESS_POINT -> false

            // Roaming: local-origin always; blocks unknown-, boundary- and roaming-sourced, allows others.
            InterfaceMode.ROAMING -> {
                when {
                    isLocalDestination -> true
                    sourceMode != null &&
                        sourceMode != InterfaceMode.BOUNDARY &&
                        sourceMode != InterfaceMode.ROAMING -> true
                    else -> false
                }
            }

            // Internal: local-origin always; blocks unknown- and boundary-sourced, allows others.
            InterfaceMode.INTERNAL -> {
                when {
                    isLocalDestination -> true
                    sourceMode != null && sourceMode != InterfaceMode.BOUNDARY -> true
                    else -> false
                }
            }

            // Other modes: forward everything (no directional restriction)
            else -> true
        }
    }

    /**
     * Returns the path expiry duration (ms) for a given interface mode.
     *
     * AP paths expire in 24 hours.
     * Roaming paths expire in 6 hours.
     * Other modes use the standard 7-day expiry.
     */
    fun pathExpiryForMode(mode: InterfaceMode): Long =
        when (mode) {
            // 24 hours
            InterfaceMode.ACCESS_POINT -> 86_400_000L

            // 6 hours
            InterfaceMode.ROAMING -> 21_600_000L

            // 7 days
            else -> 604_800_000L
        }
}
