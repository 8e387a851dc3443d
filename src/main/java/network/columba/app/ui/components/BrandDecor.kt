/*
 * Draws brand decorations on Compose canvases: translucent wave bands along a section edge, a chat
 * bubble illustration, and a relay avatar with an overlapping badge. All geometry is computed as
 * fractions of the canvas width and height, so each shape scales with the size it is given.
 * BrandWaves reads one primary tint from the Material colour scheme and passes it to the private
 * drawWave helper three times. The later bands paint over the earlier ones. The other two
 * composables use fixed palette colours, and nothing is kept between recompositions.
 */
package network.columba.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import network.columba.app.ui.theme.ColumbaPalette

/** Draws decorative wave bands that flow off the top or bottom edge of a section. */
@Composable
fun BrandWaves(edge: WaveEdge, modifier: Modifier = Modifier, height: Dp = 160.dp) {
    val tint = MaterialTheme.colorScheme.primary
    Canvas(modifier.fillMaxWidth().height(height)) {
        // The bands sit at 62%, 46% and 30% of the height from the edge. The middle band is
        // mirrored so its crests fall elsewhere, and the last band gets no outline because
        // drawWave skips a zero stroke alpha.
        drawWave(edge, tint, baseFraction = 0.62f, amplitudeFraction = 0.20f, flip = false, fillAlpha = 0.06f, strokeAlpha = 0.20f)
        drawWave(edge, tint, baseFraction = 0.46f, amplitudeFraction = 0.17f, flip = true, fillAlpha = 0.04f, strokeAlpha = 0.12f)
        drawWave(edge, tint, baseFraction = 0.30f, amplitudeFraction = 0.14f, flip = false, fillAlpha = 0.03f, strokeAlpha = 0.0f)
    }
}

/**
 * Builds one two-segment curve across the full width, fills the area between that curve and the
 * chosen edge, then optionally strokes the curve alone.
 */
private fun DrawScope.drawWave(
    edge: WaveEdge,
    tint: Color,
    baseFraction: Float,
    amplitudeFraction: Float,
    flip: Boolean,
    fillAlpha: Float,
    strokeAlpha: Float,
) {
    val w = size.width
    val h = size.height
    // Bands hang down from the top edge, or rise up from the bottom edge.
    val up = edge == WaveEdge.Top
    val bandBase = if (up) 0f else h
    // Offsets are measured from bandBase into the canvas. For example, with h=160 and baseFraction
    // 0.62, baseY is 99.2, so py(baseY) is 99.2 at the top edge or 60.8 at the bottom.
    val dir = if (up) 1f else -1f
    val baseY = h * baseFraction
    val amp = h * amplitudeFraction

    // When flip is set, x is mirrored about the width, so the same control points draw the wave
    // right to left.
    fun px(value: Float) = if (flip) w - value else value
    fun py(offset: Float) = bandBase + dir * offset

    val curve =
        Path().apply {
            moveTo(px(0f), py(baseY))
            // Subtracting amp pulls a point toward the band edge and adding it pushes the point
            // away. At h=160 and amplitudeFraction 0.20, amp is 32.
            cubicTo(
                px(w * 0.25f), py(baseY - amp),
                px(w * 0.50f), py(baseY + amp),
                px(w * 0.75f), py(baseY),
            )
            // This segment ends half an amplitude nearer the edge at the far side, so the band
            // narrows there.
            cubicTo(
                px(w * 0.90f), py(baseY - amp * 0.6f),
                px(w * 0.97f), py(baseY - amp * 0.4f),
                px(w), py(baseY - amp * 0.5f),
            )
        }

    // Filled band: curve plus two corners snapped to the band edge.
    val band =
        Path().apply {
            addPath(curve)
            // Through px, the two corners stay under the curve's ends even when flipped, where
            // px(w) is 0.
            lineTo(px(w), bandBase)
            lineTo(px(0f), bandBase)
            close()
        }
    drawPath(band, tint.copy(alpha = fillAlpha))

    if (strokeAlpha > 0f) {
        // The stroke width is 1.5dp converted to pixels. Only the curve is outlined, never the
        // straight edges of the band.
        drawPath(curve, tint.copy(alpha = strokeAlpha), style = Stroke(width = 1.5.dp.toPx(), cap = StrokeCap.Round))
    }
}

/**
 * Vector illustration of a chat bubble with three message dots.
 */
@Composable
fun ChatBubbleIllustration(modifier: Modifier = Modifier, size: Dp = 120.dp) {
    val ink = ColumbaPalette.Dark.card
    Canvas(modifier.size(size)) {
        val w = this.size.width
        val h = this.size.height
        val body =
            Path().apply {
                addRoundRect(
                    RoundRect(
                        left = w * 0.16f, top = h * 0.22f, right = w * 0.84f, bottom = h * 0.68f,
                        cornerRadius = CornerRadius(w * 0.14f),
                    ),
                )
            }
        val tail =
            Path().apply {
                moveTo(w * 0.30f, h * 0.62f)
                lineTo(w * 0.30f, h * 0.78f)
                lineTo(w * 0.45f, h * 0.66f)
                close()
            }
        // The tail's top (0.62h) lies inside the body (bottom 0.68h). The union turns them into
        // one outline, so the stroke draws no seam where they overlap.
        val bubble = Path.combine(PathOperation.Union, body, tail)
        drawPath(bubble, color = ink)
        drawPath(bubble, color = ink, style = Stroke(width = w * 0.015f, join = StrokeJoin.Round))
        val radius = w * 0.04f
        // The dots are centred at 0.45h, which is midway between the body's top (0.22h) and bottom
        // (0.68h).
        listOf(0.38f, 0.50f, 0.62f).forEach { fraction ->
            drawCircle(color = ColumbaPalette.accent, radius = radius, center = Offset(w * fraction, h * 0.45f))
        }
    }
}

/**
 * Relay avatar: black disc, three accent pips stacked vertically, and a relay badge overlapping
 * the top-right. [contentDescription] labels the badge for screen readers.
 */
@Composable
fun RelayAvatar(
    size: Dp,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    Box(modifier.size(size), contentAlignment = Alignment.TopStart) {
        Canvas(Modifier.fillMaxSize()) {
            // drawCircle centres on the canvas by default. Using half the width as the radius
            // assumes a square, which size(size) gives.
            val r = this.size.width / 2f
            drawCircle(color = Color.Black, radius = r)
            val dotR = this.size.width * 0.07f
            val cx = this.size.width * 0.5f
            // The pip y positions use the width as well, which matches the height on this square
            // canvas.
            listOf(0.32f, 0.5f, 0.68f).forEach { fy ->
                drawCircle(color = ColumbaPalette.accent, radius = dotR, center = Offset(cx, this.size.width * fy))
            }
        }
        // Offset past the bounds so the badge straddles the disc's top-right edge.
        val nudge = size * 0.06f
        // For size 48dp, the badge is about 20.2dp, the nudge is about 2.9dp, and the icon is
        // about 15.4dp. The offset moves only where the badge is drawn, not the parent's bounds.
        Box(
            Modifier
                .size(size * 0.42f)
                .align(Alignment.TopEnd)
                .offset(x = nudge, y = -nudge)
                .background(Color.White, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = ColumbaIcons.relay,
                contentDescription = contentDescription,
                modifier = Modifier.size(size * 0.32f),
                tint = Color.Black,
            )
        }
    }
}
