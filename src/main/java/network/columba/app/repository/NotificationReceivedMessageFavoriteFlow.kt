/*
 * Wraps a preferences flow so that each Preferences snapshot reaches downstream as the
 * received-message-favorite Boolean, which is true when the key is absent.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exposes the received-message-favorite notification setting as a Flow.
 */
class NotificationReceivedMessageFavoriteFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    public override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call subscribes upstream anew and emits one Boolean for every Preferences
        // value.
        upstream.collect(NotificationReceivedMessageFavoriteCollector<Preferences>(collector))
    }
}
