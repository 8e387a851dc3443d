/*
 * Converts a repository message into its UI model with toMessageUi.
 */
package network.columba.app.viewmodel

import network.columba.app.data.repository.Message
import network.columba.app.ui.model.MessageUi
import network.columba.app.ui.model.toMessageUi

internal fun messageToUiLambda(message: Message): MessageUi = message.toMessageUi()
