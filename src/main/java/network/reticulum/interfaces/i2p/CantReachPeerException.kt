package network.reticulum.interfaces.i2p

/**
 * Exception for CANT_REACH_PEER
 *
 * Can't reach peer
 *
 * @param message Optional error message (defaults to "")
 * @see SamException
 */
class CantReachPeerException @JvmOverloads constructor(message: String = "") :
    SamException("Can't reach peer: $message")
