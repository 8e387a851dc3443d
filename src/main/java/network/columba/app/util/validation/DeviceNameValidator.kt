package network.columba.app.util.validation

import network.columba.app.R

/** Maps a [DeviceNameValidator.DeviceNameErrorReason] to its corresponding string resource ID. */
fun DeviceNameValidator.DeviceNameErrorReason.messageResource(): Int =
    when (this) {
        // The `when` must be exhaustive, so adding a reason does not compile until it gets a
        // string here.
        DeviceNameValidator.DeviceNameErrorReason.TOO_LONG -> R.string.rnode_device_name_too_long
        DeviceNameValidator.DeviceNameErrorReason.NOT_RNODE -> R.string.rnode_device_name_not_rnode
    }

/** Checks of an RNode's device name; its reasons map to strings through [messageResource]. */
object DeviceNameValidator {
    enum class DeviceNameErrorReason {
        TOO_LONG,
        NOT_RNODE,
    }
}
