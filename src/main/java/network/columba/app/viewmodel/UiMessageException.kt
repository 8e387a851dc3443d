package network.columba.app.viewmodel

/**
 * An exception that carries a [UiMessage] to show to the user.
 */
class UiMessageException(
    val uiMessage: UiMessage,
    cause: Throwable? = null,
) : Exception(uiMessage.toString(), cause)
