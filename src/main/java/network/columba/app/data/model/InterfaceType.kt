package network.columba.app.data.model

/**
 * Kind of interface an announce was heard on; [storageName] is how announce sightings store it.
 */
enum class InterfaceType(
    val storageName: String,
) {
    AUTO("AUTO"),
    TCP("TCP"),
    UDP("UDP"),
    BLE("BLE"),
    RNODE("RNODE"),
}
