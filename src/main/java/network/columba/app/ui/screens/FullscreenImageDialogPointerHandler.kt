/*
 * Applies pinch-zoom to the shared scale state, clamped to 1..5, and adds drag deltas to the
 * offset state only while the scale is above 1.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class FullscreenImageDialogPointerHandler(
    private val scale: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { _, pan, zoom, _ ->
            scale.value = (scale.value * zoom).coerceIn(1f, 5f)
            if (scale.value > 1f) {
                offsetX.value = offsetX.value + pan.x
                offsetY.value = offsetY.value + pan.y
            } else {
                // At scale 1 the offsets are reset instead of accumulated, so a drag at minimum
                // zoom cannot shift the image and a later zoom-in starts centred.
                offsetX.value = 0f
                offsetY.value = 0f
            }
        }
    }
}
