package network.columba.app.ui.components

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import network.columba.app.R
import network.columba.app.ui.theme.MaterialDesignIcons

private val MdiFont = FontFamily(Font(R.font.materialdesignicons))

/**
 * Profile icon display using the Material Design Icons font.
 *
 * Renders a colored circle with an MDI icon, or falls back to Identicon when no icon data is set
 * or the icon name is unknown.
 *
 * @param iconName Material Design Icons name, or null for identicon fallback
 * @param foregroundColor Hex color string for the icon glyph (e.g. "FFFFFF")
 * @param backgroundColor Hex color string for the circle background (e.g. "1E88E5")
 * @param size Size of the icon circle
 * @param fallbackHash Hash bytes for identicon when no icon is set
 * @param modifier Modifier for the icon
 */
@Composable
fun ProfileIcon(
    iconName: String?,
    foregroundColor: String?,
    backgroundColor: String?,
    size: Dp,
    fallbackHash: ByteArray,
    modifier: Modifier = Modifier,
) {
    // All three fields are required to draw the icon; any null shows the identicon.
    if (iconName == null || foregroundColor == null || backgroundColor == null) {
        Identicon(hash = fallbackHash, size = size, modifier = modifier)
        return
    }

    val codepoint = MaterialDesignIcons.getCodepointOrNull(iconName)
    // An unknown icon name would render no glyph, so the identicon is used instead.
    if (codepoint == null) {
        Identicon(hash = fallbackHash, size = size, modifier = modifier)
        return
    }

    // Stored colors lack the leading "#". A malformed value makes parseColor throw, so it falls
    // back to white instead of failing to render.
    val fg =
        try {
            Color(AndroidColor.parseColor("#$foregroundColor"))
        } catch (_: IllegalArgumentException) {
            Color.White
        }
    val bg =
        try {
            Color(AndroidColor.parseColor("#$backgroundColor"))
        } catch (_: IllegalArgumentException) {
            Color.Gray
        }

    // Glyph is 60% of the circle, e.g. a 40dp circle gives 24dp. toSp divides by the font scale,
    // so the glyph keeps that size at any font scale.
    val iconSize: TextUnit = with(LocalDensity.current) { (size * 0.6f).toSp() }
    val description = stringResource(R.string.profile_icon_description)

    Box(
        modifier =
            modifier
                .size(size)
                .clip(CircleShape)
                .background(bg)
                .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = codepoint,
            color = fg,
            fontSize = iconSize,
            fontFamily = MdiFont,
        )
    }
}
