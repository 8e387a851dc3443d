/*
 * Wraps a Preferences flow so that each collector receives only the threads-enabled flag, through
 * ThreadsEnabledCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThreadsEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Suspends until upstream ends; each snapshot reaches the caller as one Boolean.
        upstream.collect(ThreadsEnabledCollector(collector))
    }
}
