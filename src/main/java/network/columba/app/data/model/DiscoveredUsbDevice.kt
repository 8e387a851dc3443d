package network.columba.app.data.model

import java.util.Locale

/**
 * Discovered USB serial device for RNode configuration
 */
@Suppress("LongParameterList")
data class DiscoveredUsbDevice(
    val deviceId: Int,
    val vendorId: Int,
    val productId: Int,
    val deviceName: String,
    val manufacturerName: String?,
    val productName: String?,
    val serialNumber: String?,
    val driverType: String,
    val hasPermission: Boolean = false,
) {
    /** Human-readable display name */
    val displayName: String
        get() = productName ?: manufacturerName ?: "USB Serial Device ($driverType)"

    /** VID:PID hex string */
    val vidPid: String
        get() = String.format(Locale.US, "%04X:%04X", vendorId, productId)

    /**
     * When productName and manufacturerName are both null, displayName embeds driverType, so this
     * value reads "USB Serial Device (Unknown)".
     */
    companion object {
        /** Placeholder driverType for an unknown driver */
        const val DRIVER_TYPE_UNKNOWN = "Unknown"
    }
}
