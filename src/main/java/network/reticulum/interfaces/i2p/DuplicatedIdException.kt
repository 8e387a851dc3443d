package network.reticulum.interfaces.i2p

/**
 * Exception for DUPLICATED_ID
 *
 * Occurs when session nickname is already in use
 *
 * @param message Optional error message (defaults to "")
 * @see SamException
 */
class DuplicatedIdException @JvmOverloads constructor(message: String = "") :
    SamException("Session ID already in use: $message")
