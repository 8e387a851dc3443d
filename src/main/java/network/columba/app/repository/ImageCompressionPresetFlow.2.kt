/*
 * Turns each upstream Preferences snapshot into an ImageCompressionPreset built from the stored
 * preset name.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.model.ImageCompressionPreset

internal class ImageCompressionPresetFlow(
    private val upstream: Flow<Preferences>,
) : Flow<ImageCompressionPreset> {
    override suspend fun collect(collector: FlowCollector<ImageCompressionPreset>) {
        upstream.collect { preferences ->
            val name = preferences[SettingsRepository.PreferencesKeys.IMAGE_COMPRESSION_PRESET]
            // A missing key yields DEFAULT without calling fromName, while any stored name, even
            // an unrecognized one, is passed to fromName.
            val value =
                if (name != null) {
                    ImageCompressionPreset.fromName(name)
                } else {
                    ImageCompressionPreset.DEFAULT
                }
            // One emission per upstream snapshot, with repeats not filtered out.
            collector.emit(value)
        }
    }
}
