package network.columba.app.ui.components

import androidx.compose.ui.graphics.Color

/**
 * Preset color option.
 *
 * @property name Display name for the color
 * @property color The color value
 * @property hue Hue of the color
 * @property saturation Saturation of the color
 * @property lightness Lightness of the color
 */
private data class PresetColor(
    val name: String,
    val color: Color,
    val hue: Float,
    val saturation: Float,
    val lightness: Float,
)
