package network.columba.app.ui.screens

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.roundToInt
import network.columba.app.ui.components.OverlayLayoutDimensions
import network.columba.app.ui.components.calculateOverlayLayout

private const val TAG = "MessageActionOverlay"

/** The emojis the overlay offers as reactions. */
internal val REACTION_EMOJIS = listOf("👍", "❤️", "😂", "😮", "😢", "🙏")

private val EmojiBarHeight = 48.dp
private val ActionRowHeight = 48.dp
private val OverlayGap = 8.dp

/** The bubble's drawing as a bitmap; null when the layer can't be captured. */
internal suspend fun captureBubbleSnapshot(graphicsLayer: GraphicsLayer): ImageBitmap? =
    try {
        graphicsLayer.toImageBitmap()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w(TAG, "Bubble snapshot failed", e)
        null
    }

/** A long-pressed bubble as [messageBubbleLongPress] reports it: its snapshot and where it was, in root pixels. */
internal data class BubbleOverlayTarget(
    val messageId: String,
    val isFromMe: Boolean,
    val isFailed: Boolean,
    val bitmap: ImageBitmap?,
    val x: Float,
    val y: Float,
    val width: Int,
    val height: Int,
)

/** An entry of the bubble menu, shown in its dropdown and in the long-press overlay alike. */
internal class BubbleAction(
    val text: @Composable () -> Unit,
    val icon: (@Composable () -> Unit)?,
    val onClick: () -> Unit,
)

/**
 * The long-press overlay over a dimmed screen: the bubble's snapshot placed by [calculateOverlayLayout], the
 * reaction bar above it and the bubble menu's [actions] below. A tap outside or any pick closes it.
 */
@Composable
internal fun MessageActionOverlay(
    target: BubbleOverlayTarget,
    actions: List<BubbleAction>,
    onReact: (emoji: String) -> Unit,
    onDismiss: () -> Unit,
) {
    val density = LocalDensity.current
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable(interactionSource = null, indication = null, onClick = onDismiss),
    ) {
        val layout =
            with(density) {
                calculateOverlayLayout(
                    target.height,
                    OverlayLayoutDimensions(
                        screenHeight = constraints.maxHeight.toFloat(),
                        emojiBarGap = (EmojiBarHeight + OverlayGap).toPx(),
                        emojiBarHeight = EmojiBarHeight.toPx(),
                        actionButtonsGap = OverlayGap.toPx(),
                        actionButtonsHeight = (ActionRowHeight * actions.size).toPx(),
                        topPadding = OverlayGap.toPx(),
                        bottomPadding = OverlayGap.toPx(),
                    ),
                )
            }
        val side = if (target.isFromMe) Alignment.TopEnd else Alignment.TopStart
        val width = target.width * layout.previewScale
        // A scaled-down preview keeps to the bubble's side of the screen.
        val x = if (target.isFromMe) target.x + target.width - width else target.x
        target.bitmap?.let {
            Image(
                it,
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                alignment = Alignment.TopStart,
                modifier =
                    Modifier
                        .offset { IntOffset(x.roundToInt(), layout.messageTop.roundToInt()) }
                        .size(
                            with(density) { width.toDp() },
                            with(density) { minOf(layout.originalHeight * layout.previewScale, layout.messageHeight).toDp() },
                        ).clipToBounds(),
            )
        }
        Surface(
            Modifier.align(side).offset { IntOffset(0, layout.emojiBarY.roundToInt()) }.padding(horizontal = 8.dp),
            shape = RoundedCornerShape(24.dp),
        ) {
            Row {
                REACTION_EMOJIS.forEach { emoji ->
                    Box(Modifier.size(EmojiBarHeight).clickable { onReact(emoji) }, contentAlignment = Alignment.Center) {
                        Text(emoji, fontSize = 24.sp)
                    }
                }
            }
        }
        Surface(
            Modifier.align(side).offset { IntOffset(0, layout.actionButtonsY.roundToInt()) }.padding(horizontal = 8.dp),
            shape = RoundedCornerShape(16.dp),
        ) {
            Column(Modifier.width(IntrinsicSize.Max)) {
                actions.forEach { action ->
                    DropdownMenuItem(
                        text = action.text,
                        leadingIcon = action.icon,
                        onClick = {
                            onDismiss()
                            action.onClick()
                        },
                        modifier = Modifier.height(ActionRowHeight),
                    )
                }
            }
        }
    }
}
