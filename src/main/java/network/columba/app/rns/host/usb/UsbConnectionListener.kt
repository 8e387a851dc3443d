package network.columba.app.rns.host.usb

/**
 * Listener interface for USB connection lifecycle events.
 *
 * Implementations receive callbacks when USB devices are connected, disconnected,
 * or when permission is granted/denied.
 */
interface UsbConnectionListener {
    /**
     * Called when a USB device has been physically connected.
     *
     * @param deviceId The USB device ID
     */
    fun onUsbConnected(deviceId: Int)

    /**
     * Called when a USB device has been physically disconnected.
     *
     * @param deviceId The USB device ID
     */
    fun onUsbDisconnected(deviceId: Int)

    /**
     * Called when USB permission has been granted for a device.
     *
     * @param deviceId The USB device ID
     */
    fun onUsbPermissionGranted(deviceId: Int)

    /**
     * Called when USB permission has been denied for a device.
     *
     * @param deviceId The USB device ID
     */
    fun onUsbPermissionDenied(deviceId: Int)
}
