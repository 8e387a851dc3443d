package network.columba.app.rns.host.ble.model

/**
 * Scan, advertise and connection timing of the BLE interface; the defaults are the balanced
 * preset's.
 */
data class BlePowerSettings(
    val preset: BlePowerPreset = BlePowerPreset.BALANCED,
    val scanIntervalMs: Long = 5_000,
    val scanDurationMs: Long = 30_000,
    val advertiseIntervalMs: Long = 10_000,
    val connectionTimeoutMs: Long = 60_000,
)
