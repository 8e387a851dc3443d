/*
 * Collects what a long-press on a message bubble hands to the caller. It takes a snapshot of the
 * bubble from its graphics layer and adds the bubble's last measured position and size, read from
 * the state holders. It also reports whether the message failed, which it judges from its status
 * string.
 */
package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import network.columba.app.ui.model.MessageUi

@Suppress("LongParameterList")
internal suspend fun messageBubbleLongPress(
    graphicsLayer: GraphicsLayer,
    onLongPress: (
        messageId: String,
        isFromMe: Boolean,
        isFailed: Boolean,
        bubbleBitmap: ImageBitmap?,
        bubbleX: Float,
        bubbleY: Float,
        bubbleWidth: Int,
        bubbleHeight: Int,
    ) -> Unit,
    message: MessageUi,
    isFromMe: Boolean,
    bubbleHeight: MutableState<Int>,
    bubbleX: MutableState<Float>,
    bubbleY: MutableState<Float>,
    bubbleWidth: MutableState<Int>,
) {
    val bitmap = captureBubbleSnapshot(graphicsLayer)
    // Cap the measured height at 4096 px
    val actualHeight = bubbleHeight.value.coerceAtMost(4096)
    // A message counts as failed only when its status equals the exact string "failed".
    onLongPress(
        message.id,
        isFromMe,
        message.status == "failed",
        bitmap,
        bubbleX.value,
        bubbleY.value,
        bubbleWidth.value,
        actualHeight,
    )
}
