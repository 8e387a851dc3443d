package network.columba.app.rns.host.ble.model

/**
 * A peer seen by the scanner advertising the Reticulum BLE service.
 */
data class BleDevice(
    val address: String,
    val name: String?,
    val rssi: Int,
)
