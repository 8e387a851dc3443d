/*
 * Turns each Preferences snapshot into a BatteryProfile and emits it to the wrapped collector, one
 * emission per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.rns.api.model.BatteryProfile

internal class BatteryProfileCollector(
    private val collector: FlowCollector<BatteryProfile>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The stored name is null when the key is unset and goes to fromName as is.
        val profile =
            BatteryProfile.fromName(value[SettingsRepository.PreferencesKeys.BATTERY_PROFILE])
        collector.emit(profile)
    }
}
