package network.reticulum.common

/**
 * Entity for transport related exceptions.
 */
class TransportException(message: String, cause: Throwable? = null) : RnsException(message, cause)
