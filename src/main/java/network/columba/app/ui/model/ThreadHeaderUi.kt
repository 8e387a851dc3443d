package network.columba.app.ui.model

import network.columba.app.domain.model.SignatureStatus

/**
 * UI model for the thread header bubble.
 */
sealed interface ThreadHeaderUi {
    /**
     * The thread's root message.
     *
     * @property signatureStatus Signature verification status of the root message, if any.
     */
    data class Root(
        val content: String,
        val isFromMe: Boolean,
        val timestamp: Long,
        val signatureStatus: SignatureStatus? = null,
    ) : ThreadHeaderUi

    /**
     * The root message is not available; no content to show.
     */
    data object OffScreen : ThreadHeaderUi
}
