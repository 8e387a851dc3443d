/*
 * Wraps a Preferences flow as a Boolean flow, applying a caller-supplied mapper to every emitted
 * Preferences value.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedPreferencesFlow(private val upstream: Flow<Preferences>, private val mapper: (Preferences) -> Boolean) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The mapper runs once per upstream emission before the downstream emit, and any exception
        // it throws propagates out of collect.
        upstream.collect { value -> collector.emit(mapper(value)) }
    }
}
