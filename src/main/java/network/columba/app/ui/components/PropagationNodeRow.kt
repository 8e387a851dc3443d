/*
 * Holds one propagation node's display fields plus optional failure details; by default it is
 * inactive with no failure.
 */
package network.columba.app.ui.components

import network.columba.app.viewmodel.UiMessage

data class PropagationNodeRow(
    val destinationHash: String,
    val displayName: String,
    val networkRestriction: String,
    val isActive: Boolean = false,
    val failureReason: UiMessage? = null,
    val failureAtMs: Long? = null,
    val failureCode: Int? = null,
)
