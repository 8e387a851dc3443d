/*
 * Lets a Compose DisposableEffect release the PTT media session manager it was given once the
 * effect leaves composition or restarts.
 */
package network.columba.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import network.columba.app.call.PttMediaSessionManager

/**
 * Releases [pttManager] when the effect is disposed.
 */
internal class PttManagerDisposable(
    private val pttManager: PttMediaSessionManager,
) : DisposableEffectResult {
    override fun dispose() {
        pttManager.release()
    }
}
