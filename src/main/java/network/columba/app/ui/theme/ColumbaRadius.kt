/*
 * Three fixed corner radii in dp, rising from 8 to 16.
 */
package network.columba.app.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Brand corner radii.
 */
object ColumbaRadius {
    val Small = 8.dp
    val Medium = 12.dp
    val Large = 16.dp
}
