package network.columba.app.viewmodel

import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.data.repository.toDomainMessage
import network.columba.app.ui.model.MessageUi
import network.columba.app.ui.model.toMessageUi

/**
 * Maps a stored message entity to its UI model via the domain message.
 */
internal fun messageEntityToUiLambda(entity: MessageEntity): MessageUi = entity.toDomainMessage().toMessageUi()
