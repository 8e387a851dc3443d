package network.columba.app.ui.theme

import androidx.compose.ui.graphics.Color

// =============================================================================
// MESHCHAT BRAND COLORS
// =============================================================================

// Mesh network status colors
val MeshConnected = Color(0xFF4CAF50) // Green for connected nodes
/**
 * This value is also WarningContainer, so changing it recolors warning containers as well as mesh
 * status, and OnWarningContainer's black text must still read on it.
 */
val MeshLimited = Color(0xFFFFC107) // Yellow for limited connectivity
val MeshOffline = Color(0xFF9E9E9E) // Gray for offline nodes

// Warning container color -- matches mesh limited yellow
val WarningContainer = MeshLimited // Yellow from mesh status (#FFC107)
/**
 * Black gives readable contrast on the yellow container and has to be revisited if MeshLimited
 * changes.
 */
val OnWarningContainer = Color.Black // Dark text on yellow background

// =============================================================================
// MATERIAL DESIGN 3 THEME COLORS
// =============================================================================
// All 7 themes with light and dark variants

// -----------------------------------------------------------------------------
// Ocean Blue Theme
// -----------------------------------------------------------------------------
val OceanBlue80 = Color(0xFF81D4FA)
val OceanTeal80 = Color(0xFF80DEEA)
val OceanCyan80 = Color(0xFF84FFFF)
/**
 * The 40 suffix marks the darker tones for the light scheme. The 80 values above are the lighter
 * tones used against dark surfaces.
 */
val OceanBlue40 = Color(0xFF0277BD)
val OceanTeal40 = Color(0xFF00838F)
val OceanCyan40 = Color(0xFF0097A7)
val OceanOnPrimary80 = Color(0xFF003258)
val OceanContainer80 = Color(0xFF004B73)
/**
 * This repeats OceanBlue80's literal instead of referencing it, so both must change together. The
 * same holds for the Forest, Sunset and Mono on-container colors.
 */
val OceanOnContainer80 = Color(0xFF81D4FA)
val OceanOnSecondary80 = Color(0xFF003738)
val OceanOnTertiary80 = Color(0xFF003D3E)
val OceanSurface80 = Color(0xFF40484C) // Dark base
val OceanContainer40 = Color(0xFFD1E4FF)
val OceanOnContainer40 = Color(0xFF001D36)
val OceanSurface40 = Color(0xFFDCE3E9) // Light base
val OceanOutline80 = Color(0xFFA8B0B4)
val OceanOutline40 = Color(0xFF4A5458)

// -----------------------------------------------------------------------------
// Forest Green Theme
// -----------------------------------------------------------------------------
val ForestGreen80 = Color(0xFFA5D6A7)
val ForestEmerald80 = Color(0xFF80CBC4)
val ForestSage80 = Color(0xFFC5E1A5)
val ForestGreen40 = Color(0xFF2E7D32)
val ForestEmerald40 = Color(0xFF00695C)
val ForestSage40 = Color(0xFF558B2F)
val ForestOnPrimary80 = Color(0xFF0F3818)
val ForestContainer80 = Color(0xFF1F5229)
val ForestOnContainer80 = Color(0xFFA5D6A7)
val ForestOnSecondary80 = Color(0xFF00302F)
val ForestOnTertiary80 = Color(0xFF253614)
val ForestSurface80 = Color(0xFF414941) // Dark base
val ForestContainer40 = Color(0xFFB7F0AD)
val ForestOnContainer40 = Color(0xFF002105)
val ForestSurface40 = Color(0xFFDEE5D9) // Light base
val ForestOutline80 = Color(0xFFA8B0A6)
val ForestOutline40 = Color(0xFF4A524A)

// -----------------------------------------------------------------------------
// Sunset Orange Theme
// -----------------------------------------------------------------------------
val SunsetOrange80 = Color(0xFFFFCC80)
val SunsetRed80 = Color(0xFFEF9A9A)
val SunsetCoral80 = Color(0xFFFFAB91)
val SunsetOrange40 = Color(0xFFE65100)
val SunsetRed40 = Color(0xFFC62828)
val SunsetCoral40 = Color(0xFFD84315)
val SunsetOnPrimary80 = Color(0xFF4D2600)
val SunsetContainer80 = Color(0xFF6D3900)
val SunsetOnContainer80 = Color(0xFFFFCC80)
val SunsetOnSecondary80 = Color(0xFF4E0D0D)
val SunsetOnTertiary80 = Color(0xFF4D1807)
val SunsetSurface80 = Color(0xFF52443C) // Dark base
val SunsetContainer40 = Color(0xFFFFDBC9)
val SunsetOnContainer40 = Color(0xFF2C1600)
val SunsetSurface40 = Color(0xFFF3DED4) // Light base
val SunsetOutline80 = Color(0xFFBAACA3)
val SunsetOutline40 = Color(0xFF5C504A)

// -----------------------------------------------------------------------------
// Monochrome Theme
// -----------------------------------------------------------------------------
val MonoGray80 = Color(0xFFBDBDBD)
val MonoSlate80 = Color(0xFFE0E0E0)
val MonoCharcoal80 = Color(0xFFEEEEEE)
val MonoGray40 = Color(0xFF424242)
val MonoSlate40 = Color(0xFF616161)
val MonoCharcoal40 = Color(0xFF757575)
val MonoOnPrimary80 = Color(0xFF1C1B1F)
val MonoContainer80 = Color(0xFF343338)
val MonoOnContainer80 = Color(0xFFBDBDBD)
val MonoOnSecondary80 = Color(0xFF2B2930)
val MonoOnTertiary80 = Color(0xFF332D41)
val MonoSurface80 = Color(0xFF47464F) // Dark base
val MonoContainer40 = Color(0xFFE1E2EC)
val MonoOnContainer40 = Color(0xFF1A1C22)
val MonoSurface40 = Color(0xFFE3E1E9) // Light base
val MonoOutline80 = Color(0xFFAFAEB2)
val MonoOutline40 = Color(0xFF505054)

// -----------------------------------------------------------------------------
// Expressive Theme (Material Design 3 Expressive - purple/mauve palette)
// Uses semantic MD3 roles instead of OLED pure black backgrounds
// -----------------------------------------------------------------------------
val ExpressivePurple80 = Color(0xFFE5B6F2)
val ExpressiveMauve80 = Color(0xFFD5C0D7) // Mauve
val ExpressiveSage80 = Color(0xFFB5CCBA)
val ExpressivePurple40 = Color(0xFF5D386A)
val ExpressiveMauve40 = Color(0xFF534457)
val ExpressiveSage40 = Color(0xFF5A7C6E)
val ExpressiveOnPrimary80 = Color(0xFF452152)
/**
 * The dark container reuses ExpressivePurple40's value, and its on-color reuses
 * ExpressiveContainer40's. This swaps light and dark tones between the two schemes.
 */
val ExpressiveContainer80 = Color(0xFF5D386A)
val ExpressiveOnContainer80 = Color(0xFFF9D8FF)
val ExpressiveOnSecondary80 = Color(0xFF392C3D)
val ExpressiveOnTertiary80 = Color(0xFF1E3A30)
val ExpressiveTertiaryContainer80 = Color(0xFF3E5F53) // Dark green container
val ExpressiveOnTertiaryContainer80 = Color(0xFFD0E6DC) // Light green text
val ExpressiveSurface80 = Color(0xFF4C444D) // Purple-tinted neutral
val ExpressiveOutline80 = Color(0xFFB0A6AF)
val ExpressiveOnSurface80 = Color(0xFFEAE0E7) // Light neutral text for dark theme
val ExpressiveSecondaryContainer80 = Color(0xFF4A3C4D)
val ExpressiveOnSecondaryContainer80 = Color(0xFFE7D7E9)
val ExpressiveSurfaceDim80 = Color(0xFF161217) // Darkest purple-tinted
val ExpressiveSurfaceBright80 = Color(0xFF3D373D) // Brightest purple-tinted
/**
 * This ladder steps brighter from Lowest to Highest and should keep that order if retuned. Lowest
 * sits below SurfaceDim80 in brightness.
 */
val ExpressiveSurfaceContainerLowest80 = Color(0xFF110D12)
val ExpressiveSurfaceContainerLow80 = Color(0xFF1F1A1F)
val ExpressiveSurfaceContainer80 = Color(0xFF231E23)
val ExpressiveSurfaceContainerHigh80 = Color(0xFF2D282E)
val ExpressiveSurfaceContainerHighest80 = Color(0xFF383339)
val ExpressiveError80 = Color(0xFFFFB4AB)
/**
 * This aliases the sage accent, so retuning ExpressiveSage80 also changes this success color.
 */
val ExpressiveSuccess80 = ExpressiveSage80
val ExpressiveContainer40 = Color(0xFFF9D8FF) // Light wisteria for light theme
val ExpressiveOnContainer40 = Color(0xFF452152)
val ExpressiveSecondaryContainer40 = Color(0xFFF2DCF3)
val ExpressiveOnSecondaryContainer40 = Color(0xFF392C3D)
val ExpressiveSurface40 = Color(0xFFF9F7FA) // Light purple-tinted neutral
val ExpressiveOutline40 = Color(0xFF5A5259)

// -----------------------------------------------------------------------------
// Dynamic Theme (Material You wallpaper-adaptive colors)
// -----------------------------------------------------------------------------
val DynamicPrimary80 = Color(0xFFB4E8F0)
val DynamicSecondary80 = Color(0xFFE8B4D4)
val DynamicTertiary80 = Color(0xFFD4E8B4)
val DynamicPrimary40 = Color(0xFF00838F)
val DynamicSecondary40 = Color(0xFF8E44AD)
val DynamicTertiary40 = Color(0xFF689F38)

// -----------------------------------------------------------------------------
// OLED Theme (True black backgrounds for AMOLED displays)
// -----------------------------------------------------------------------------
val OledPrimary80 = Color(0xFFE5B6F2)
/**
 * These accents and on-colors repeat the Expressive palette's values as separate literals, so
 * editing one theme does not carry over to the other.
 */
val OledSecondary80 = Color(0xFFD5C0D7)
val OledTertiary80 = Color(0xFFB5CCBA)
val OledPrimary40 = Color(0xFF5D386A)
val OledSecondary40 = Color(0xFF534457)
val OledTertiary40 = Color(0xFF5A7C6E)
val OledOnPrimary80 = Color(0xFF452152)
val OledContainer80 = Color(0xFF5D386A)
val OledOnContainer80 = Color(0xFFF9D8FF)
val OledOnSecondary80 = Color(0xFF392C3D)
val OledOnTertiary80 = Color(0xFF1E3A30)
/**
 * The base surface is near-black, not zero. Pure black is kept for Dim and Lowest only.
 */
val OledSurface80 = Color(0xFF101418) // Dark base

// OLED neutral surface hierarchy
val OledSurfaceDim80 = Color(0xFF000000) // Darkest (pure black for OLED)
val OledSurfaceBright80 = Color(0xFF252729) // Brightest
/**
 * Both Dim and Lowest are pure black. The Low through Highest steps then get slightly lighter so
 * layered containers stay distinguishable.
 */
val OledSurfaceContainerLowest80 = Color(0xFF000000) // Pure black for OLED theme
val OledSurfaceContainerLow80 = Color(0xFF0A0C0E)
val OledSurfaceContainer80 = Color(0xFF0E1013)
val OledSurfaceContainerHigh80 = Color(0xFF12141A)
val OledSurfaceContainerHighest80 = Color(0xFF1A1C21)

// OLED text colors (light neutral text for dark backgrounds)
val OledOnSurface80 = Color(0xFFEAE0E7)

val OledContainer40 = Color(0xFFF9D8FF) // Light wisteria
val OledOnContainer40 = Color(0xFF452152)
val OledSecondaryContainer40 = Color(0xFFF2DCF3)
val OledOnSecondaryContainer40 = Color(0xFF392C3D)
val OledSurface40 = Color(0xFFF9F7FA) // Light purple-tinted neutral
/**
 * Unlike the other light fields copied from Expressive, this outline is lighter than
 * ExpressiveOutline40.
 */
val OledOutline40 = Color(0xFF7A7179)
