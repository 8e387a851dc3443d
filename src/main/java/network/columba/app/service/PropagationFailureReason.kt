package network.columba.app.service

import network.columba.app.rns.api.model.PropagationState

/**
 * Best-effort decoding of a failed [PropagationState] into a user-facing reason for a failed
 * propagation sync. Both the named failure states and the numeric [PropagationState.state]
 * codes carried by a "failed" state are mapped here.
 */
object PropagationFailureReason {
    /**
     * Adding a value forces new branches in storageKey and messageResource, because those when
     * expressions are exhaustive. Decode has an else branch, so it will silently return null for
     * the new reason until its key is added there.
     */
    enum class Reason {
        NO_PATH,
        NO_LINK,
        CONNECTION_FAILED,
        TRANSFER_FAILED,
        IDENTITY_NOT_RECEIVED,
        ACCESS_DENIED,
        RELAY_UNREACHABLE,
        RELAY_UNREACHABLE_CODE,
        SYNC_FAILED,
    }

    /**
     * A failure reason plus the dynamic arguments needed to re-materialise its localised
     * message later (e.g. a hex relay code, or a raw state name).
     */
    data class Explanation(
            val reason: Reason,
            val args: List<Any> = emptyList(),
    ) {
        /** Compact token encoding this explanation. Decoded by [decode]. */
        fun storageToken(): String =
                when (reason) {
                    // These two reasons need a non-empty args, since first() throws
                    // NoSuchElementException otherwise. The arg follows a second colon, e.g.
                    // "pf:relay_unreachable_code:12c".
                    Reason.RELAY_UNREACHABLE_CODE -> "pf:relay_unreachable_code:${args.first()}"
                    Reason.SYNC_FAILED -> "pf:sync_failed:${args.first()}"
                    else -> "pf:${reason.storageKey()}"
                }

        companion object {
            /** Reconstructs an [Explanation] from a [storageToken], or null if unrecognised. */
            fun decode(token: String): Explanation? {
                if (!token.startsWith("pf:")) return null
                val body = token.removePrefix("pf:")
                // Only the first colon separates key from arg, so an arg containing colons
                // survives intact: "pf:sync_failed:a:b" gives arg "a:b".
                val sep = body.indexOf(':')
                val key = if (sep >= 0) body.substring(0, sep) else body
                val arg = if (sep >= 0) body.substring(sep + 1) else null
                // A key that needs an arg but has none ("pf:sync_failed") decodes to null. A
                // trailing colon ("pf:sync_failed:") yields an empty-string arg instead.
                return when (key) {
                    "no_path" -> Explanation(Reason.NO_PATH)
                    "no_link" -> Explanation(Reason.NO_LINK)
                    "connection" -> Explanation(Reason.CONNECTION_FAILED)
                    "transfer" -> Explanation(Reason.TRANSFER_FAILED)
                    "identity_not_received" -> Explanation(Reason.IDENTITY_NOT_RECEIVED)
                    "access_denied" -> Explanation(Reason.ACCESS_DENIED)
                    "relay_unreachable" -> Explanation(Reason.RELAY_UNREACHABLE)
                    "relay_unreachable_code" ->
                            arg?.let { Explanation(Reason.RELAY_UNREACHABLE_CODE, listOf(it)) }
                    "sync_failed" -> arg?.let { Explanation(Reason.SYNC_FAILED, listOf(it)) }
                    else -> null
                }
            }
        }
    }

    // State names that count as the relay being unreachable.
    private val UNREACHABLE_STATE_NAMES = setOf("failed", "no_path", "no_link")

    /** Whether [state]'s name marks the relay as unreachable. */
    fun isUnreachable(state: PropagationState): Boolean = state.stateName in UNREACHABLE_STATE_NAMES

    /**
     * Decodes a failed [state] into a user-facing reason. A "failed" state is decoded from its
     * numeric code; any code still unrecognised becomes "relay unreachable (code 0x..)" so the
     * user at least sees a stable hex code to quote.
     */
    fun explanation(state: PropagationState): Explanation =
            when (state.stateName) {
                "no_path" -> Explanation(Reason.NO_PATH)
                "no_link" -> Explanation(Reason.NO_LINK)
                "failed" -> failedExplanation(state.state)
                // Any other state name is surfaced as a plain sync failure carrying the raw name.
                else -> Explanation(Reason.SYNC_FAILED, listOf(state.stateName))
            }

    private fun failedExplanation(code: Int): Explanation =
            when (code) {
                // Codes 9 and 240 both become NO_PATH. Unlisted codes become lowercase hex with no
                // prefix: 300 gives "12c", and a negative code gives its 32-bit two's complement,
                // so -1 gives "ffffffff".
                8 -> Explanation(Reason.RELAY_UNREACHABLE)
                9 -> Explanation(Reason.NO_PATH)
                10 -> Explanation(Reason.NO_LINK)
                240 -> Explanation(Reason.NO_PATH)
                241 -> Explanation(Reason.CONNECTION_FAILED)
                242 -> Explanation(Reason.TRANSFER_FAILED)
                243 -> Explanation(Reason.IDENTITY_NOT_RECEIVED)
                244 -> Explanation(Reason.ACCESS_DENIED)
                else -> Explanation(Reason.RELAY_UNREACHABLE_CODE, listOf(Integer.toHexString(code)))
            }
}
