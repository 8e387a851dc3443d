package network.columba.app.ui.screens.settings.cards

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Detaches the observer from the owner's lifecycle when the effect is disposed. */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        // Otherwise the observer keeps receiving lifecycle events after the composable is gone.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
