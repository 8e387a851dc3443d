package network.columba.app.ui.screens.flasher.components

/**
 * State of a wizard step indicator.
 */
internal enum class StepState {
    /**
     * Declared in wizard progress order: done, active, not yet reached.
     */
    COMPLETED,
    CURRENT,
    FUTURE,
}
