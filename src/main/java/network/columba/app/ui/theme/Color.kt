package network.columba.app.ui.theme

import androidx.compose.ui.graphics.Color

// =============================================================================
// MESHCHAT BRAND COLORS
// =============================================================================

// Mesh network status colors
val MeshConnected = Color(0xFF4CAF50) // Green for connected nodes
/**
 * This value is also warningContainer, so changing it recolors warning containers as well as mesh
 * status, and onWarningContainer's black text must still read on it.
 */
val MeshLimited = Color(0xFFFFC107) // Yellow for limited connectivity
val MeshOffline = Color(0xFF9E9E9E) // Gray for offline nodes

// Warning container color -- matches mesh limited yellow
val warningContainer = MeshLimited // Yellow from mesh status (#FFC107)
/**
 * Black gives readable contrast on the yellow container and has to be revisited if MeshLimited
 * changes.
 */
val onWarningContainer = Color.Black // Dark text on yellow background

// =============================================================================
// MATERIAL DESIGN 3 THEME COLORS
// =============================================================================
// All 7 themes with light and dark variants

// -----------------------------------------------------------------------------
// Ocean Blue Theme
// -----------------------------------------------------------------------------
val oceanBlue80 = Color(0xFF81D4FA)
val oceanTeal80 = Color(0xFF80DEEA)
val oceanCyan80 = Color(0xFF84FFFF)
/**
 * The 40 suffix marks the darker tones for the light scheme. The 80 values above are the lighter
 * tones used against dark surfaces.
 */
val oceanBlue40 = Color(0xFF0277BD)
val oceanTeal40 = Color(0xFF00838F)
val oceanCyan40 = Color(0xFF0097A7)
val oceanOnPrimary80 = Color(0xFF003258)
val oceanContainer80 = Color(0xFF004B73)
/**
 * This repeats oceanBlue80's literal instead of referencing it, so both must change together. The
 * same holds for the Forest, Sunset and Mono on-container colors.
 */
val oceanOnContainer80 = Color(0xFF81D4FA)
val oceanOnSecondary80 = Color(0xFF003738)
val oceanOnTertiary80 = Color(0xFF003D3E)
val oceanSurface80 = Color(0xFF40484C) // Dark base
val oceanContainer40 = Color(0xFFD1E4FF)
val oceanOnContainer40 = Color(0xFF001D36)
val oceanSurface40 = Color(0xFFDCE3E9) // Light base
val oceanOutline80 = Color(0xFFA8B0B4)
val oceanOutline40 = Color(0xFF4A5458)

// -----------------------------------------------------------------------------
// Forest Green Theme
// -----------------------------------------------------------------------------
val forestGreen80 = Color(0xFFA5D6A7)
val forestEmerald80 = Color(0xFF80CBC4)
val forestSage80 = Color(0xFFC5E1A5)
val forestGreen40 = Color(0xFF2E7D32)
val forestEmerald40 = Color(0xFF00695C)
val forestSage40 = Color(0xFF558B2F)
val forestOnPrimary80 = Color(0xFF0F3818)
val forestContainer80 = Color(0xFF1F5229)
val forestOnContainer80 = Color(0xFFA5D6A7)
val forestOnSecondary80 = Color(0xFF00302F)
val forestOnTertiary80 = Color(0xFF253614)
val forestSurface80 = Color(0xFF414941) // Dark base
val forestContainer40 = Color(0xFFB7F0AD)
val forestOnContainer40 = Color(0xFF002105)
val forestSurface40 = Color(0xFFDEE5D9) // Light base
val forestOutline80 = Color(0xFFA8B0A6)
val forestOutline40 = Color(0xFF4A524A)

// -----------------------------------------------------------------------------
// Sunset Orange Theme
// -----------------------------------------------------------------------------
val sunsetOrange80 = Color(0xFFFFCC80)
val sunsetRed80 = Color(0xFFEF9A9A)
val sunsetCoral80 = Color(0xFFFFAB91)
val sunsetOrange40 = Color(0xFFE65100)
val sunsetRed40 = Color(0xFFC62828)
val sunsetCoral40 = Color(0xFFD84315)
val sunsetOnPrimary80 = Color(0xFF4D2600)
val sunsetContainer80 = Color(0xFF6D3900)
val sunsetOnContainer80 = Color(0xFFFFCC80)
val sunsetOnSecondary80 = Color(0xFF4E0D0D)
val sunsetOnTertiary80 = Color(0xFF4D1807)
val sunsetSurface80 = Color(0xFF52443C) // Dark base
val sunsetContainer40 = Color(0xFFFFDBC9)
val sunsetOnContainer40 = Color(0xFF2C1600)
val sunsetSurface40 = Color(0xFFF3DED4) // Light base
val sunsetOutline80 = Color(0xFFBAACA3)
val sunsetOutline40 = Color(0xFF5C504A)

// -----------------------------------------------------------------------------
// Monochrome Theme
// -----------------------------------------------------------------------------
val monoGray80 = Color(0xFFBDBDBD)
val monoSlate80 = Color(0xFFE0E0E0)
val monoCharcoal80 = Color(0xFFEEEEEE)
val monoGray40 = Color(0xFF424242)
val monoSlate40 = Color(0xFF616161)
val monoCharcoal40 = Color(0xFF757575)
val monoOnPrimary80 = Color(0xFF1C1B1F)
val monoContainer80 = Color(0xFF343338)
val monoOnContainer80 = Color(0xFFBDBDBD)
val monoOnSecondary80 = Color(0xFF2B2930)
val monoOnTertiary80 = Color(0xFF332D41)
val monoSurface80 = Color(0xFF47464F) // Dark base
val monoContainer40 = Color(0xFFE1E2EC)
val monoOnContainer40 = Color(0xFF1A1C22)
val monoSurface40 = Color(0xFFE3E1E9) // Light base
val monoOutline80 = Color(0xFFAFAEB2)
val monoOutline40 = Color(0xFF505054)

// -----------------------------------------------------------------------------
// Expressive Theme (Material Design 3 Expressive - purple/mauve palette)
// Uses semantic MD3 roles instead of OLED pure black backgrounds
// -----------------------------------------------------------------------------
val expressivePurple80 = Color(0xFFE5B6F2)
val expressiveMauve80 = Color(0xFFD5C0D7) // Mauve
val expressiveSage80 = Color(0xFFB5CCBA)
val expressivePurple40 = Color(0xFF5D386A)
val expressiveMauve40 = Color(0xFF534457)
val expressiveSage40 = Color(0xFF5A7C6E)
val expressiveOnPrimary80 = Color(0xFF452152)
/**
 * The dark container reuses expressivePurple40's value, and its on-color reuses
 * expressiveContainer40's. This swaps light and dark tones between the two schemes.
 */
val expressiveContainer80 = Color(0xFF5D386A)
val expressiveOnContainer80 = Color(0xFFF9D8FF)
val expressiveOnSecondary80 = Color(0xFF392C3D)
val expressiveOnTertiary80 = Color(0xFF1E3A30)
val expressiveTertiaryContainer80 = Color(0xFF3E5F53) // Dark green container
val expressiveOnTertiaryContainer80 = Color(0xFFD0E6DC) // Light green text
val expressiveSurface80 = Color(0xFF4C444D) // Purple-tinted neutral
val expressiveOutline80 = Color(0xFFB0A6AF)
val expressiveOnSurface80 = Color(0xFFEAE0E7) // Light neutral text for dark theme
val expressiveSecondaryContainer80 = Color(0xFF4A3C4D)
val expressiveOnSecondaryContainer80 = Color(0xFFE7D7E9)
val expressiveSurfaceDim80 = Color(0xFF161217) // Darkest purple-tinted
val expressiveSurfaceBright80 = Color(0xFF3D373D) // Brightest purple-tinted
/**
 * This ladder steps brighter from Lowest to Highest and should keep that order if retuned. Lowest
 * sits below SurfaceDim80 in brightness.
 */
val expressiveSurfaceContainerLowest80 = Color(0xFF110D12)
val expressiveSurfaceContainerLow80 = Color(0xFF1F1A1F)
val expressiveSurfaceContainer80 = Color(0xFF231E23)
val expressiveSurfaceContainerHigh80 = Color(0xFF2D282E)
val expressiveSurfaceContainerHighest80 = Color(0xFF383339)
val expressiveError80 = Color(0xFFFFB4AB)
/**
 * This aliases the sage accent, so retuning expressiveSage80 also changes this success color.
 */
val ExpressiveSuccess80 = expressiveSage80
val expressiveContainer40 = Color(0xFFF9D8FF) // Light wisteria for light theme
val expressiveOnContainer40 = Color(0xFF452152)
val expressiveSecondaryContainer40 = Color(0xFFF2DCF3)
val expressiveOnSecondaryContainer40 = Color(0xFF392C3D)
val expressiveSurface40 = Color(0xFFF9F7FA) // Light purple-tinted neutral
val expressiveOutline40 = Color(0xFF5A5259)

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
val oledPrimary80 = Color(0xFFE5B6F2)
/**
 * These accents and on-colors repeat the Expressive palette's values as separate literals, so
 * editing one theme does not carry over to the other.
 */
val oledSecondary80 = Color(0xFFD5C0D7)
val oledTertiary80 = Color(0xFFB5CCBA)
val oledPrimary40 = Color(0xFF5D386A)
val oledSecondary40 = Color(0xFF534457)
val oledTertiary40 = Color(0xFF5A7C6E)
val oledOnPrimary80 = Color(0xFF452152)
val oledContainer80 = Color(0xFF5D386A)
val oledOnContainer80 = Color(0xFFF9D8FF)
val oledOnSecondary80 = Color(0xFF392C3D)
val oledOnTertiary80 = Color(0xFF1E3A30)
/**
 * The base surface is near-black, not zero. Pure black is kept for Dim and Lowest only.
 */
val oledSurface80 = Color(0xFF101418) // Dark base

// OLED neutral surface hierarchy
val oledSurfaceDim80 = Color(0xFF000000) // Darkest (pure black for OLED)
val oledSurfaceBright80 = Color(0xFF252729) // Brightest
/**
 * Both Dim and Lowest are pure black. The Low through Highest steps then get slightly lighter so
 * layered containers stay distinguishable.
 */
val oledSurfaceContainerLowest80 = Color(0xFF000000) // Pure black for OLED theme
val oledSurfaceContainerLow80 = Color(0xFF0A0C0E)
val oledSurfaceContainer80 = Color(0xFF0E1013)
val oledSurfaceContainerHigh80 = Color(0xFF12141A)
val oledSurfaceContainerHighest80 = Color(0xFF1A1C21)

// OLED text colors (light neutral text for dark backgrounds)
val oledOnSurface80 = Color(0xFFEAE0E7)

val oledContainer40 = Color(0xFFF9D8FF) // Light wisteria
val oledOnContainer40 = Color(0xFF452152)
val oledSecondaryContainer40 = Color(0xFFF2DCF3)
val oledOnSecondaryContainer40 = Color(0xFF392C3D)
val oledSurface40 = Color(0xFFF9F7FA) // Light purple-tinted neutral
/**
 * Unlike the other light fields copied from Expressive, this outline is lighter than
 * expressiveOutline40.
 */
val oledOutline40 = Color(0xFF7A7179)
