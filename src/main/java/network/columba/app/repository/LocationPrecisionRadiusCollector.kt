/*
 * Turns each preferences snapshot into the stored location precision radius and forwards it as an
 * Int.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LocationPrecisionRadiusCollector<T>(
    private val collector: FlowCollector<Int>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val prefs = value as Preferences
        val radius = prefs[SettingsRepository.PreferencesKeys.LOCATION_PRECISION_RADIUS]
        // An unset radius is emitted as 0.
        collector.emit(radius ?: 0)
    }
}
