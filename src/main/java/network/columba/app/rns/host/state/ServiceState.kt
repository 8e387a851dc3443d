package network.columba.app.rns.host.state

import java.util.concurrent.atomic.AtomicReference

/**
 * Thread-safe service lifecycle state.
 */
class ServiceState {
    /**
     * Current network status, starting at "SHUTDOWN".
     */
    val networkStatus = AtomicReference("SHUTDOWN")

    /**
     * Check if the service is fully initialized and ready for operations.
     *
     * @return true if network status is READY, false otherwise
     */
    fun isInitialized(): Boolean = networkStatus.get() == "READY"
}
