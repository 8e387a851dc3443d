/*
 * Re-emits a local identity's hash each time its pending notification count changes, and emits
 * nothing when the identity is null.
 */
package network.columba.app.service

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import network.columba.app.data.db.entity.LocalIdentityEntity

internal suspend fun FlowCollector<String>.emitPendingNotificationCounts(
    messageCollector: MessageCollector,
    entity: LocalIdentityEntity?,
) {
    // The count value is dropped, so only the identity hash reaches the collector.
    val notificationIdentityChanges =
        entity
            ?.let { identity ->
                messageCollector.messageDao
                    .observePendingNotificationCount(identity.identityHash)
                    .map { identity.identityHash }
            }
            ?: emptyFlow()

    emitAll(notificationIdentityChanges)
}
