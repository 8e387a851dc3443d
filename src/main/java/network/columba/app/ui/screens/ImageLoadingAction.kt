/*
 * Starts the view model's image load for a message only when loading is flagged as needed and the
 * message carries fields JSON; otherwise invoking it does nothing.
 */
package network.columba.app.ui.screens

import kotlinx.coroutines.CoroutineScope

import network.columba.app.ui.model.MessageUi
import network.columba.app.viewmodel.MessagingViewModel

internal class ImageLoadingAction(
    private val needsImageLoading: Boolean,
    private val message: MessageUi,
    private val viewModel: MessagingViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (needsImageLoading && message.fieldsJson != null) {
            viewModel.loadImageAsync(message.id, message.fieldsJson)
        }
    }
}
