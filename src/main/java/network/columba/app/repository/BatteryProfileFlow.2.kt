/*
 * Exposes the battery profile setting as a cold Flow: each collect call collects the preferences
 * source anew through a fresh BatteryProfileCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.rns.api.model.BatteryProfile

internal class BatteryProfileFlow(
    private val source: Flow<Preferences>,
) : Flow<BatteryProfile> {
    override suspend fun collect(collector: FlowCollector<BatteryProfile>) {
        source.collect(BatteryProfileCollector(collector))
    }
}
