/*
 * True only for a non-null state that is not still establishing.
 */
package network.columba.app.viewmodel

import network.columba.app.service.ConversationLinkManager.LinkState

internal fun isLinkStateReady(state: LinkState?): Boolean = state != null && !state.isEstablishing
