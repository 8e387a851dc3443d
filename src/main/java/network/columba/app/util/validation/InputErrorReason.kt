package network.columba.app.util.validation

/**
 * Error reasons for input validation failures.
 *
 * Each enum constant maps to a specific validation error that can occur during input processing.
 * UI layers should map these to appropriate string resources for localization.
 */
enum class InputErrorReason {
    // Message validation errors
    /** Message text is empty. */
    MESSAGE_EMPTY,

    /** Message exceeds the maximum allowed length. */
    MESSAGE_TOO_LONG,

    // Destination hash validation errors
    /** Destination hash has the wrong length. */
    HASH_LENGTH,

    /** Destination hash contains non-hexadecimal characters. */
    HASH_NOT_HEX,

    /** Destination hash has invalid hex format. */
    HEX_FORMAT_INVALID,

    // Public key validation errors
    /** Public key has the wrong length. */
    PUBKEY_LENGTH,

    /** Public key contains non-hexadecimal characters. */
    PUBKEY_NOT_HEX,

    /** Public key has an invalid prefix. */
    IDENTITY_PREFIX,

    /** Public key has invalid format. */
    IDENTITY_FORMAT,

    // Identity input validation errors
    /** Destination hash field has invalid format. */
    HASH_INVALID,

    /** Public key field has invalid format. */
    PUBKEY_INVALID,

    /** No identity input was provided. */
    IDENTITY_INPUT_REQUIRED,

    /** Destination hash contains non-hex characters. */
    DEST_HASH_NOT_HEX,

    /** Identity input has an invalid format. */
    IDENTITY_INPUT_FORMAT,

    // Host and port validation errors
    /** Hostname field is empty. */
    HOSTNAME_EMPTY,

    /** IP address is invalid. */
    IP_INVALID,

    /** Hostname is invalid. */
    HOSTNAME_INVALID,

    /** Port value is not a valid integer. */
    PORT_NOT_NUMBER,

    /** Port value is outside the valid range. */
    PORT_RANGE,

    // Contact validation errors
    /** Nickname field is empty. */
    NICKNAME_EMPTY,

    /** Nickname exceeds the maximum allowed length. */
    NICKNAME_TOO_LONG,

    // Interface config validation errors
    /** Interface name field is empty. */
    INTERFACE_NAME_EMPTY,

    /** Interface name exceeds the maximum allowed length. */
    INTERFACE_NAME_TOO_LONG,

    /** Interface name already exists. */
    INTERFACE_NAME_DUPLICATE,

    // Device validation errors
    /** Device name field is empty. */
    DEVICE_NAME_EMPTY,

    /** Device name exceeds the maximum allowed length. */
    DEVICE_NAME_TOO_LONG,

    // ConfigParam interface param validation errors
    /** ConfigParam interface param name is unknown. */
    CONFIG_PARAM_UNKNOWN,

    /** BLE packet exceeds the maximum allowed size. */
    BLE_PACKET_TOO_LARGE,
}
