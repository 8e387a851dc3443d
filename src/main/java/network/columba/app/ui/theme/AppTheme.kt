/*
 * Defines the theme contract and the seven built-in themes that fulfil it. Fourteen private
 * top-level ColorScheme values, a dark and a light one per theme, are built once when this file's
 * top-level properties are initialised. Each PresetTheme constant holds one pair of them.
 * getColorScheme picks from that pair by the dark flag, and getPreviewColors reads three roles
 * from whatever getColorScheme returns, so a preview always matches the applied scheme. Any role a
 * scheme does not name takes the default of darkColorScheme or lightColorScheme. Ocean, Forest,
 * Sunset and Monochrome name only eleven roles each, so their background and surface colors are
 * those defaults.
 */
package network.columba.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Interface that all theme implementations (presets and custom) must implement.
 * Provides a common contract for theme identification, color scheme generation,
 * and preview colors.
 */
interface AppTheme {
    /** Stable string identifier of the theme. */
    val identifier: String

    /** Returns the Material 3 [ColorScheme] for the given dark/light mode. */
    fun getColorScheme(isDarkTheme: Boolean): ColorScheme

    /** Returns (primary, secondary, tertiary) preview colors. */
    fun getPreviewColors(isDarkTheme: Boolean): Triple<Color, Color, Color>
}

/**
 * Vibrant dark maps the brand palette onto Material roles. accent fills primary, tertiary and
 * inversePrimary, with black Dark.background as the text on it. The container roles and
 * surfaceVariant use Dark.card. The surface-container ladder runs background, surface, surface,
 * surface, card from Lowest to Highest, so higher containers get lighter (000000, 1A1A1A, 2A2A2A).
 * danger serves as both error and errorContainer, with textPrimary on top. The light twin below
 * mirrors this with Light colors, except that scrim still uses Dark.background and the text on
 * accent is Light.textPrimary.
 */
private val vibrantDarkScheme =
    darkColorScheme(
        primary = ColumbaPalette.accent,
        onPrimary = ColumbaPalette.Dark.background,
        primaryContainer = ColumbaPalette.Dark.card,
        onPrimaryContainer = ColumbaPalette.Dark.textPrimary,
        inversePrimary = ColumbaPalette.accent,
        secondary = ColumbaPalette.Dark.textSecondary,
        onSecondary = ColumbaPalette.Dark.background,
        secondaryContainer = ColumbaPalette.Dark.card,
        onSecondaryContainer = ColumbaPalette.Dark.textPrimary,
        tertiary = ColumbaPalette.accent,
        onTertiary = ColumbaPalette.Dark.background,
        tertiaryContainer = ColumbaPalette.Dark.card,
        onTertiaryContainer = ColumbaPalette.Dark.textPrimary,
        background = ColumbaPalette.Dark.background,
        onBackground = ColumbaPalette.Dark.textPrimary,
        surface = ColumbaPalette.Dark.surface,
        onSurface = ColumbaPalette.Dark.textPrimary,
        surfaceVariant = ColumbaPalette.Dark.card,
        onSurfaceVariant = ColumbaPalette.Dark.textSecondary,
        surfaceTint = ColumbaPalette.Dark.surface,
        inverseSurface = ColumbaPalette.Dark.textPrimary,
        inverseOnSurface = ColumbaPalette.Dark.background,
        error = ColumbaPalette.danger,
        onError = ColumbaPalette.Dark.textPrimary,
        errorContainer = ColumbaPalette.danger,
        onErrorContainer = ColumbaPalette.Dark.textPrimary,
        outline = ColumbaPalette.Dark.outline,
        outlineVariant = ColumbaPalette.Dark.outline,
        scrim = ColumbaPalette.Dark.background,
        surfaceDim = ColumbaPalette.Dark.background,
        surfaceBright = ColumbaPalette.Dark.card,
        surfaceContainerLowest = ColumbaPalette.Dark.background,
        surfaceContainerLow = ColumbaPalette.Dark.surface,
        surfaceContainer = ColumbaPalette.Dark.surface,
        surfaceContainerHigh = ColumbaPalette.Dark.surface,
        surfaceContainerHighest = ColumbaPalette.Dark.card,
    )

// Vibrant Light Color Scheme
private val vibrantLightScheme =
    lightColorScheme(
        primary = ColumbaPalette.accent,
        onPrimary = ColumbaPalette.Light.textPrimary,
        primaryContainer = ColumbaPalette.Light.card,
        onPrimaryContainer = ColumbaPalette.Light.textPrimary,
        inversePrimary = ColumbaPalette.accent,
        secondary = ColumbaPalette.Light.textSecondary,
        onSecondary = ColumbaPalette.Light.background,
        secondaryContainer = ColumbaPalette.Light.card,
        onSecondaryContainer = ColumbaPalette.Light.textPrimary,
        tertiary = ColumbaPalette.accent,
        onTertiary = ColumbaPalette.Light.textPrimary,
        tertiaryContainer = ColumbaPalette.Light.card,
        onTertiaryContainer = ColumbaPalette.Light.textPrimary,
        background = ColumbaPalette.Light.background,
        onBackground = ColumbaPalette.Light.textPrimary,
        surface = ColumbaPalette.Light.surface,
        onSurface = ColumbaPalette.Light.textPrimary,
        surfaceVariant = ColumbaPalette.Light.card,
        onSurfaceVariant = ColumbaPalette.Light.textSecondary,
        surfaceTint = ColumbaPalette.Light.surface,
        inverseSurface = ColumbaPalette.Light.textPrimary,
        inverseOnSurface = ColumbaPalette.Light.background,
        error = ColumbaPalette.danger,
        onError = ColumbaPalette.Light.background,
        errorContainer = ColumbaPalette.danger,
        onErrorContainer = ColumbaPalette.Light.background,
        outline = ColumbaPalette.Light.outline,
        outlineVariant = ColumbaPalette.Light.outline,
        scrim = ColumbaPalette.Dark.background,
        surfaceDim = ColumbaPalette.Light.surface,
        surfaceBright = ColumbaPalette.Light.background,
        surfaceContainerLowest = ColumbaPalette.Light.background,
        surfaceContainerLow = ColumbaPalette.Light.surface,
        surfaceContainer = ColumbaPalette.Light.surface,
        surfaceContainerHigh = ColumbaPalette.Light.surface,
        surfaceContainerHighest = ColumbaPalette.Light.card,
    )

// Ocean Dark Color Scheme
private val oceanDarkScheme =
    darkColorScheme(
        primary = oceanBlue80,
        onPrimary = oceanOnPrimary80,
        primaryContainer = oceanContainer80,
        onPrimaryContainer = oceanOnContainer80,
        secondary = oceanTeal80,
        onSecondary = oceanOnSecondary80,
        tertiary = oceanCyan80,
        onTertiary = oceanOnTertiary80,
        surfaceVariant = oceanSurface80,
        outline = oceanOutline80,
        outlineVariant = oceanOutline80,
    )

// Ocean Light Color Scheme
private val oceanLightScheme =
    lightColorScheme(
        primary = oceanBlue40,
        onPrimary = Color.White,
        primaryContainer = oceanContainer40,
        onPrimaryContainer = oceanOnContainer40,
        secondary = oceanTeal40,
        onSecondary = Color.White,
        tertiary = oceanCyan40,
        onTertiary = Color.White,
        surfaceVariant = oceanSurface40,
        outline = oceanOutline40,
        outlineVariant = oceanOutline40,
    )

// Forest Dark Color Scheme
private val forestDarkScheme =
    darkColorScheme(
        primary = forestGreen80,
        onPrimary = forestOnPrimary80,
        primaryContainer = forestContainer80,
        onPrimaryContainer = forestOnContainer80,
        secondary = forestEmerald80,
        onSecondary = forestOnSecondary80,
        tertiary = forestSage80,
        onTertiary = forestOnTertiary80,
        surfaceVariant = forestSurface80,
        outline = forestOutline80,
        outlineVariant = forestOutline80,
    )

// Forest Light Color Scheme
private val forestLightScheme =
    lightColorScheme(
        primary = forestGreen40,
        onPrimary = Color.White,
        primaryContainer = forestContainer40,
        onPrimaryContainer = forestOnContainer40,
        secondary = forestEmerald40,
        onSecondary = Color.White,
        tertiary = forestSage40,
        onTertiary = Color.White,
        surfaceVariant = forestSurface40,
        outline = forestOutline40,
        outlineVariant = forestOutline40,
    )

// Sunset Dark Color Scheme
private val sunsetDarkScheme =
    darkColorScheme(
        primary = sunsetOrange80,
        onPrimary = sunsetOnPrimary80,
        primaryContainer = sunsetContainer80,
        onPrimaryContainer = sunsetOnContainer80,
        secondary = sunsetRed80,
        onSecondary = sunsetOnSecondary80,
        tertiary = sunsetCoral80,
        onTertiary = sunsetOnTertiary80,
        surfaceVariant = sunsetSurface80,
        outline = sunsetOutline80,
        outlineVariant = sunsetOutline80,
    )

// Sunset Light Color Scheme
private val sunsetLightScheme =
    lightColorScheme(
        primary = sunsetOrange40,
        onPrimary = Color.White,
        primaryContainer = sunsetContainer40,
        onPrimaryContainer = sunsetOnContainer40,
        secondary = sunsetRed40,
        onSecondary = Color.White,
        tertiary = sunsetCoral40,
        onTertiary = Color.White,
        surfaceVariant = sunsetSurface40,
        outline = sunsetOutline40,
        outlineVariant = sunsetOutline40,
    )

// Monochrome Dark Color Scheme
private val monochromeDarkScheme =
    darkColorScheme(
        primary = monoGray80,
        onPrimary = monoOnPrimary80,
        primaryContainer = monoContainer80,
        onPrimaryContainer = monoOnContainer80,
        secondary = monoSlate80,
        onSecondary = monoOnSecondary80,
        tertiary = monoCharcoal80,
        onTertiary = monoOnTertiary80,
        surfaceVariant = monoSurface80,
        outline = monoOutline80,
        outlineVariant = monoOutline80,
    )

// Monochrome Light Color Scheme
private val monochromeLightScheme =
    lightColorScheme(
        primary = monoGray40,
        onPrimary = Color.White,
        primaryContainer = monoContainer40,
        onPrimaryContainer = monoOnContainer40,
        secondary = monoSlate40,
        onSecondary = Color.White,
        tertiary = monoCharcoal40,
        onTertiary = Color.White,
        surfaceVariant = monoSurface40,
        outline = monoOutline40,
        outlineVariant = monoOutline40,
    )

// OLED Black Dark Color Scheme
private val oledBlackDarkScheme =
    darkColorScheme(
        // Primary
        primary = oledPrimary80,
        onPrimary = oledOnPrimary80,
        primaryContainer = oledContainer80,
        onPrimaryContainer = oledOnContainer80,
        // Secondary
        secondary = oledSecondary80,
        onSecondary = oledOnSecondary80,
        // Tertiary
        tertiary = oledTertiary80,
        onTertiary = oledOnTertiary80,
        // Backgrounds and surfaces
        background = oledSurfaceDim80,
        onBackground = oledOnSurface80,
        surface = oledSurfaceDim80,
        onSurface = oledOnSurface80,
        surfaceVariant = oledSurface80,
        onSurfaceVariant = oledOnSurface80,
        surfaceTint = oledPrimary80,
        // Surface container hierarchy
        surfaceDim = oledSurfaceDim80,
        surfaceBright = oledSurfaceBright80,
        surfaceContainerLowest = oledSurfaceContainerLowest80,
        surfaceContainerLow = oledSurfaceContainerLow80,
        surfaceContainer = oledSurfaceContainer80,
        surfaceContainerHigh = oledSurfaceContainerHigh80,
        surfaceContainerHighest = oledSurfaceContainerHighest80,
    )

// OLED Black Light Color Scheme
private val oledBlackLightScheme =
    lightColorScheme(
        // Primary
        primary = oledPrimary40,
        onPrimary = Color.White,
        primaryContainer = oledContainer40,
        onPrimaryContainer = oledOnContainer40,
        // Secondary
        secondary = oledSecondary40,
        onSecondary = Color.White,
        secondaryContainer = oledSecondaryContainer40,
        onSecondaryContainer = oledOnSecondaryContainer40,
        // Tertiary
        tertiary = oledTertiary40,
        onTertiary = Color.White,
        // Backgrounds and surfaces
        background = oledSurface40,
        onBackground = oledOnContainer40,
        surface = oledSurface40,
        onSurface = oledOnContainer40,
        surfaceVariant = oledContainer40,
        onSurfaceVariant = oledOnContainer40,
        outline = oledOutline40,
    )

// Expressive Dark Color Scheme - Purple Primary with Mauve Secondary and Sage Tertiary
private val expressiveDarkScheme =
    darkColorScheme(
        // Primary - Purple
        primary = expressivePurple80,
        onPrimary = expressiveOnPrimary80,
        primaryContainer = expressiveContainer80,
        onPrimaryContainer = expressiveOnContainer80,
        // Secondary - Mauve
        secondary = expressiveMauve80,
        onSecondary = expressiveOnSecondary80,
        secondaryContainer = expressiveSecondaryContainer80,
        onSecondaryContainer = expressiveOnSecondaryContainer80,
        // Tertiary - Sage
        tertiary = expressiveSage80,
        onTertiary = expressiveOnTertiary80,
        tertiaryContainer = expressiveTertiaryContainer80,
        onTertiaryContainer = expressiveOnTertiaryContainer80,
        // Error colors
        error = expressiveError80,
        onError = Color.Black,
        // Surface colors
        background = expressiveSurfaceDim80,
        onBackground = expressiveOnSurface80,
        surface = expressiveSurfaceDim80,
        onSurface = expressiveOnSurface80,
        surfaceVariant = expressiveSurface80,
        onSurfaceVariant = expressiveOnSurface80,
        surfaceTint = expressivePurple80,
        outline = expressiveOutline80,
        outlineVariant = expressiveOutline80,
        // Surface container hierarchy
        surfaceBright = expressiveSurfaceBright80,
        surfaceContainer = expressiveSurfaceContainer80,
        surfaceContainerHigh = expressiveSurfaceContainerHigh80,
        surfaceContainerHighest = expressiveSurfaceContainerHighest80,
        surfaceContainerLow = expressiveSurfaceContainerLow80,
        surfaceContainerLowest = expressiveSurfaceContainerLowest80,
        surfaceDim = expressiveSurfaceDim80,
    )

// Expressive Light Color Scheme - Purple Primary with Mauve Secondary and Sage Tertiary
private val expressiveLightScheme =
    lightColorScheme(
        // Primary - Purple
        primary = expressivePurple40,
        onPrimary = Color.White,
        primaryContainer = expressiveContainer40,
        onPrimaryContainer = expressiveOnContainer40,
        // Secondary - Mauve
        secondary = expressiveMauve40,
        onSecondary = Color.White,
        secondaryContainer = expressiveSecondaryContainer40,
        onSecondaryContainer = expressiveOnSecondaryContainer40,
        // Tertiary - Sage
        tertiary = expressiveSage40,
        onTertiary = Color.White,
        tertiaryContainer = expressiveSage40,
        onTertiaryContainer = Color.White,
        // Error colors
        error = Color(0xFFBA1A1A),
        onError = Color.White,
        // Surface colors
        background = expressiveSurface40,
        onBackground = expressiveOnContainer40,
        surface = expressiveSurface40,
        onSurface = expressiveOnContainer40,
        surfaceVariant = expressiveContainer40,
        onSurfaceVariant = expressiveOnContainer40,
        surfaceTint = expressivePurple40,
        outline = expressiveOutline40,
        outlineVariant = expressiveOutline40,
    )

/**
 * The built-in themes, each a dark and a light scheme from above. The identifier is the constant's
 * name, so renaming a constant changes what a saved theme preference refers to.
 */
enum class PresetTheme(
    private val darkScheme: ColorScheme,
    private val lightScheme: ColorScheme,
) : AppTheme {
    // Each constant passes its dark scheme first and its light scheme second. Both parameters have
    // the same type, so swapping them compiles and silently inverts the modes. Declaration order
    // fixes ordinal and the order of entries, from VIBRANT at 0 to EXPRESSIVE at 6. Anything
    // stored or indexed by position shifts if constants are reordered or inserted; anything keyed
    // by identifier does not. OLED_BLACK and EXPRESSIVE set the full surface-container ladder only
    // in their dark schemes; their light schemes leave it to lightColorScheme defaults. The
    // semicolon after the list is required because members follow it.
    VIBRANT(vibrantDarkScheme, vibrantLightScheme),
    OCEAN(oceanDarkScheme, oceanLightScheme),
    FOREST(forestDarkScheme, forestLightScheme),
    SUNSET(sunsetDarkScheme, sunsetLightScheme),
    MONOCHROME(monochromeDarkScheme, monochromeLightScheme),
    OLED_BLACK(oledBlackDarkScheme, oledBlackLightScheme),
    EXPRESSIVE(expressiveDarkScheme, expressiveLightScheme),
    ;

    // OLED_BLACK yields "OLED_BLACK", so PresetTheme.valueOf(identifier) maps an identifier back
    // to its constant, and an unknown string makes valueOf throw IllegalArgumentException. No
    // constant name contains a colon, so these identifiers can never equal a CustomTheme
    // identifier, which always begins with "custom:".
    override val identifier: String get() = name

    // Returns one of the two schemes fixed at construction: true gives darkScheme and false gives
    // lightScheme. Repeated calls for the same mode return the identical object, and nothing is
    // allocated per call.
    override fun getColorScheme(isDarkTheme: Boolean): ColorScheme = if (isDarkTheme) darkScheme else lightScheme

    // Goes through getColorScheme rather than reading the fields directly, so the preview can
    // never disagree with the scheme that getColorScheme hands out for the same flag.
    override fun getPreviewColors(isDarkTheme: Boolean): Triple<Color, Color, Color> {
        val scheme = getColorScheme(isDarkTheme)
        // For VIBRANT in dark mode this gives (accent, Dark.textSecondary, accent): the first and
        // third swatches are the same orange, and the middle one is a gray text color. For OCEAN
        // in light mode it gives (oceanBlue40, oceanTeal40, oceanCyan40).
        return Triple(scheme.primary, scheme.secondary, scheme.tertiary)
    }
}
