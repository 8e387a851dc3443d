/*
 * Makes every outbound message that is waiting for propagated delivery due now, while holding the
 * pending-outbound mutex, then runs outbound processing.
 */
package network.reticulum.lxmf

import kotlinx.coroutines.sync.withLock

/** Forces all queued propagation retries to be considered ready immediately. */
internal suspend fun LXMRouter.retryPropagationOutbound() {
    pendingOutboundMutex.withLock {
        val now = System.currentTimeMillis()
        pendingOutbound.forEach { message ->
            if (message.desiredMethod == DeliveryMethod.PROPAGATED &&
                message.state == MessageState.OUTBOUND) {
                message.nextDeliveryAttempt = now - 1
            }
        }
    }
    // Runs after withLock returns, so the mutex is no longer held.
    processOutbound()
}
