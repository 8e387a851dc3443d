/*
 * Exception subclass that forwards its message and optional underlying cause to Exception.
 */
package network.columba.app.migration

class WrongPasswordException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
