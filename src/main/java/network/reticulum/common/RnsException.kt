package network.reticulum.common

/**
 * Base entity for kotlin-rns related exceptions.
 */
sealed class RnsException(message: String, cause: Throwable? = null) : Exception(message, cause)
