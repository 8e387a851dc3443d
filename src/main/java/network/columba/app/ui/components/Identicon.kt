package network.columba.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * A symmetric 5×5 pattern derived from [hash] in a circle: the first three bytes pick the colour,
 * the following bits the filled cells of the left half, mirrored to the right.
 */
@Composable
fun Identicon(
    hash: ByteArray,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    val byte = { i: Int -> if (hash.isEmpty()) 0 else hash[i % hash.size].toInt() and 0xff }
    val color = Color(red = byte(0), green = byte(1), blue = byte(2))
    Canvas(modifier = modifier.size(size).clip(CircleShape).background(color.copy(alpha = 0.15f))) {
        // The pattern sits inside the circle's inscribed square.
        val inset = this.size.width * 0.15f
        val cell = (this.size.width - 2 * inset) / GRID
        for (row in 0 until GRID) {
            for (col in 0 until (GRID + 1) / 2) {
                val bit = row * 3 + col
                if ((byte(3 + bit / 8) shr (bit % 8)) and 1 == 1) {
                    listOf(col, GRID - 1 - col).distinct().forEach {
                        drawRect(color, Offset(inset + it * cell, inset + row * cell), Size(cell, cell))
                    }
                }
            }
        }
    }
}

private const val GRID = 5
