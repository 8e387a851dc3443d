package network.reticulum.interfaces.i2p

/**
 * Exception for I2P_ERROR
 *
 * Generic I2P error
 *
 * @param message Optional error message (defaults to "")
 * @see SamException
 */
class I2PErrorException @JvmOverloads constructor(message: String = "") :
    SamException("I2P error: $message")
