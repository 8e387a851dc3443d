package network.columba.app.rns.host.ble.model

import java.util.UUID

/**
 * The GATT layout of the Reticulum BLE interface (ble-reticulum): centrals write to RX,
 * peripherals notify on TX, and the identity characteristic holds the 16-byte identity hash.
 */
object BleUuids {
    val SERVICE: UUID = UUID.fromString("37145b00-442d-4a94-917f-8f42c5da28e3")
    val RX_CHAR: UUID = UUID.fromString("37145b00-442d-4a94-917f-8f42c5da28e5")
    val TX_CHAR: UUID = UUID.fromString("37145b00-442d-4a94-917f-8f42c5da28e4")
    val IDENTITY_CHAR: UUID = UUID.fromString("37145b00-442d-4a94-917f-8f42c5da28e6")
    val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
}
