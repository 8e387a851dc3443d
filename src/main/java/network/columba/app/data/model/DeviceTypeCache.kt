package network.columba.app.data.model

/** Caches the Bluetooth type for peer devices, keyed by address. */
interface DeviceTypeCache {
    fun cacheType(
        address: String,
        type: BluetoothType,
    )

    /**
     * Returns null when no type has been cached for the address.
     */
    fun getCachedType(address: String): BluetoothType?
}
