package network.columba.app

/**
 * Classification of the firmware found on a shared ESP32-S3 device.
 */
enum class SharedEsp32S3FirmwareClassification {
    PYXIS,
    RNODE,
    /**
     * Neither PYXIS nor RNODE firmware was established.
     */
    INCONCLUSIVE,
}
