/*
 * Moves raw bytes between the stack and an RNode over one link at a time. Each connect call first
 * runs startFresh, which closes whatever link was open and empties the receive buffer. It then
 * opens its link, starts a reader (a coroutine on an input stream, the USB bridge's data listener,
 * or BLE notifications) and calls linkUp once bytes can flow. Every reader appends to the shared
 * received buffer that read drains. A lost link goes through linkDown to disconnect, which tells
 * the state notifier once. BLE state lives under gattLock and is touched only for the current
 * BluetoothGatt, so callbacks from an older connection change nothing.
 */
package network.columba.app.rns.host.rnode

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import network.columba.app.rns.host.usb.KotlinUSBBridge

/**
 * The byte pipe between the network stack's RNode interface and an RNode, over Bluetooth Classic
 * (SPP), BLE (Nordic UART service), USB serial or TCP. The stack writes KISS frames with [write]
 * and collects what the RNode sent with [read]; link changes go to the connection state notifier,
 * and the stack reports RNode errors and online status back through [reportError] and
 * [reportOnlineStatus].
 */
@SuppressLint("MissingPermission")
class KotlinRNodeBridge(
    context: Context,
) {
    /** The open Classic link; writes go to its socket's stream. */
    inner class ClassicWriteOwner(
        val socket: BluetoothSocket,
    ) {
        /**
         * The stream is taken once when the link opens and reused for every write.
         */
        val stream: OutputStream = socket.outputStream
    }

    private val context = context.applicationContext
    private val bluetoothAdapter = context.getSystemService(BluetoothManager::class.java)?.adapter
    /**
     * IO coroutines for the read loops and the MTU follow-up. With SupervisorJob, one failed
     * coroutine does not cancel the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Bytes received from any link and not yet read. It is guarded by its own monitor, because
     * readers append while the stack drains it.
     */
    private val received = ByteArrayOutputStream()
    /**
     * One result per BLE chunk write, filled by onCharacteristicWrite, or false when the GATT link
     * drops. writeBle takes each result.
     */
    private val bleWriteAcks = LinkedBlockingQueue<Boolean>()
    /**
     * Guards currentGatt, bleConnected and bleMtuCallbackReceived, which GATT callbacks and
     * disconnect change from different threads.
     */
    private val gattLock = Any()

    private var classic: ClassicWriteOwner? = null
    private var tcpSocket: Socket? = null
    private var usbBridge: KotlinUSBBridge? = null
    private var currentGatt: BluetoothGatt? = null
    /**
     * The negotiated ATT MTU. It stays at the BLE default of 23 until onMtuChanged reports a
     * success.
     */
    private var bleMtu = DEFAULT_MTU
    internal var bleConnected = false
    internal var bleMtuCallbackReceived = false

    /**
     * True only between linkUp and disconnect. It is volatile because reader coroutines and GATT
     * callbacks check it.
     */
    @Volatile var isConnected = false
        private set

    @Volatile var deviceName: String? = null
        private set

    var connectionStateNotifier: RNodeConnectionStateNotifier? = null
    var errorListener: RNodeErrorListener? = null
    var onlineStatusListener: RNodeOnlineStatusListener? = null

    /** Connects to the paired RNode called [name] over Classic or BLE. */
    fun connect(
        name: String,
        mode: RNodeConnectionMode,
    ): Boolean {
        // Any earlier link is closed, and its unread bytes dropped, before the device is looked
        // up.
        startFresh()
        val device =
            bluetoothAdapter?.bondedDevices?.firstOrNull { it.name == name } ?: run {
                Log.w(TAG, "No paired device named $name")
                return false
            }
        deviceName = name
        return when (mode) {
            RNodeConnectionMode.CLASSIC -> connectClassic(device)
            RNodeConnectionMode.BLE -> connectBle(device)
        }
    }

    fun connectUsb(deviceId: Int): Boolean {
        startFresh()
        val bridge = KotlinUSBBridge.getInstance(context)
        // The listener is set before the port opens, so the USB read thread hands every byte to
        // onBytes instead of to its own queue.
        bridge.setOnDataReceivedListener { bytes -> onBytes(bytes) }
        if (!bridge.connect(deviceId)) return false
        usbBridge = bridge
        // Falls back to a name such as "USB 3" when the device reports no product name.
        deviceName = bridge.getDeviceInfo(deviceId)?.productName ?: "USB $deviceId"
        return linkUp()
    }

    fun connectTcp(
        host: String,
        port: Int = TCP_PORT,
    ): Boolean {
        startFresh()
        val socket = Socket()
        return try {
            // Blocks for up to CONNECT_TIMEOUT_MS (10 s). tcpNoDelay then sends each short frame
            // at once instead of holding it for coalescing.
            socket.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT_MS)
            socket.tcpNoDelay = true
            tcpSocket = socket
            deviceName = "$host:$port"
            // The reader starts before linkUp reports the link, so bytes are already being
            // collected when the stack hears of it.
            readLoop(socket.getInputStream())
            linkUp()
        } catch (e: IOException) {
            Log.e(TAG, "TCP connect to $host:$port failed", e)
            socket.close()
            false
        }
    }

    /** Writes [data] over the open link; returns the count written, or -1. */
    fun write(data: ByteArray): Int =
        try {
            // Links are tried in the order Classic, TCP, USB, BLE. The elvis chain moves on only
            // when a step yields null, so -1 comes back when no link is open.
            classic?.writeClassic(data)
                ?: tcpSocket?.getOutputStream()?.let {
                    it.write(data)
                    it.flush()
                    data.size
                }
                ?: usbBridge?.write(data)
                ?: currentGatt?.let { writeBle(it, data) }
                ?: -1
        } catch (e: IOException) {
            Log.e(TAG, "Write failed", e)
            // A failed write counts as a lost link: linkDown closes everything and notifies once.
            linkDown()
            -1
        }

    /** Everything received since the last call. */
    fun read(): ByteArray =
        synchronized(received) {
            // The copy and the reset happen under one lock, so bytes a reader appends cannot fall
            // between them. With nothing received, the result is an empty array.
            received.toByteArray().also { received.reset() }
        }

    fun disconnect() {
        // Read before clearing, so the notifier fires only for a link that linkUp had reported. A
        // second call, or a call with no link, notifies nothing.
        val wasConnected = isConnected
        isConnected = false
        // Closing the socket ends the blocked read in readLoop. Since isConnected is already
        // false, that loop does not call linkDown again.
        classic?.socket?.let { runCatching { it.close() } }
        classic = null
        tcpSocket?.let { runCatching { it.close() } }
        tcpSocket = null
        usbBridge?.apply {
            // The data listener is dropped so the shared USB bridge stops feeding this bridge's
            // buffer.
            setOnDataReceivedListener(null)
            disconnect()
        }
        usbBridge = null
        // Once currentGatt is cleared under the lock, every later callback for this GATT fails the
        // identity check in mutateCurrentGatt.
        synchronized(gattLock) {
            currentGatt?.disconnect()
            currentGatt?.close()
            currentGatt = null
            bleConnected = false
        }
        if (wasConnected) connectionStateNotifier?.notify(false, deviceName.orEmpty())
    }

    /** Called by the stack when the RNode reports an error frame. */
    fun reportError(
        errorCode: Int,
        errorMessage: String,
    ) {
        errorListener?.onRNodeError(errorCode, errorMessage)
    }

    /** Called by the stack when its RNode interface goes on- or offline. */
    fun reportOnlineStatus(
        isOnline: Boolean,
        interfaceName: String,
    ) {
        onlineStatusListener?.onRNodeOnlineStatusChanged(isOnline, interfaceName)
    }

    /** Closes any link and drops what it left unread, before a new link. */
    private fun startFresh() {
        disconnect()
        // This also drops bytes left over when the old link had already gone down on its own.
        synchronized(received) { received.reset() }
    }

    /** Runs [block] only while [gatt] is still the current link, so late callbacks of an old one do nothing. */
    internal fun mutateCurrentGatt(
        gatt: BluetoothGatt,
        block: () -> Unit,
    ) {
        synchronized(gattLock) {
            // Uses identity, not equality, so only the exact object returned by connectGatt
            // counts.
            if (currentGatt === gatt) block()
        }
    }

    private fun connectClassic(device: BluetoothDevice): Boolean =
        try {
            val socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            try {
                // Blocks until the RFCOMM channel opens. On failure the socket is closed here and
                // the error is rethrown to the outer catch, which returns false.
                socket.connect()
            } catch (e: IOException) {
                runCatching { socket.close() }
                throw e
            }
            classic = ClassicWriteOwner(socket)
            readLoop(socket.inputStream)
            linkUp()
        } catch (e: IOException) {
            Log.e(TAG, "Classic connect to ${device.address} failed", e)
            false
        }

    private fun connectBle(device: BluetoothDevice): Boolean {
        // autoConnect is false, so this is a direct connect attempt. Null means the attempt could
        // not start.
        val gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE) ?: return false
        synchronized(gattLock) {
            // The flags are reset along with the new GATT, so state from an earlier BLE link
            // cannot carry over.
            currentGatt = gatt
            bleConnected = false
            bleMtuCallbackReceived = false
        }
        // The link is up once notifications are on (see the callback).
        return true
    }

    private val gattCallback =
        object : BluetoothGattCallback() {
            override fun onConnectionStateChange(
                gatt: BluetoothGatt,
                status: Int,
                newState: Int,
            ) {
                var wasConnected = false
                mutateCurrentGatt(gatt) {
                    // wasConnected stays false for a GATT that is no longer current, so a stale
                    // disconnect cannot tear down a newer link.
                    wasConnected = bleConnected
                    bleConnected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    // Setup runs as a chain: the MTU request, then service discovery in
                    // onMtuChanged, then enabling notifications, and finally linkUp in
                    // onDescriptorWrite.
                    gatt.requestMtu(REQUESTED_MTU)
                    scope.launch { checkMtuCallbackTimeout(gatt) }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Wakes a writeBle that is waiting on an ack, with failure, instead of letting
                    // it wait out WRITE_TIMEOUT_MS.
                    bleWriteAcks.offer(false)
                    if (wasConnected) linkDown()
                }
            }

            override fun onMtuChanged(
                gatt: BluetoothGatt,
                mtu: Int,
                status: Int,
            ) {
                var first = false
                mutateCurrentGatt(gatt) {
                    // first is true only for the first MTU answer on the current GATT, so services
                    // are discovered once. After a failed request, bleMtu keeps its previous
                    // value.
                    first = !bleMtuCallbackReceived
                    bleMtuCallbackReceived = true
                    if (status == BluetoothGatt.GATT_SUCCESS) bleMtu = mtu
                }
                if (first) gatt.discoverServices()
            }

            override fun onServicesDiscovered(
                gatt: BluetoothGatt,
                status: Int,
            ) {
                val tx = gatt.getService(NUS_SERVICE)?.getCharacteristic(NUS_TX)
                val cccd = tx?.getDescriptor(CCCD)
                // Without the TX characteristic's CCCD the RNode cannot notify, so the link is
                // dropped. The resulting disconnect callback does the cleanup.
                if (status != BluetoothGatt.GATT_SUCCESS || cccd == null) {
                    Log.e(TAG, "RNode UART service not found")
                    gatt.disconnect()
                    return
                }
                gatt.setCharacteristicNotification(tx, true)
                // The answer to this descriptor write arrives in onDescriptorWrite.
                gatt.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            }

            override fun onDescriptorWrite(
                gatt: BluetoothGatt,
                descriptor: BluetoothGattDescriptor,
                status: Int,
            ) {
                // Only here does a BLE link count as connected.
                if (status == BluetoothGatt.GATT_SUCCESS) linkUp() else gatt.disconnect()
            }

            override fun onCharacteristicChanged(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
                value: ByteArray,
            ) {
                // Notifications from the TX characteristic carry the RNode's bytes; notifications
                // from any other characteristic are ignored.
                if (characteristic.uuid == NUS_TX) onBytes(value)
            }

            override fun onCharacteristicWrite(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
                status: Int,
            ) {
                // One ack per chunk, taken by the poll in writeBle.
                bleWriteAcks.offer(status == BluetoothGatt.GATT_SUCCESS)
            }
        }

    /** Writes in MTU-sized chunks, each confirmed by the stack before the next. */
    private fun writeBle(
        gatt: BluetoothGatt,
        data: ByteArray,
    ): Int {
        val rx = gatt.getService(NUS_SERVICE)?.getCharacteristic(NUS_RX) ?: return -1
        // Holding the queue's monitor keeps two writers from interleaving chunks and taking each
        // other's acks. clear drops stale results, such as a false left by an earlier disconnect.
        synchronized(bleWriteAcks) {
            bleWriteAcks.clear()
            // Three bytes of each ATT write go to its header. At the default MTU of 23, chunks are
            // 20 bytes, so a 50-byte frame goes out as 20, 20 and 10. At an MTU of 512, chunks are
            // 509 bytes.
            for (chunk in data.asList().chunked(bleMtu - 3)) {
                val started = gatt.writeCharacteristic(rx, chunk.toByteArray(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                // A chunk that fails to start, is rejected, or gets no ack within WRITE_TIMEOUT_MS
                // ends the write with -1, and the later chunks are not sent.
                if (started != BluetoothGatt.GATT_SUCCESS || bleWriteAcks.poll(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS) != true) return -1
            }
        }
        // Empty data yields no chunks and returns 0 without touching the link.
        return data.size
    }

    private fun readLoop(input: InputStream) {
        scope.launch {
            val buffer = ByteArray(READ_BUFFER_SIZE)
            try {
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    // The buffer is reused, so only the n bytes just read are copied out.
                    onBytes(buffer.copyOf(n))
                }
            } catch (e: IOException) {
                Log.d(TAG, "Link read ended: ${e.message}")
            }
            // Skipped after disconnect, which clears isConnected before closing the stream that
            // ends this loop.
            if (isConnected) linkDown()
        }
    }

    private fun onBytes(bytes: ByteArray) {
        synchronized(received) { received.write(bytes) }
    }

    private fun linkUp(): Boolean {
        isConnected = true
        Log.i(TAG, "Connected to ${deviceName.orEmpty()}")
        connectionStateNotifier?.notify(true, deviceName.orEmpty())
        // Returning true lets each connect method end with linkUp().
        return true
    }

    private fun linkDown() {
        Log.w(TAG, "Lost link to ${deviceName.orEmpty()}")
        disconnect()
    }

    private companion object {
        const val TAG = "KotlinRNodeBridge"
        const val TCP_PORT = 7633
        const val CONNECT_TIMEOUT_MS = 10_000
        const val READ_BUFFER_SIZE = 4096
        const val DEFAULT_MTU = 23
        const val REQUESTED_MTU = 512
        const val WRITE_TIMEOUT_MS = 2_000L
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
        val NUS_SERVICE: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val NUS_RX: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        val NUS_TX: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
