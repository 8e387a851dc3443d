package network.reticulum.interfaces.i2p

/**
 * Exception for DUPLICATED_DEST
 *
 * Occurs when destination (private key) is already in use
 *
 * @param message Optional error message (defaults to "")
 * @see SamException
 */
class DuplicatedDestException @JvmOverloads constructor(message: String = "") :
    SamException("Destination already in use: $message")
