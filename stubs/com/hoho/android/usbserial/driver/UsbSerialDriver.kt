// Stand-in for com.hoho.android.usbserial.driver.UsbSerialDriver of usb-serial-for-android, which no
// registry reachable here serves.
package com.hoho.android.usbserial.driver

import android.hardware.usb.UsbDevice

/**
 * A driver bound to one USB device, with its serial ports.
 */
interface UsbSerialDriver {
    val device: UsbDevice

    val ports: List<UsbSerialPort>
}
