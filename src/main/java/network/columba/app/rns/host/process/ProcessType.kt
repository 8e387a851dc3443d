package network.columba.app.rns.host.process

/**
 * Identifies which process a component is running in.
 */
enum class ProcessType {
    UI,
    RETICULUM,
    TEST,
}
