package network.columba.app.update

import androidx.annotation.StringRes
import network.columba.app.R

/**
 * Deliberately small and human-phrased. Precise internal reasons go to the log, not to the
 * dialog.
 */
enum class FailureReason(
    @param:StringRes val messageRes: Int,
) {
    /** The release exists but does not carry a usable manifest. */
    INVALID_MANIFEST(R.string.update_failure_manifest),

    /** Transport failure, DNS, timeout, or an HTTP error. Retrying is the sensible next step. */
    NETWORK(R.string.update_network_error),

    /**
     * The device could not stage a file: full storage, a read-only directory, or a filesystem
     * error.
     */
    STORAGE(R.string.update_failure_storage),
}
