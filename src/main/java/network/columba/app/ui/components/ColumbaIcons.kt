package network.columba.app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/**
 * Line icon set — every icon except [infoBadge] is drawn in BLACK ink on a
 * transparent 24dp canvas. Because they carry no colour, they tint to
 * whatever `tint` they are rendered with.
 *
 * Strokes use round caps and round JOINS.
 *
 * Coordinates are authored on a 24×24 grid.
 */
object ColumbaIcons {

    private val Ink = SolidColor(Color.Black)

    /**
     * The viewport matches the 24dp default size, so one grid unit is one dp.
     */
    private fun icon(name: String, block: ImageVector.Builder.() -> Unit): ImageVector =
        ImageVector.Builder(
            name = name,
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply(block).build()

    /**
     * This is a stroke with no fill, so closed outlines drawn here stay hollow.
     */
    private fun ImageVector.Builder.line(
        strokeWidth: Float = 1.5f,
        pathData: androidx.compose.ui.graphics.vector.PathBuilder.() -> Unit,
    ): ImageVector.Builder = addPath(
        pathData = androidx.compose.ui.graphics.vector.PathBuilder().apply(pathData).nodes,
        stroke = Ink,
        strokeLineWidth = strokeWidth,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round,
    )

    /**
     * This is a fill with no stroke. Its edges are not widened by any line width.
     */
    private fun ImageVector.Builder.solid(
        evenOdd: Boolean = false,
        pathData: androidx.compose.ui.graphics.vector.PathBuilder.() -> Unit,
    ): ImageVector.Builder = addPath(
        pathData = androidx.compose.ui.graphics.vector.PathBuilder().apply(pathData).nodes,
        fill = Ink,
        pathFillType = if (evenOdd) PathFillType.EvenOdd else PathFillType.NonZero,
    )

    // Full circle as two half-circle arcs.
    private fun PathBuilder.circle(cx: Float, cy: Float, r: Float) {
        val left = cx - r
        moveTo(left, cy)
        // A single arcTo whose end point equals its start draws nothing, so the circle is split at
        // the opposite point: circle(12f, 12f, 3f) runs (9, 12) → (15, 12) → (9, 12).
        arcTo(r, r, 0f, true, false, cx + r, cy)
        arcTo(r, r, 0f, true, false, left, cy)
        close()
    }

    // Five-point star: ten vertices alternating outer and inner radius,
    // starting straight up.
    private fun PathBuilder.star(cx: Float, cy: Float, outer: Float, inner: Float) {
        for (i in 0 until 10) {
            // Vertex i sits at i·36° − 90°. In this y-down viewport −90° points straight up, so
            // star(12f, 12.4f, 7.5f, 3.3f) starts at (12, 4.9). Even i take the outer radius and
            // odd i the inner one.
            val a = Math.toRadians((i * 36 - 90).toDouble())
            val r = if (i % 2 == 0) outer else inner
            val x = cos(a).toFloat() * r + cx
            val y = r * sin(a).toFloat() + cy
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }

    // --- navigation ------------------------------------------------------

    val chatOutline: ImageVector by lazy {
        icon("ColumbaChatOutline") {
            // Rounded speech bubble with a tail at the bottom left.
            line(1.5f) {
                moveTo(6f, 3f)
                horizontalLineTo(18f)
                arcTo(3.5f, 3.5f, 0f, false, true, 21.5f, 6.5f)
                verticalLineTo(14f)
                arcTo(3.5f, 3.5f, 0f, false, true, 18f, 17.5f)
                horizontalLineTo(11.5f)
                // The tail goes down to (7.5, 21) and straight back up to the bubble's bottom
                // edge.
                lineTo(7.5f, 21f)
                verticalLineTo(17.5f)
                horizontalLineTo(6f)
                arcTo(3.5f, 3.5f, 0f, false, true, 2.5f, 14f)
                verticalLineTo(6.5f)
                arcTo(3.5f, 3.5f, 0f, false, true, 6f, 3f)
                close()
            }
            // Three message lines, the last one shorter.
            line(1.5f) {
                moveTo(7.5f, 7.2f)
                horizontalLineTo(16.5f)
                moveTo(7.5f, 10.3f)
                horizontalLineTo(16.5f)
                moveTo(7.5f, 13.4f)
                horizontalLineTo(12.5f)
            }
        }
    }

    /**
     * Each lazy icon is built on first access and then reused.
     */
    val users: ImageVector by lazy {
        icon("ColumbaUsers") {
            // Two people in solid ink.
            //
            // Front figure: head and shoulders.
            solid {
                circle(9f, 8f, 3f)
                moveTo(3f, 19.5f)
                curveTo(3f, 16.2f, 5.7f, 14f, 9f, 14f)
                curveTo(12.3f, 14f, 15f, 16.2f, 15f, 19.5f)
                close()
            }
            // Back-right figure.
            solid {
                circle(16.7f, 8.6f, 2.5f)
                moveTo(16.6f, 14f)
                curveTo(19.3f, 14f, 21f, 15.9f, 21f, 18.5f)
                lineTo(21f, 19.5f)
                lineTo(17.4f, 19.5f)
                curveTo(17.4f, 17.6f, 17.2f, 15.6f, 16.6f, 14f)
                close()
            }
        }
    }

    val user: ImageVector by lazy {
        icon("ColumbaUser") {
            // One solid figure.
            solid {
                circle(12f, 8f, 3.5f)
                moveTo(5f, 20f)
                curveTo(5f, 16.4f, 8f, 14f, 12f, 14f)
                curveTo(16f, 14f, 19f, 16.4f, 19f, 20f)
                close()
            }
        }
    }

    val gear: ImageVector by lazy {
        icon("ColumbaGear") {
            // An 8-tooth gear: the outer ring is drawn as tooth + root
            // segments around the circle, then the inner hub.
            line(1.5f) {
                val teeth = 8
                val outer = 7.6f
                // `inner` (9.6) is the larger radius and holds the tooth tips. `outer` (7.6) is
                // the root circle the arcs run along.
                val inner = 9.6f
                val c = 12f
                run {
                    // 45° is 360° / 8. It is not derived from `teeth`, so changing the tooth count
                    // also needs a new step.
                    val step = Math.toRadians(45.0)
                    val toothHalf = Math.toRadians(8.0)
                    // A tooth spans ±8° at the tip and ±12° at the root, which gives sloped
                    // flanks. The root arc between teeth is 45° − 2·12° = 21°.
                    val rootHalf = Math.toRadians(12.0)
                    for (i in 0 until teeth) {
                        val base = i * step - Math.PI / 2
                        // root → tooth tip → tooth tip → root, then arc along the root circle
                        val a0 = base - rootHalf
                        fun x(r: Float, a: Double) = c + r * cos(a).toFloat()
                        fun y(r: Float, a: Double) = c + r * sin(a).toFloat()
                        if (i == 0) moveTo(x(outer, a0), y(outer, a0))
                        lineTo(x(inner, base - toothHalf), y(inner, base - toothHalf))
                        lineTo(x(inner, base + toothHalf), y(inner, base + toothHalf))
                        lineTo(x(outer, base + rootHalf), y(outer, base + rootHalf))
                        val a1 = base + step - rootHalf
                        // Each root arc ends at the next tooth's a0, so later teeth never need a
                        // moveTo. The last arc ends at −102°, which is the first a0, so close()
                        // adds no visible edge.
                        arcTo(outer, outer, 0f, false, true, x(outer, a1), y(outer, a1))
                    }
                    close()
                }
            }
            line(1.5f) { circle(12f, 12f, 3f) }
        }
    }

    // --- status ----------------------------------------------------------

    val check: ImageVector by lazy {
        icon("ColumbaCheck") {
            line(1.8f) {
                moveTo(5f, 12.5f)
                lineTo(9.8f, 17.3f)
                lineTo(19f, 7.2f)
            }
        }
    }

    val mic: ImageVector by lazy {
        icon("ColumbaMic") {
            line(1.5f) {
                // Capsule
                moveTo(12f, 2.8f)
                arcTo(3f, 3f, 0f, false, true, 15f, 5.8f)
                verticalLineTo(11f)
                arcTo(3f, 3f, 0f, false, true, 9f, 11f)
                verticalLineTo(5.8f)
                arcTo(3f, 3f, 0f, false, true, 12f, 2.8f)
                close()
            }
            line(1.5f) {
                moveTo(5.5f, 10.5f)
                // The radius is 6.5 and the chord is 13, so this is an exact half circle bulging
                // downward. Its lowest point, y = 17, is where the stand starts.
                arcTo(6.5f, 6.5f, 0f, false, false, 18.5f, 10.5f)
                moveTo(12f, 17f)
                verticalLineTo(21f)
            }
        }
    }

    val search: ImageVector by lazy {
        icon("ColumbaSearch") {
            line(1.6f) {
                circle(10.5f, 10.5f, 6f)
                // The handle starts just outside the lens rim, whose 45° point is 10.5 + 6·0.707 ≈
                // 14.74.
                moveTo(15f, 15f)
                lineTo(20f, 20f)
            }
        }
    }

    val qrCode: ImageVector by lazy {
        icon("ColumbaQrCode") {
            // QR glyph: three rounded finder patterns plus filled cells.
            line(1.4f) {
                // Finder patterns.
                for ((ox, oy) in listOf(3.5f to 3.5f, 14f to 3.5f, 3.5f to 14f)) {
                    moveTo(ox + 1.5f, oy)
                    horizontalLineTo(ox + 5f)
                    arcTo(1.5f, 1.5f, 0f, false, true, ox + 6.5f, oy + 1.5f)
                    verticalLineTo(oy + 5f)
                    arcTo(1.5f, 1.5f, 0f, false, true, ox + 5f, oy + 6.5f)
                    horizontalLineTo(ox + 1.5f)
                    arcTo(1.5f, 1.5f, 0f, false, true, ox, oy + 5f)
                    verticalLineTo(oy + 1.5f)
                    arcTo(1.5f, 1.5f, 0f, false, true, ox + 1.5f, oy)
                    close()
                }
            }
            // Finder centres and a block of data cells.
            solid {
                // The 2×2 centres sit in the middle of each 6.5 finder, at 3.5 + (6.5 − 2) / 2 =
                // 5.75 and 14 + 2.25 = 16.25.
                for ((ox, oy) in listOf(5.75f to 5.75f, 16.25f to 5.75f, 5.75f to 16.25f)) {
                    moveTo(ox, oy)
                    horizontalLineTo(ox + 2f)
                    verticalLineTo(oy + 2f)
                    horizontalLineTo(ox)
                    close()
                }
                // The 2.5 cells leave a gap of 2 between them, and the last cell ends at 21.
                for ((ox, oy) in listOf(14f to 14f, 18.5f to 14f, 14f to 18.5f, 18.5f to 18.5f)) {
                    moveTo(ox, oy)
                    horizontalLineTo(ox + 2.5f)
                    verticalLineTo(oy + 2.5f)
                    horizontalLineTo(ox)
                    close()
                }
            }
        }
    }

    val plus: ImageVector by lazy {
        icon("ColumbaPlus") { line(1.8f) { moveTo(12f, 5f); verticalLineTo(19f); moveTo(5f, 12f); horizontalLineTo(19f) } }
    }

    val relay: ImageVector by lazy {
        icon("ColumbaRelay") {
            // Hub and spokes — relay = a node reaching other nodes.
            val spokes = listOf(-90.0, -18.0, 54.0, 126.0, 198.0)
            solid { circle(12f, 12f, 2.4f) }
            line(1.2f) {
                for (deg in spokes) {
                    val a = Math.toRadians(deg)
                    val tipX = 12f + 8.6f * cos(a).toFloat()
                    val tipY = 12f + 8.6f * sin(a).toFloat()
                    circle(tipX, tipY, 2f)
                    // The spoke runs from 3.4 to 6.6 from the centre. That leaves a 1.0 gap around
                    // the 2.4 hub, and the spoke ends on the rim of the tip circle (8.6 − 2). The
                    // tip circles reach 10.6 from the centre, which is still inside the 24 grid.
                    moveTo(12f + 3.4f * cos(a).toFloat(), 12f + 3.4f * sin(a).toFloat())
                    lineTo(12f + 6.6f * cos(a).toFloat(), 12f + 6.6f * sin(a).toFloat())
                }
            }
        }
    }

    /** Filled five-point star. */
    val starFilled: ImageVector by lazy {
        icon("ColumbaStarFilled") {
            solid { star(12f, 12.4f, 7.5f, 3.3f) }
        }
    }

    val starOutline: ImageVector by lazy {
        icon("ColumbaStarOutline") {
            // Same silhouette as [starFilled].
            line(1.2f) { star(12f, 12.4f, 7.5f, 3.3f) }
        }
    }

    val radio: ImageVector by lazy {
        icon("ColumbaRadio") {
            // Solid centre dot.
            solid { circle(12f, 12f, 1.7f) }
            line(1.4f) {
                // Two pairs of concentric arcs, one on each side of the dot.
                for (radius in listOf(4.6f, 8f)) {
                    // The sweep-true arcs from (12+k, 12−k) to (12+k, 12+k) cover a quarter circle
                    // through the right side, and the mirrored call covers the left side. For
                    // radius 8, k ≈ 5.66.
                    val k = 0.7071f * radius // radius · cos(45°)
                    // Right arc: from upper-right to lower-right.
                    moveTo(12f + k, 12f - k)
                    arcTo(radius, radius, 0f, false, true, 12f + k, 12f + k)
                    // Left arc: from lower-left to upper-left.
                    moveTo(12f - k, 12f + k)
                    arcTo(radius, radius, 0f, false, true, 12f - k, 12f - k)
                }
            }
        }
    }

    val shield: ImageVector by lazy {
        icon("ColumbaShield") {
            line(1.6f) {
                moveTo(12f, 3f)
                lineTo(19f, 5.8f)
                verticalLineTo(11.5f)
                curveTo(19f, 15.6f, 16.2f, 19f, 12f, 21f)
                curveTo(7.8f, 19f, 5f, 15.6f, 5f, 11.5f)
                verticalLineTo(5.8f)
                close()
            }
        }
    }

    val bell: ImageVector by lazy {
        icon("ColumbaBell") {
            line(1.5f) {
                moveTo(12f, 3f)
                verticalLineTo(4.8f)
                moveTo(5.5f, 17f)
                lineTo(7f, 15.2f)
                verticalLineTo(10.5f)
                curveTo(7f, 7.7f, 9.2f, 5.5f, 12f, 5.5f)
                curveTo(14.8f, 5.5f, 17f, 7.7f, 17f, 10.5f)
                verticalLineTo(15.2f)
                lineTo(18.5f, 17f)
                close()
                moveTo(10f, 19.5f)
                // With sweep false this arc bulges downward below the rim closed just above.
                arcTo(2f, 2f, 0f, false, false, 14f, 19.5f)
            }
        }
    }

    /**
     * The neutral "about this address" mark: an orange disc with a white
     * 'i'. Unlike the other icons it carries its own colours.
     */
    val infoBadge: ImageVector by lazy {
        icon("ColumbaInfoBadge") {
            // addPath is called directly because line and solid always paint with Ink. This badge
            // needs orange and white.
            addPath(
                pathData = PathBuilder().apply { circle(12f, 12f, 10f) }.nodes,
                fill = SolidColor(Color(0xFFFF8500)),
            )
            // The dot of the 'i'.
            addPath(
                pathData = PathBuilder().apply { circle(12f, 7.7f, 1.3f) }.nodes,
                fill = SolidColor(Color.White),
            )
            // The stem of the 'i'.
            addPath(
                pathData = PathBuilder().apply {
                    moveTo(12f, 11.3f)
                    verticalLineTo(17f)
                }.nodes,
                stroke = SolidColor(Color.White),
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
            )
        }
    }

    val paperPlane: ImageVector by lazy {
        icon("ColumbaPaperPlane") {
            // Outline of the plane, then the crease and the tail fold.
            line(1.5f) {
                moveTo(21f, 3f)          // the tip
                lineTo(3f, 10.2f)        // far corner of one wing
                lineTo(9.8f, 13.2f)      // the centre spine / fold junction
                lineTo(12.8f, 21f)       // far corner of the other wing
                close()
                moveTo(9.8f, 13.2f)      // ...and the crease, junction to tip
                lineTo(21f, 3f)
                moveTo(9.8f, 13.2f)      // the second edge, down to the tail fold
                lineTo(10.2f, 17.4f)
            }
        }
    }

    // --- disclosure chevrons ---------------------------------------------

    /** Down chevron. */
    val chevronDown: ImageVector by lazy {
        icon("ColumbaChevronDown") { line(1.6f) { moveTo(6f, 9.5f); lineTo(12f, 15.5f); lineTo(18f, 9.5f) } }
    }

    val chevronUp: ImageVector by lazy {
        icon("ColumbaChevronUp") { line(1.6f) { moveTo(6f, 14.5f); lineTo(12f, 8.5f); lineTo(18f, 14.5f) } }
    }
}
