/*
 * Turns pinch and drag gestures into the scale and offset state that a fullscreen animated image
 * reads for its transform. Each gesture event multiplies the scale by the zoom factor and clamps
 * it. The image pans only while it is zoomed in, and it snaps back to centre at scale 1.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class FullscreenAnimatedImageDialogPointerHandler(
    private val scale: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { _, pan, zoom, _ ->
            val next = (scale.value * zoom).coerceIn(1f, 5f)
            scale.value = next
            if (scale.value > 1f) {
                offsetX.value = offsetX.value + pan.x
                offsetY.value = offsetY.value + pan.y
            } else {
                offsetX.value = 0f
                offsetY.value = 0f
            }
        }
    }
}
