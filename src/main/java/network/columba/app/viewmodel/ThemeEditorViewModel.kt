/*
 * Holds the theme editor's state in one StateFlow, loads a stored theme when the navigation
 * argument names one, and turns three seed colors into full light and dark color schemes. Each
 * setter replaces the state through update, so the screen always sees one consistent snapshot.
 * harmonized rotates the primary's hue to derive the other two seeds, and tone produces every
 * scheme color from a seed's hue at a fixed lightness. buildTheme feeds both the live preview and
 * save. save inserts or updates through the repository and keeps the stored row in loaded, so
 * later saves keep the original creation time.
 */
package network.columba.app.viewmodel

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.data.repository.CustomThemeData
import network.columba.app.data.repository.CustomThemeRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.ui.theme.CustomTheme
import network.columba.app.ui.theme.PresetTheme

/** What the theme editor shows: the theme's text, its three seed colors and the preset it started from. */
data class ThemeEditorState(
    val themeId: Long? = null,
    val name: String = "",
    val description: String = "",
    val seeds: Map<ColorRole, Color> = presetSeeds(PresetTheme.VIBRANT),
    val baseTheme: PresetTheme? = null,
    val autoHarmonize: Boolean = false,
    val isSaved: Boolean = false,
) {
    /**
     * Whitespace-only names count as blank, so "  " cannot be saved; save checks this before it
     * trims the text it stores.
     */
    val canSave: Boolean get() = name.isNotBlank()
}

/**
 * Destructures the three preview colors the preset returns for argument false, in order primary,
 * secondary, tertiary; every role is present, which buildTheme's getValue calls rely on.
 */
private fun presetSeeds(preset: PresetTheme): Map<ColorRole, Color> {
    val (primary, secondary, tertiary) = preset.getPreviewColors(false)
    return mapOf(ColorRole.PRIMARY to primary, ColorRole.SECONDARY to secondary, ColorRole.TERTIARY to tertiary)
}

/**
 * Backs the custom-theme editor; the theme id comes from the navigation argument [THEME_ID_ARG]
 * (absent or negative: a new theme). Saving stores the seeds with light and dark schemes built
 * from them, and optionally makes the theme the app's theme.
 */
@HiltViewModel
class ThemeEditorViewModel
    @Inject
    constructor(
        private val customThemeRepository: CustomThemeRepository,
        private val settingsRepository: SettingsRepository,
        private val savedStateHandle: SavedStateHandle,
    ) : ViewModel() {
        // Every change goes through update or a full replacement, so concurrent edits each apply
        // to the latest state rather than overwriting one another.
        private val _state = MutableStateFlow(ThemeEditorState())
        val state: StateFlow<ThemeEditorState> = _state.asStateFlow()
        // The stored row last loaded or saved; it is null for a new theme until its first save,
        // and save reads its createdTimestamp.
        private var loaded: CustomThemeData? = null

        init {
            // A missing argument and a negative one such as -1 both become null, which leaves the
            // default state of a new theme.
            val id = savedStateHandle.get<Long>(THEME_ID_ARG)?.takeIf { it >= 0 }
            if (id != null) {
                viewModelScope.launch {
                    // When no theme has this id, the state stays at its default with themeId null,
                    // so a later save inserts a new row.
                    val theme = customThemeRepository.getThemeById(id) ?: return@launch
                    loaded = theme
                    // Replaces the whole state, so autoHarmonize goes back to false and edits made
                    // before the load finished are dropped; a baseTheme name that matches no
                    // preset becomes null.
                    _state.value =
                        ThemeEditorState(
                            themeId = theme.id,
                            name = theme.name,
                            description = theme.description,
                            seeds =
                                mapOf(
                                    ColorRole.PRIMARY to Color(theme.seedPrimary),
                                    ColorRole.SECONDARY to Color(theme.seedSecondary),
                                    ColorRole.TERTIARY to Color(theme.seedTertiary),
                                ),
                            baseTheme = PresetTheme.entries.firstOrNull { it.name == theme.baseTheme },
                        )
                }
            }
        }

        // Text is stored as typed; trimming happens only in save.
        fun setName(name: String) = _state.update { it.copy(name = name) }

        fun setDescription(description: String) = _state.update { it.copy(description = description) }

        /** Starts over from [preset]'s colors and records it as the base theme. */
        fun startFromPreset(preset: PresetTheme) = _state.update { it.copy(seeds = presetSeeds(preset), baseTheme = preset) }

        // Turning harmonizing on re-derives secondary and tertiary from the current primary at
        // once; turning it off keeps the seeds as they are.
        fun setAutoHarmonize(enabled: Boolean) =
            _state.update { it.copy(autoHarmonize = enabled, seeds = if (enabled) harmonized(it.seeds) else it.seeds) }

        /** With harmonizing on, a new primary also moves secondary and tertiary along the hue circle. */
        fun setSeedColor(
            role: ColorRole,
            color: Color,
        ) = _state.update {
            // Map plus replaces only this role's entry, so the other two seeds are kept.
            val seeds = it.seeds + (role to color)
            // Only a primary change re-harmonizes; with harmonizing on, a changed secondary or
            // tertiary is kept until the primary changes again.
            it.copy(seeds = if (it.autoHarmonize && role == ColorRole.PRIMARY) harmonized(seeds) else seeds)
        }

        /** The theme as it would be saved now, for the editor's preview. */
        fun previewTheme(): CustomTheme =
            _state.value.let {
                // Builds from the current snapshot with zero timestamps and the untrimmed text; no
                // repository write happens here.
                settingsRepository.customThemeDataToAppTheme(
                    buildTheme(it.themeId ?: 0, it.name, it.description, 0, 0, it.baseTheme?.name, it.seeds),
                )
            }

        /** Stores the theme; with [apply] it also becomes the app's theme. Does nothing without a name. */
        fun save(apply: Boolean) {
            // The state is read before the coroutine starts, so edits made after this call are not
            // part of this save.
            val current = _state.value
            if (!current.canSave) return
            viewModelScope.launch {
                // A single timestamp serves as the modified time and, for a theme never stored, as
                // the creation time.
                val now = System.currentTimeMillis()
                val entity =
                    buildTheme(
                        id = current.themeId ?: 0,
                        name = current.name.trim(),
                        description = current.description.trim(),
                        created = loaded?.createdTimestamp ?: now,
                        modified = now,
                        baseTheme = current.baseTheme?.name,
                        seeds = current.seeds,
                    )
                // Without an id the row is inserted, and the id the repository returns replaces
                // the 0 passed in; otherwise the existing row is updated under its id.
                val saved =
                    if (current.themeId == null) {
                        entity.copy(id = customThemeRepository.insertTheme(entity))
                    } else {
                        entity.also { customThemeRepository.updateTheme(it) }
                    }
                // Remembering the stored row keeps its creation time on later saves, and the
                // themeId set below makes them updates instead of inserts.
                loaded = saved
                // Applied only after the row is stored, converted from the saved data, which
                // carries its final id.
                if (apply) settingsRepository.saveThemePreference(settingsRepository.customThemeDataToAppTheme(saved))
                // isSaved stays true from here on; later edits do not clear it.
                _state.update { it.copy(themeId = saved.id, isSaved = true) }
            }
        }

        companion object {
            /**
             * Key of the Long theme id read from SavedStateHandle in init.
             */
            const val THEME_ID_ARG = "themeId"
        }
    }

/**
 * Secondary takes the primary's hue plus 30°, tertiary plus 60°, each at 70% of its saturation and
 * at its lightness. For hue 340 and saturation 0.8, secondary gets hue 10 and tertiary 40, both
 * with saturation 0.56.
 */
private fun harmonized(seeds: Map<ColorRole, Color>): Map<ColorRole, Color> {
    val hsl = hsl(seeds.getValue(ColorRole.PRIMARY))
    // The modulo keeps hues under 360, so 340 + 30 becomes 10.
    fun rotated(degrees: Float) = Color(ColorUtils.HSLToColor(floatArrayOf((hsl[0] + degrees) % 360f, hsl[1] * 0.7f, hsl[2])))
    return seeds + (ColorRole.SECONDARY to rotated(30f)) + (ColorRole.TERTIARY to rotated(60f))
}

/**
 * ColorUtils fills the array as hue in degrees 0 to 360, then saturation and lightness in 0 to 1.
 */
private fun hsl(color: Color): FloatArray = FloatArray(3).also { ColorUtils.colorToHSL(color.toArgb(), it) }

/** [color]'s hue at lightness [l]; [saturationScale] mutes it for the neutral roles. */
private fun tone(
    color: Color,
    l: Float,
    saturationScale: Float = 1f,
): Int {
    // Keeps the seed's hue, scales its saturation and replaces its lightness. At lightness 1 the
    // result is white and at 0 black, whatever the hue; with scale 0.1 a fully saturated seed
    // keeps saturation 0.1.
    val hsl = hsl(color)
    return ColorUtils.HSLToColor(floatArrayOf(hsl[0], hsl[1] * saturationScale, l))
}

@Suppress("LongParameterList", "LongMethod")
private fun buildTheme(
    id: Long,
    name: String,
    description: String,
    created: Long,
    modified: Long,
    baseTheme: String?,
    seeds: Map<ColorRole, Color>,
): CustomThemeData {
    // getValue throws if a role is missing; the editor's state always holds all three seeds,
    // because every path that builds it sets all three and the setters only replace entries.
    val p = seeds.getValue(ColorRole.PRIMARY)
    val s = seeds.getValue(ColorRole.SECONDARY)
    val t = seeds.getValue(ColorRole.TERTIARY)
    // Light schemes take dark accents on pale containers, dark schemes the reverse; neutrals keep a trace of the primary hue.
    return CustomThemeData(
        id = id,
        name = name,
        description = description,
        createdTimestamp = created,
        modifiedTimestamp = modified,
        baseTheme = baseTheme,
        seedPrimary = p.toArgb(),
        seedSecondary = s.toArgb(),
        seedTertiary = t.toArgb(),
        lightPrimary = tone(p, 0.40f),
        lightOnPrimary = tone(p, 1f),
        lightPrimaryContainer = tone(p, 0.90f),
        lightOnPrimaryContainer = tone(p, 0.10f),
        lightSecondary = tone(s, 0.40f),
        lightOnSecondary = tone(s, 1f),
        lightSecondaryContainer = tone(s, 0.90f),
        lightOnSecondaryContainer = tone(s, 0.10f),
        lightTertiary = tone(t, 0.40f),
        lightOnTertiary = tone(t, 1f),
        lightTertiaryContainer = tone(t, 0.90f),
        lightOnTertiaryContainer = tone(t, 0.10f),
        lightError = ERROR_40,
        lightOnError = ERROR_100,
        lightErrorContainer = ERROR_90,
        lightOnErrorContainer = ERROR_10,
        lightBackground = tone(p, 0.98f, 0.1f),
        lightOnBackground = tone(p, 0.10f, 0.1f),
        lightSurface = tone(p, 0.98f, 0.1f),
        lightOnSurface = tone(p, 0.10f, 0.1f),
        lightSurfaceVariant = tone(p, 0.90f, 0.2f),
        lightOnSurfaceVariant = tone(p, 0.30f, 0.2f),
        lightOutline = tone(p, 0.50f, 0.2f),
        lightOutlineVariant = tone(p, 0.80f, 0.2f),
        darkPrimary = tone(p, 0.80f),
        darkOnPrimary = tone(p, 0.20f),
        darkPrimaryContainer = tone(p, 0.30f),
        darkOnPrimaryContainer = tone(p, 0.90f),
        darkSecondary = tone(s, 0.80f),
        darkOnSecondary = tone(s, 0.20f),
        darkSecondaryContainer = tone(s, 0.30f),
        darkOnSecondaryContainer = tone(s, 0.90f),
        darkTertiary = tone(t, 0.80f),
        darkOnTertiary = tone(t, 0.20f),
        darkTertiaryContainer = tone(t, 0.30f),
        darkOnTertiaryContainer = tone(t, 0.90f),
        darkError = ERROR_80,
        darkOnError = ERROR_20,
        darkErrorContainer = ERROR_30,
        darkOnErrorContainer = ERROR_90,
        darkBackground = tone(p, 0.06f, 0.1f),
        darkOnBackground = tone(p, 0.90f, 0.1f),
        darkSurface = tone(p, 0.06f, 0.1f),
        darkOnSurface = tone(p, 0.90f, 0.1f),
        darkSurfaceVariant = tone(p, 0.30f, 0.2f),
        darkOnSurfaceVariant = tone(p, 0.80f, 0.2f),
        darkOutline = tone(p, 0.60f, 0.2f),
        darkOutlineVariant = tone(p, 0.30f, 0.2f),
    )
}

// Material's baseline error tones; errors keep their meaning whatever the seeds are.
private const val ERROR_10 = 0xFF410E0B.toInt()
/**
 * toInt keeps the low 32 bits of each Long literal, so the opaque ARGB value becomes the negative
 * Int that Android color APIs expect.
 */
private const val ERROR_20 = 0xFF601410.toInt()
private const val ERROR_30 = 0xFF8C1D18.toInt()
private const val ERROR_40 = 0xFFB3261E.toInt()
private const val ERROR_80 = 0xFFF2B8B5.toInt()
private const val ERROR_90 = 0xFFF9DEDC.toInt()
private const val ERROR_100 = 0xFFFFFFFF.toInt()
