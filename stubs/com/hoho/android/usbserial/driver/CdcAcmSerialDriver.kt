// Stand-in for com.hoho.android.usbserial.driver.CdcAcmSerialDriver of usb-serial-for-android, which
// no registry reachable here serves: a CDC-ACM port over Android's USB host API.
package com.hoho.android.usbserial.driver

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import java.io.IOException

/**
 * Driver for USB CDC-ACM devices (ESP32-S3 native USB, nRF52 bootloaders, most RNodes).
 */
class CdcAcmSerialDriver(
    override val device: UsbDevice,
) : UsbSerialDriver {
    /**
     * Unlike the library's driver, this one offers a single port and finds the control and data
     * interfaces only by their USB class.
     */
    override val ports: List<UsbSerialPort> = listOf(Port())

    private inner class Port : UsbSerialPort {
        private var connection: UsbDeviceConnection? = null
        private var controlInterface: UsbInterface? = null
        private var dataInterface: UsbInterface? = null
        private var readEndpoint: UsbEndpoint? = null
        private var writeEndpoint: UsbEndpoint? = null
        private var lineState = 0

        override val isOpen: Boolean get() = connection != null

        override fun open(connection: UsbDeviceConnection) {
            val interfaces = (0 until device.interfaceCount).map { device.getInterface(it) }
            controlInterface = interfaces.firstOrNull { it.interfaceClass == UsbConstants.USB_CLASS_COMM }
            val data =
                interfaces.firstOrNull { it.interfaceClass == UsbConstants.USB_CLASS_CDC_DATA }
                    ?: throw IOException("No CDC data interface")
            if (!connection.claimInterface(data, true)) throw IOException("Could not claim data interface")
            controlInterface?.let { connection.claimInterface(it, true) }
            val endpoints = (0 until data.endpointCount).map { data.getEndpoint(it) }
            readEndpoint = endpoints.first { it.direction == UsbConstants.USB_DIR_IN }
            writeEndpoint = endpoints.first { it.direction == UsbConstants.USB_DIR_OUT }
            dataInterface = data
            this.connection = connection
        }

        override fun close() {
            val conn = connection ?: return
            dataInterface?.let { conn.releaseInterface(it) }
            controlInterface?.let { conn.releaseInterface(it) }
            conn.close()
            connection = null
        }

        override fun setParameters(
            baudRate: Int,
            dataBits: Int,
            stopBits: Int,
            parity: Int,
        ) {
            // Only 2 gives stop-bit code 2 and any other value gives 0. Baud rate and data bits
            // are not checked. The library's driver maps 1.5 stop bits to code 1 and throws
            // IllegalArgumentException on a baud rate of 0 or less, on data bits outside 5 to 8
            // and on an unknown stop-bit value.
            val stopBitsCode = if (stopBits == 2) 2 else 0
            val lineCoding =
                byteArrayOf(
                    baudRate.toByte(),
                    (baudRate shr 8).toByte(),
                    (baudRate shr 16).toByte(),
                    (baudRate shr 24).toByte(),
                    stopBitsCode.toByte(),
                    parity.toByte(),
                    dataBits.toByte(),
                )
            control(SET_LINE_CODING, 0, lineCoding)
        }

        override fun write(
            src: ByteArray,
            timeout: Int,
        ) {
            val conn = connection ?: throw IOException("Port not open")
            var offset = 0
            while (offset < src.size) {
                val written = conn.bulkTransfer(writeEndpoint, src, offset, src.size - offset, timeout)
                // A failed or timed-out transfer throws a plain IOException here, while the
                // library throws its SerialTimeoutException on a timeout.
                if (written <= 0) throw IOException("Write failed after $offset of ${src.size} bytes")
                offset += written
            }
        }

        override fun read(
            dest: ByteArray,
            timeout: Int,
        ): Int {
            val conn = connection ?: throw IOException("Port not open")
            // A negative transfer result becomes 0, so a lost device reads as "no data". The
            // library instead checks the connection and throws an IOException.
            return conn.bulkTransfer(readEndpoint, dest, dest.size, timeout).coerceAtLeast(0)
        }

        override fun setDTR(value: Boolean) = setLineBit(DTR, value)

        override fun setRTS(value: Boolean) = setLineBit(RTS, value)

        private fun setLineBit(
            bit: Int,
            value: Boolean,
        ) {
            lineState = if (value) lineState or bit else lineState and bit.inv()
            control(SET_CONTROL_LINE_STATE, lineState, null)
        }

        private fun control(
            request: Int,
            value: Int,
            data: ByteArray?,
        ) {
            val conn = connection ?: throw IOException("Port not open")
            val index = controlInterface?.id ?: 0
            val result = conn.controlTransfer(REQUEST_TYPE, request, value, index, data, data?.size ?: 0, 5000)
            if (result < 0) throw IOException("Control request 0x${request.toString(16)} failed")
        }
    }

    private companion object {
        const val REQUEST_TYPE = 0x21
        const val SET_LINE_CODING = 0x20
        const val SET_CONTROL_LINE_STATE = 0x22
        const val DTR = 0x01
        const val RTS = 0x02
    }
}
