package network.columba.app.service

/**
 * Shuts down the manager's RNS core; yields null when the shutdown failed.
 */
class InterfaceConfigShutdown(
    private val manager: InterfaceConfigManager,
) {
    /**
     * A failed shutdown result becomes null; success yields Unit.
     */
    suspend operator fun invoke(): Unit? = manager.rnsCore.shutdown().getOrNull()
}
