package network.columba.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import network.columba.app.viewmodel.CallViewModel

/**
 * Marks PTT as inactive on [viewModel] when the effect is disposed.
 */
internal class PttActiveDisposable(
    private val viewModel: CallViewModel,
) : DisposableEffectResult {
    /**
     * Clears the PTT flag so it does not outlive this effect.
     */
    override fun dispose() {
        viewModel.setPttActive(false)
    }
}
