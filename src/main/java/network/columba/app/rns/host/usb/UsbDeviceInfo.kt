package network.columba.app.rns.host.usb

/**
 * Information about a connected USB device.
 *
 * @param deviceId The device ID
 * @param vendorId The USB vendor ID
 * @param productId The USB product ID
 * @param deviceName The device name
 * @param manufacturerName The manufacturer name (may be null)
 * @param productName The product name (may be null)
 * @param serialNumber The device serial number (may be null)
 * @param driverType The type of USB serial driver
 */
data class UsbDeviceInfo(
    val deviceId: Int,
    val vendorId: Int,
    val productId: Int,
    val deviceName: String,
    val manufacturerName: String?,
    val productName: String?,
    val serialNumber: String?,
    val driverType: String,
)
