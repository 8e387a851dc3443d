/*
 * Turns each upstream Preferences snapshot into a BatteryProfile by handing the stored profile
 * name, which is null when unset, to BatteryProfile.fromName.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.repository.SettingsRepository.PreferencesKeys
import network.columba.app.rns.api.model.BatteryProfile

/**
 * Flow that emits the current battery profile setting.
 */
class BatteryProfileFlow(
    private val upstream: Flow<Preferences>,
) : Flow<BatteryProfile> {
    override suspend fun collect(collector: FlowCollector<BatteryProfile>) {
        // Every preferences change re-emits, even when the battery profile key is unchanged, so
        // collectors that want only distinct values have to apply distinctUntilChanged themselves.
        upstream.collect { prefs ->
            collector.emit(BatteryProfile.fromName(prefs[PreferencesKeys.BATTERY_PROFILE]))
        }
    }
}
