package network.columba.app.viewmodel

import network.columba.app.ui.model.DecodedImageResult
import network.columba.app.ui.model.decodeImageWithAnimation

/**
 * Decodes the image of a message from its fields JSON, used by
 * [MessagingViewModel.loadImageAsync].
 */
internal suspend fun loadImageResultLambda(
    messageId: String,
    fieldsJson: String,
): DecodedImageResult? = decodeImageWithAnimation(messageId, fieldsJson)
