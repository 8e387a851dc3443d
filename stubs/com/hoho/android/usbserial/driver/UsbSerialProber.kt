// Stand-in for com.hoho.android.usbserial.driver.UsbSerialProber of usb-serial-for-android, which no
// registry reachable here serves. Besides the CDC-ACM driver it hands out the ports that device
// stand-ins plugged into a USB device name (see plug), since no real board answers here.
package com.hoho.android.usbserial.driver

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Finds the serial driver of a USB device.
 */
class UsbSerialProber {
    fun probeDevice(device: UsbDevice): UsbSerialDriver? {
        plugged[device.deviceName]?.let { return it(device) }
        val hasCdcData =
            (0 until device.interfaceCount).any {
                device.getInterface(it).interfaceClass == UsbConstants.USB_CLASS_CDC_DATA
            }
        return if (hasCdcData) CdcAcmSerialDriver(device) else null
    }

    fun findAllDrivers(usbManager: UsbManager): List<UsbSerialDriver> = usbManager.deviceList.values.mapNotNull { probeDevice(it) }

    companion object {
        private val plugged = ConcurrentHashMap<String, (UsbDevice) -> UsbSerialDriver>()

        fun getDefaultProber(): UsbSerialProber = UsbSerialProber()

        /** Connects a device stand-in to the USB device of that name: its port answers the host. */
        fun plug(
            deviceName: String,
            port: UsbSerialPort,
        ) {
            plugged[deviceName] = { device ->
                object : UsbSerialDriver {
                    override val device = device
                    override val ports = listOf(port)
                }
            }
        }

        fun unplug(deviceName: String) {
            plugged.remove(deviceName)
        }
    }
}
