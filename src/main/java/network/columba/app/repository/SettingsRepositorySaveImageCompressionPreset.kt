package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.data.model.ImageCompressionPreset
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/** Save the outbound image compression preset (see [ImageCompressionPreset]) by enum name. */
internal fun MutablePreferences.saveImageCompressionPreset(preset: ImageCompressionPreset) {
    // Stored by enum name rather than ordinal, so reordering the constants does not change which
    // preset a saved value names.
    this[PreferencesKeys.IMAGE_COMPRESSION_PRESET] = preset.name
}
