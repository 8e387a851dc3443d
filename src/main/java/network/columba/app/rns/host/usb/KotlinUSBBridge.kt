/*
 * Serves one USB serial port at a time, through the instance that getInstance hands out. A caller
 * sets a connection listener, which registers the broadcast receiver, then asks for permission.
 * The system's answer and attach and detach events arrive at the receiver and are forwarded to
 * that listener. connect opens the device's first port at 8N1 and starts a daemon read thread.
 * Each chunk that thread reads goes to the data listener when one is set, or otherwise into a
 * queue that read drains. disconnect clears port first, which ends the read loop, and then closes
 * the port.
 */
package network.columba.app.rns.host.usb

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Serial access to USB-attached RNodes and ESP32/nRF52 boards, shared by the detector, the
 * flashers and the RNode interface. One port is open at a time; received bytes go to the data
 * listener when one is set, otherwise they queue for [read].
 */
class KotlinUSBBridge(
    context: Context,
) {
    private val context = context.applicationContext
    private val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    private val prober = UsbSerialProber.getDefaultProber()
    /**
     * Chunks the read thread queued while no data listener was set. The queue is unbounded, so put
     * never blocks the reader.
     */
    private val received = LinkedBlockingQueue<ByteArray>()

    /**
     * The open port, or null. A read thread runs only while this still refers to its own port.
     */
    @Volatile private var port: UsbSerialPort? = null

    @Volatile private var readThread: Thread? = null

    @Volatile private var dataListener: ((ByteArray) -> Unit)? = null

    @Volatile private var connectionListener: UsbConnectionListener? = null

    @Volatile var connectedDeviceId: Int? = null
        private set

    val isConnected: Boolean get() = port != null

    private val receiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                ctx: Context,
                intent: Intent,
            ) {
                // Intents without a device extra are ignored.
                val device = deviceFrom(intent) ?: return
                val listener = connectionListener
                when (intent.action) {
                    UsbManager.ACTION_USB_DEVICE_ATTACHED -> listener?.onUsbConnected(device.deviceId)
                    UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                        // The open port is closed before the listener hears of the detach, so the
                        // listener already sees the bridge disconnected.
                        if (connectedDeviceId == device.deviceId) disconnect()
                        listener?.onUsbDisconnected(device.deviceId)
                    }
                    // The system sends this broadcast after the user answers the dialog, with the
                    // device and the granted flag as extras.
                    ACTION_USB_PERMISSION ->
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            listener?.onUsbPermissionGranted(device.deviceId)
                        } else {
                            listener?.onUsbPermissionDenied(device.deviceId)
                        }
                }
            }
        }

    /** Lists the attached devices that have a serial driver. */
    fun getConnectedUsbDevices(): List<UsbDeviceInfo> =
        usbManager.deviceList.values.mapNotNull { device ->
            val driver = prober.probeDevice(device) ?: return@mapNotNull null
            UsbDeviceInfo(
                deviceId = device.deviceId,
                vendorId = device.vendorId,
                productId = device.productId,
                deviceName = device.deviceName,
                manufacturerName = device.manufacturerName,
                productName = device.productName,
                // Reading the serial needs permission on the device.
                serialNumber = runCatching { device.serialNumber }.getOrNull(),
                driverType = driver.javaClass.simpleName,
            )
        }

    /**
     * Probes all devices again on each call. Returns null when the id is not attached or the
     * device has no driver.
     */
    fun getDeviceInfo(deviceId: Int): UsbDeviceInfo? = getConnectedUsbDevices().firstOrNull { it.deviceId == deviceId }

    /**
     * Also false when the device is no longer attached.
     */
    fun hasPermission(deviceId: Int): Boolean = findDevice(deviceId)?.let { usbManager.hasPermission(it) } ?: false

    /** Asks the user for access; the answer reaches the connection listener. */
    fun requestPermission(deviceId: Int) {
        val device = findDevice(deviceId) ?: return
        // The system adds the device and the granted flag to this intent, so the intent must be
        // mutable. From Android 12 on, a mutability flag is required.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        // Limited to this package, so only this app receives the answer.
        val intent = Intent(ACTION_USB_PERMISSION).setPackage(context.packageName)
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags))
    }

    /** Sets the listener for attach, detach and permission events; null stops listening. */
    fun setConnectionListener(listener: UsbConnectionListener?) {
        val wasListening = connectionListener != null
        connectionListener = listener
        // The receiver is registered only when the listener goes from none to one, and
        // unregistered only when it goes back. Replacing one listener with another keeps the
        // single registration.
        if (listener != null && !wasListening) {
            val filter =
                IntentFilter().apply {
                    addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                    addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                    addAction(ACTION_USB_PERMISSION)
                }
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        } else if (listener == null && wasListening) {
            context.unregisterReceiver(receiver)
        }
    }

    fun setOnDataReceivedListener(listener: ((ByteArray) -> Unit)?) {
        dataListener = listener
    }

    /** Opens the device's serial port at [baudRate], 8N1. Any port open before is closed first. */
    fun connect(
        deviceId: Int,
        baudRate: Int = DEFAULT_BAUD_RATE,
    ): Boolean {
        disconnect()
        // Each failed check here returns false and leaves no port open, because disconnect has
        // already run.
        val device = findDevice(deviceId) ?: return false.also { Log.w(TAG, "USB device $deviceId not found") }
        if (!usbManager.hasPermission(device)) {
            Log.w(TAG, "No permission for USB device $deviceId")
            return false
        }
        val driver = prober.probeDevice(device) ?: return false.also { Log.w(TAG, "No serial driver for $deviceId") }
        val connection = usbManager.openDevice(device) ?: return false
        // Only the first port of a multi-port driver is used.
        val serialPort = driver.ports.first()
        return try {
            serialPort.open(connection)
            serialPort.setParameters(baudRate, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE)
            // Stale chunks from an earlier session are dropped before the new port becomes
            // current.
            received.clear()
            // port must be set before startReading, because the read loop runs only while port is
            // this port.
            port = serialPort
            connectedDeviceId = deviceId
            startReading(serialPort)
            Log.i(TAG, "Connected to USB device $deviceId at $baudRate baud")
            true
        } catch (e: IOException) {
            Log.e(TAG, "Failed to open USB device $deviceId", e)
            // On failure port stays null, so isConnected reports false.
            runCatching { serialPort.close() }
            false
        }
    }

    /**
     * runSerial returns false when no port is open or the call throws IOException.
     */
    fun setBaudRate(baudRate: Int): Boolean =
        runSerial { it.setParameters(baudRate, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE) }

    fun setDtr(value: Boolean): Boolean = runSerial { it.setDTR(value) }

    fun setRts(value: Boolean): Boolean = runSerial { it.setRTS(value) }

    /** Writes all of [data]; returns the count written, or -1 when no port is open or it failed. */
    fun write(data: ByteArray): Int {
        val serialPort = port ?: return -1
        return try {
            // Blocks for up to WRITE_TIMEOUT_MS (2 s). On success the whole array counts as
            // written.
            serialPort.write(data, WRITE_TIMEOUT_MS)
            data.size
        } catch (e: IOException) {
            Log.e(TAG, "USB write failed", e)
            -1
        }
    }

    /** Waits up to [timeoutMs] for received bytes; empty when none came. */
    fun read(timeoutMs: Long): ByteArray = received.poll(timeoutMs, TimeUnit.MILLISECONDS) ?: ByteArray(0)

    /** Drops bytes received but not read yet. */
    fun clearReceived() = received.clear()

    fun disconnect() {
        // Returns at once when no port is open, so repeated calls do nothing.
        val serialPort = port ?: return
        // Cleared before closing, so the read thread's identity checks fail and it does not treat
        // the close as a read error.
        port = null
        connectedDeviceId = null
        // The interrupt wakes a read that is waiting. Otherwise the loop ends within one
        // READ_TIMEOUT_MS (100 ms) read.
        readThread?.interrupt()
        readThread = null
        runCatching { serialPort.close() }
        Log.i(TAG, "USB port closed")
    }

    private fun startReading(serialPort: UsbSerialPort) {
        readThread =
            Thread({
                val buffer = ByteArray(READ_BUFFER_SIZE)
                // A thread for an older port stops once disconnect or a new connect replaces port.
                while (port === serialPort) {
                    val count =
                        try {
                            serialPort.read(buffer, READ_TIMEOUT_MS)
                        } catch (e: IOException) {
                            // Both checks skip the log and the disconnect when disconnect() has
                            // already run, since that close is what made the read fail.
                            if (port === serialPort) Log.w(TAG, "USB read failed, closing", e)
                            if (port === serialPort) disconnect()
                            break
                        } catch (e: InterruptedException) {
                            // disconnect() interrupts a read that is waiting.
                            break
                        }
                    if (count > 0) {
                        val chunk = buffer.copyOf(count)
                        // When a listener is set it takes every chunk, and nothing is queued. Only
                        // without a listener does a chunk wait in the queue for read.
                        dataListener?.invoke(chunk) ?: received.put(chunk)
                    }
                }
            }, "usb-serial-read").apply {
                // A daemon thread never keeps the process alive on its own.
                isDaemon = true
                start()
            }
    }

    private fun runSerial(action: (UsbSerialPort) -> Unit): Boolean {
        val serialPort = port ?: return false
        return try {
            action(serialPort)
            true
        } catch (e: IOException) {
            Log.e(TAG, "USB serial control failed", e)
            false
        }
    }

    /**
     * Looks up the device by the id the system gave it while attached. Returns null once the
     * device is detached.
     */
    private fun findDevice(deviceId: Int): UsbDevice? = usbManager.deviceList.values.firstOrNull { it.deviceId == deviceId }

    @Suppress("DEPRECATION")
    private fun deviceFrom(intent: Intent): UsbDevice? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The typed getParcelableExtra exists from Android 13 on; older releases use the
            // untyped call.
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
        } else {
            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
        }

    companion object {
        private const val TAG = "KotlinUSBBridge"
        const val ACTION_USB_PERMISSION = "network.columba.app.USB_PERMISSION"
        const val DEFAULT_BAUD_RATE = 115_200
        private const val READ_TIMEOUT_MS = 100
        private const val WRITE_TIMEOUT_MS = 2000
        private const val READ_BUFFER_SIZE = 4096

        @Volatile private var instance: KotlinUSBBridge? = null

        /** The process-wide bridge: a device's port can be open only once. */
        fun getInstance(context: Context): KotlinUSBBridge =
            instance ?: synchronized(this) {
                instance ?: KotlinUSBBridge(context).also { instance = it }
            }
    }
}
