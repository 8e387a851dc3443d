/*
 * Adapts a stream of preferences snapshots into presets: each snapshot it receives becomes exactly
 * one preset, which is emitted to the wrapped collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.model.ImageCompressionPreset

class ImageCompressionPresetCollector(
    private val collector: FlowCollector<ImageCompressionPreset>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // DEFAULT is used when the key is unset, or if fromName yields null.
        val preset =
            value[SettingsRepository.PreferencesKeys.IMAGE_COMPRESSION_PRESET]?.let {
                ImageCompressionPreset.fromName(it)
            } ?: ImageCompressionPreset.DEFAULT
        collector.emit(preset)
    }
}
