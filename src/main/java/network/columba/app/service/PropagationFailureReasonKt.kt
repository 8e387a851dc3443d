/*
 * Translates each failure reason into two fixed forms: a short key that goes into stored "pf:"
 * tokens, and a string resource id for its localized message. Both mappings are exhaustive `when`
 * expressions, so adding a Reason fails to compile until it is mapped here.
 */
@file:JvmName("PropagationFailureReasonKt")

package network.columba.app.service

import network.columba.app.R

/** Compact, stable key for this reason, used in [PropagationFailureReason.Explanation.storageToken]. */
internal fun PropagationFailureReason.Reason.storageKey(): String =
    when (this) {
        // Each key must equal the literal that Explanation.decode matches: NO_PATH yields
        // "pf:no_path", which decodes back to NO_PATH. Renaming a key stops tokens already stored
        // from decoding.
        PropagationFailureReason.Reason.NO_PATH -> "no_path"
        PropagationFailureReason.Reason.NO_LINK -> "no_link"
        // Keys can differ from the enum names, as "connection" does here.
        PropagationFailureReason.Reason.CONNECTION_FAILED -> "connection"
        PropagationFailureReason.Reason.TRANSFER_FAILED -> "transfer"
        PropagationFailureReason.Reason.IDENTITY_NOT_RECEIVED -> "identity_not_received"
        PropagationFailureReason.Reason.ACCESS_DENIED -> "access_denied"
        PropagationFailureReason.Reason.RELAY_UNREACHABLE -> "relay_unreachable"
        PropagationFailureReason.Reason.RELAY_UNREACHABLE_CODE -> "relay_unreachable_code"
        PropagationFailureReason.Reason.SYNC_FAILED -> "sync_failed"
    }

/** Non-composable mapping from a reason to its base localized string resource. */
fun PropagationFailureReason.Reason.messageResource(): Int =
    when (this) {
        // Only the base resource id is returned; any Explanation args, such as a hex code or state
        // name, are not applied here.
        PropagationFailureReason.Reason.NO_PATH -> R.string.prop_fail_no_path
        PropagationFailureReason.Reason.NO_LINK -> R.string.prop_fail_no_link
        PropagationFailureReason.Reason.CONNECTION_FAILED -> R.string.prop_fail_connection
        PropagationFailureReason.Reason.TRANSFER_FAILED -> R.string.prop_fail_transfer
        PropagationFailureReason.Reason.IDENTITY_NOT_RECEIVED ->
            R.string.prop_fail_identity_not_received
        PropagationFailureReason.Reason.ACCESS_DENIED -> R.string.prop_fail_access_denied
        PropagationFailureReason.Reason.RELAY_UNREACHABLE -> R.string.prop_fail_relay_unreachable
        PropagationFailureReason.Reason.RELAY_UNREACHABLE_CODE ->
            R.string.prop_fail_relay_unreachable_code
        PropagationFailureReason.Reason.SYNC_FAILED -> R.string.prop_fail_sync_failed
    }
