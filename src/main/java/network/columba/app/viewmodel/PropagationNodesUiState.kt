package network.columba.app.viewmodel

import network.columba.app.service.PropagationFailureReason
import network.columba.app.service.messageResource
import network.columba.app.ui.components.PropagationNodeRow

/**
 * The preferred propagation nodes in order, the relay in use, and whether that relay can be
 * imported as the first preferred node.
 */
data class PropagationNodesUiState(
    val list: List<PropagationNodeRow> = emptyList(),
    val activeHash: String? = null,
    val activeName: String? = null,
    val canImportCurrent: Boolean = false,
)

/** The stored failure token as a message; an unknown or absent token gives none. */
internal fun decodeFailureExplanation(token: String?): UiMessage? =
    token?.let(PropagationFailureReason.Explanation::decode)?.let { UiMessage.Text(it.reason.messageResource(), it.args) }
