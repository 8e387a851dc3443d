/*
 * Carries the UI message explaining why an identity file was rejected.
 */
package network.columba.app.viewmodel

class IdentityFileInvalidException(
    val uiMessage: UiMessage,
    cause: Throwable? = null,
) : Exception(cause)
