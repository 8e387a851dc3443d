/*
 * Checks how theme choices are saved and applied. Preset and mode identifiers must read back to
 * the same entries. A custom theme's preview must take each mode's colours from its own scheme.
 * ColumbaTheme must give MaterialTheme the preset's scheme for the mode, with SYSTEM following the
 * night qualifier. An icon name must map to its glyph string, and an unknown name must give null.
 */
package network.columba.app.ui.theme

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class ThemeTest {
    @Test
    fun savedIdentifiersComeBackAndUnknownModesFollowTheSystem() {
        // valueOf(identifier) giving back the same entry only holds while each preset's identifier
        // equals its enum name.
        PresetTheme.entries.forEach { assertSame(it, PresetTheme.valueOf(it.identifier)) }
        ThemeMode.entries.forEach { assertSame(it, ThemeMode.fromIdentifier(it.name)) }
        assertSame(ThemeMode.SYSTEM, ThemeMode.fromIdentifier(null))
        // "dark" is not an enum name (the names are upper case), so it falls back to SYSTEM just
        // as null does.
        assertSame(ThemeMode.SYSTEM, ThemeMode.fromIdentifier("dark"))
    }

    @Test
    fun customThemePreviewTakesTheSchemeOfTheMode() {
        val theme =
            CustomTheme(
                id = 1,
                displayName = "Mix",
                description = "",
                lightColorScheme = PresetTheme.OCEAN.getColorScheme(false),
                darkColorScheme = PresetTheme.FOREST.getColorScheme(true),
                baseTheme = PresetTheme.OCEAN,
            )
        // The light scheme comes from OCEAN and the dark scheme from FOREST. The dark preview must
        // therefore show FOREST's 80 tones, and the light preview OCEAN's 40 tones.
        assertEquals(Triple(forestGreen80, forestEmerald80, forestSage80), theme.getPreviewColors(true))
        assertEquals(Triple(oceanBlue40, oceanTeal40, oceanCyan40), theme.getPreviewColors(false))
    }

    @Test
    fun columbaThemeAppliesThePresetSchemeForTheMode() {
        // Each call builds a fresh activity and records the primary colour during composition.
        // Idling the main looper lets that composition run before the value is read.
        fun primaryIn(theme: AppTheme, mode: ThemeMode): Color {
            var primary = Color.Unspecified
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent { ColumbaTheme(theme, mode) { primary = MaterialTheme.colorScheme.primary } }
            shadowOf(Looper.getMainLooper()).idle()
            return primary
        }
        assertEquals(oceanBlue80, primaryIn(PresetTheme.OCEAN, ThemeMode.DARK))
        assertEquals(oceanBlue40, primaryIn(PresetTheme.OCEAN, ThemeMode.LIGHT))
        // Without a night qualifier, SYSTEM resolves to the light scheme.
        assertEquals(sunsetOrange40, primaryIn(PresetTheme.SUNSET, ThemeMode.SYSTEM))
        // The qualifier only affects activities built afterwards, so it must come after the light
        // SYSTEM check.
        RuntimeEnvironment.setQualifiers("+night")
        assertEquals(sunsetOrange80, primaryIn(PresetTheme.SUNSET, ThemeMode.SYSTEM))
    }

    @Test
    fun iconNameGivesItsGlyphInTheFont() {
        assertEquals("\uDB80\uDC04", MaterialDesignIcons.getCodepointOrNull("account")) // U+F0004
        // An unknown name gives null.
        assertNull(MaterialDesignIcons.getCodepointOrNull("no-such-icon"))
    }
}
