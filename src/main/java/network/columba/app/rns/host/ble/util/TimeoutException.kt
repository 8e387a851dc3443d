package network.columba.app.rns.host.ble.util

/**
 * Thrown when an operation times out.
 */
class TimeoutException(
    message: String,
) : Exception(message)
