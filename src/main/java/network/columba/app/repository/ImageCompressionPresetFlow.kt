/*
 * Presets are read lazily from a preferences flow: nothing runs until collect is called, and each
 * collection subscribes to the source again with a fresh collector adapter, so every snapshot
 * produces one preset.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.model.ImageCompressionPreset

/** Maps preferences to [ImageCompressionPreset]. Falls back to DEFAULT if unset. */
class ImageCompressionPresetFlow(
    private val source: Flow<Preferences>,
) : Flow<ImageCompressionPreset> {
    override suspend fun collect(collector: FlowCollector<ImageCompressionPreset>) {
        source.collect(ImageCompressionPresetCollector(collector))
    }
}
