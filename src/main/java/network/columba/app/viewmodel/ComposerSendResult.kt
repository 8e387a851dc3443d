/*
 * Carries a send outcome: destination hash, submitted text, whether to clear the composer, and an
 * optional thread id.
 */
package network.columba.app.viewmodel

data class ComposerSendResult(
    val destinationHash: String,
    val submittedText: String,
    val clearComposer: Boolean,
    val threadId: String? = null,
)
