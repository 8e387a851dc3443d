package network.columba.app.ui.components

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

const val OVERLAY_MAX_CAPTURE_HEIGHT_PX = 4096
const val OVERLAY_MIN_PREVIEW_SCALE = 0.35f

/** The screen measures, in pixels, that the long-press overlay is laid out in. */
data class OverlayLayoutDimensions(
    val screenHeight: Float,
    /** From the emoji bar's top to the message's top: the bar's height and the space below it. */
    val emojiBarGap: Float,
    val emojiBarHeight: Float,
    /** The space between the message and the action buttons. */
    val actionButtonsGap: Float,
    val actionButtonsHeight: Float,
    val topPadding: Float,
    val bottomPadding: Float,
)

/**
 * Where the overlay puts the message preview, the emoji bar and the action buttons (tops in pixels).
 *
 * @property messageHeight The height the preview may take; [originalHeight] the message's own.
 * @property isClamped Whether the bars were pinned to the screen edges instead of centring the message.
 * @property isTruncated Whether the preview, even scaled by [previewScale], is taller than [messageHeight].
 */
data class OverlayLayout(
    val messageTop: Float,
    val messageHeight: Float,
    val originalHeight: Float,
    val emojiBarY: Float,
    val actionButtonsY: Float,
    val isClamped: Boolean,
    val isTruncated: Boolean,
    val previewScale: Float,
)

// Centers the message when it fits; otherwise pins the emoji bar and action buttons
// to the screen edges and scales the preview down into the space left between them.
fun calculateOverlayLayout(
    messageHeight: Int,
    dimensions: OverlayLayoutDimensions,
): OverlayLayout {
    // A height of zero or less gets a zero-height placeholder at screen center, with the emoji bar
    // above and the buttons below, kept within the screen.
    if (messageHeight <= 0) {
        val centerY = dimensions.screenHeight / 2f
        return OverlayLayout(
            centerY,
            0f,
            0f,
            (centerY - dimensions.emojiBarGap).coerceAtLeast(0f),
            (centerY + dimensions.actionButtonsGap).coerceAtMost(dimensions.screenHeight),
            false,
            false,
            previewScale = 1f,
        )
    }

    val screenCenter = dimensions.screenHeight / 2f
    val messageHeightF = messageHeight.toFloat()
    val centeredTop = screenCenter - messageHeightF / 2f
    val centeredEmojiY = centeredTop - dimensions.emojiBarGap
    val centeredActionsY = centeredTop + messageHeightF + dimensions.actionButtonsGap

    // Centering is kept only if the emoji bar stays below the top padding and the action buttons
    // end above the bottom padding.
    if (centeredEmojiY >= dimensions.topPadding &&
        centeredActionsY + dimensions.actionButtonsHeight <=
        dimensions.screenHeight - dimensions.bottomPadding
    ) {
        return OverlayLayout(
            centeredTop,
            messageHeightF,
            messageHeightF,
            centeredEmojiY,
            centeredActionsY,
            false,
            false,
            previewScale = 1f,
        )
    }

    var clampedEmojiY = dimensions.topPadding
    var clampedActionsY =
        dimensions.screenHeight - dimensions.bottomPadding - dimensions.actionButtonsHeight
    val actionButtonsGap = dimensions.actionButtonsGap
    var clampedTop = clampedEmojiY + dimensions.emojiBarGap
    var availableSpace = maxOf(0f, clampedActionsY - actionButtonsGap - clampedTop)

    // Without room between the paddings, drop them and use the full screen
    if (availableSpace <= 0f) {
        clampedActionsY = maxOf(0f, dimensions.screenHeight - dimensions.actionButtonsHeight)
        clampedTop = dimensions.emojiBarHeight + 0f
        availableSpace = maxOf(0f, clampedActionsY - clampedTop)
        clampedEmojiY = 0f
    }

    val cappedHeight: Float
    // If there is still no room, the height is capped to the screen minus both bars, never below
    // 1, from the top.
    if (availableSpace <= 0f) {
        cappedHeight =
            maxOf(
                1f,
                dimensions.screenHeight - dimensions.emojiBarHeight - dimensions.actionButtonsHeight,
            )
        clampedTop = 0f
    } else {
        cappedHeight = availableSpace
    }

    // For example, 700px of space and a 1400px message give 0.5; a 4000px message floors at 0.35,
    // so the scaled 1400px exceeds the cap and the second flag is set.
    val previewScale =
        maxOf(
            OVERLAY_MIN_PREVIEW_SCALE,
            minOf(1f, availableSpace / messageHeightF),
        )
    val scaledMessageHeight = messageHeightF * previewScale
    return OverlayLayout(
        clampedTop,
        cappedHeight,
        messageHeightF,
        clampedEmojiY,
        clampedActionsY,
        true,
        scaledMessageHeight > cappedHeight,
        previewScale,
    )
}
