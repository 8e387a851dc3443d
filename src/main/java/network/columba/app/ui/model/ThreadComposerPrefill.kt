package network.columba.app.ui.model

/**
 * Replacement text for the composer, tied to the thread identified by `threadIdHex`.
 */
data class ThreadComposerPrefill(
    val threadIdHex: String,
    val text: String,
)
