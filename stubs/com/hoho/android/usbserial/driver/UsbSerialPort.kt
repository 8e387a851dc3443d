// Stand-in for com.hoho.android.usbserial.driver.UsbSerialPort of usb-serial-for-android, which no
// registry reachable here serves: the members the USB bridge uses.
package com.hoho.android.usbserial.driver

import android.hardware.usb.UsbDeviceConnection
import java.io.Closeable

/**
 * One serial port of a USB serial device.
 */
interface UsbSerialPort : Closeable {
    val isOpen: Boolean

    fun open(connection: UsbDeviceConnection)

    fun setParameters(
        baudRate: Int,
        dataBits: Int,
        stopBits: Int,
        parity: Int,
    )

    /** Writes all of [src]; throws IOException when the device does not take it within [timeout] ms. */
    fun write(
        src: ByteArray,
        timeout: Int,
    )

    /** Reads what is there within [timeout] ms into [dest]; returns the count, 0 when nothing came. */
    fun read(
        dest: ByteArray,
        timeout: Int,
    ): Int

    fun setDTR(value: Boolean)

    fun setRTS(value: Boolean)

    companion object {
        const val DATABITS_8 = 8
        const val STOPBITS_1 = 1
        const val PARITY_NONE = 0
    }
}
