/*
 * Maps a domain message to its UI model through the shared toMessageUi extension.
 */
package network.columba.app.viewmodel

import network.columba.app.data.repository.Message
import network.columba.app.ui.model.MessageUi
import network.columba.app.ui.model.toMessageUi

internal fun messageToUiFallbackLambda(message: Message): MessageUi = message.toMessageUi()
