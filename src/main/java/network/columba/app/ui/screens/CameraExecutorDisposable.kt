/*
 * Wraps a camera executor as a Compose disposal result, so when the effect is disposed the
 * executor is shut down.
 */
package network.columba.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import java.util.concurrent.ExecutorService

internal class CameraExecutorDisposable(
    private val cameraExecutor: ExecutorService,
) : DisposableEffectResult {
    override fun dispose() {
        cameraExecutor.shutdown()
    }
}
