package network.columba.app.update

import androidx.annotation.StringRes
import network.columba.app.R

/** Why a downloaded update was refused; each gate of [ApkUpdateManager] has its own reason. */
enum class RejectReason(
    @param:StringRes val messageRes: Int,
) {
    SIZE_MISMATCH(R.string.update_reject_size),
    HASH_MISMATCH(R.string.update_reject_hash),
    UNREADABLE_APK(R.string.update_reject_unreadable),
    SIGNATURE_MISMATCH(R.string.update_reject_signature),
    PACKAGE_MISMATCH(R.string.update_reject_package),
    VERSION_MISMATCH(R.string.update_reject_version),
}
