/*
 * Turns each input error reason into the Android string resource that describes it, and defines
 * the result type a validator returns: either the accepted value or the reason it was refused.
 * Callers branch on Success or Error and, on Error, pass the reason to messageResource to get text
 * to show.
 */
package network.columba.app.util.validation

import network.columba.app.R

/**
 * Get the Android string resource ID for this error reason.
 */
fun InputErrorReason.messageResource(): Int =
    when (this) {
        // The when is an expression with no else branch, so it must cover every reason; adding a
        // reason without a mapping here stops the build rather than failing at run time.
        InputErrorReason.MESSAGE_EMPTY -> R.string.validation_message_empty
        InputErrorReason.MESSAGE_TOO_LONG -> R.string.validation_message_too_long
        InputErrorReason.HASH_LENGTH -> R.string.validation_hash_length
        InputErrorReason.HASH_NOT_HEX -> R.string.validation_hash_not_hex
        InputErrorReason.HEX_FORMAT_INVALID -> R.string.validation_invalid_hex_format
        InputErrorReason.PUBKEY_LENGTH -> R.string.validation_pubkey_length
        InputErrorReason.PUBKEY_NOT_HEX -> R.string.validation_pubkey_not_hex
        InputErrorReason.IDENTITY_PREFIX -> R.string.validation_identity_prefix
        InputErrorReason.IDENTITY_FORMAT -> R.string.validation_identity_format
        InputErrorReason.HASH_INVALID -> R.string.validation_invalid_hash
        InputErrorReason.PUBKEY_INVALID -> R.string.validation_invalid_pubkey
        InputErrorReason.IDENTITY_INPUT_REQUIRED -> R.string.validation_identity_input_required
        InputErrorReason.DEST_HASH_NOT_HEX -> R.string.validation_dest_hash_not_hex
        InputErrorReason.IDENTITY_INPUT_FORMAT -> R.string.validation_identity_input_format
        InputErrorReason.HOSTNAME_EMPTY -> R.string.validation_hostname_empty
        InputErrorReason.IP_INVALID -> R.string.validation_invalid_ip
        InputErrorReason.HOSTNAME_INVALID -> R.string.validation_hostname_invalid
        InputErrorReason.PORT_NOT_NUMBER -> R.string.validation_port_not_number
        InputErrorReason.PORT_RANGE -> R.string.validation_port_range
        InputErrorReason.NICKNAME_EMPTY -> R.string.validation_nickname_empty
        InputErrorReason.NICKNAME_TOO_LONG -> R.string.validation_nickname_too_long
        InputErrorReason.INTERFACE_NAME_EMPTY -> R.string.validation_interface_name_empty
        InputErrorReason.INTERFACE_NAME_TOO_LONG -> R.string.validation_interface_name_too_long
        InputErrorReason.INTERFACE_NAME_DUPLICATE -> R.string.validation_interface_name_duplicate
        InputErrorReason.DEVICE_NAME_EMPTY -> R.string.validation_device_name_empty
        InputErrorReason.DEVICE_NAME_TOO_LONG -> R.string.validation_device_name_too_long
        InputErrorReason.CONFIG_PARAM_UNKNOWN -> R.string.validation_unknown_config_param
        InputErrorReason.BLE_PACKET_TOO_LARGE -> R.string.validation_ble_packet_too_large
    }

/** The outcome of validating one input: the cleaned [Success.value], or the [Error.reason] it was refused. */
sealed class ValidationResult<out T> {
    /**
     * Being a data class, two successes compare equal when their values are equal.
     */
    data class Success<T>(val value: T) : ValidationResult<T>()

    /**
     * Because it is typed with Nothing and T is declared out, one Error fits a ValidationResult of
     * any value type, so every validator can share it.
     */
    data class Error(val reason: InputErrorReason) : ValidationResult<Nothing>()
}
