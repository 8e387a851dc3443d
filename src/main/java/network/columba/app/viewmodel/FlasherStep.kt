package network.columba.app.viewmodel

/**
 * Wizard steps for the RNode flasher.
 */
enum class FlasherStep {
    /**
     * Constants run in wizard order, from choosing a device to completion.
     */
    DEVICE_SELECTION,
    DEVICE_DETECTION,
    FIRMWARE_SELECTION,
    FLASH_PROGRESS,
    TNC_CONFIGURATION,
    COMPLETE,
}
