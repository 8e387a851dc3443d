/*
 * Runs the peripheral role of the BLE link on an Android GATT server. start registers one service
 * with RX, TX (with its CCCD) and identity characteristics, and keeps the server and TX for send.
 * The callback object adds a Central to the address-keyed centrals map on connect and fills in its
 * MTU and hex identity. A central stays uncompleted until completeConnectionWithIdentity matches
 * that identity, marks it completed and fires onConnected. Only after that do RX writes reach
 * onDataReceived, send notify it, and MTU changes and disconnects reach the listeners.
 */
package network.columba.app.rns.host.ble.server

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import network.columba.app.rns.host.ble.model.BleUuids

/**
 * The peripheral side of the BLE interface: serves the Reticulum GATT service, learns a
 * central's identity from its first 16-byte write to RX, and carries data (RX writes in, TX
 * notifications out). A central counts as connected once [completeConnectionWithIdentity] was
 * called for it, so the bridge can first settle duplicate links to the same peer.
 */
@SuppressLint("MissingPermission")
class BleGattServer(
    private val context: Context,
    private val bluetoothManager: BluetoothManager,
    private val localIdentity: () -> ByteArray?,
) {
    /**
     * Every listener except onConnected is called from inside the GATT server callback;
     * onConnected is called from completeConnectionWithIdentity.
     */
    var onConnected: ((address: String, mtu: Int) -> Unit)? = null
    var onDisconnected: ((address: String) -> Unit)? = null
    var onDataReceived: ((address: String, data: ByteArray) -> Unit)? = null
    var onIdentityReceived: ((address: String, identityHash: String) -> Unit)? = null
    var onMtuChanged: ((address: String, mtu: Int) -> Unit)? = null

    /**
     * Per-link state: mtu starts at 23 until the stack reports a change, identityHash is set at
     * most once per link, and only completeConnectionWithIdentity sets completed.
     */
    private class Central(
        val device: BluetoothDevice,
        var mtu: Int = DEFAULT_MTU,
        var identityHash: String? = null,
        var completed: Boolean = false,
    )

    /**
     * Written by the GATT callback and read by the public methods, so it is a concurrent map.
     */
    private val centrals = ConcurrentHashMap<String, Central>()
    private var server: BluetoothGattServer? = null
    private var txCharacteristic: BluetoothGattCharacteristic? = null

    private val callback =
        object : BluetoothGattServerCallback() {
            override fun onConnectionStateChange(
                device: BluetoothDevice,
                status: Int,
                newState: Int,
            ) {
                when (newState) {
                    // A reconnect from the same address replaces the entry with a fresh Central,
                    // so identity and completion must be earned again.
                    BluetoothProfile.STATE_CONNECTED -> centrals[device.address] = Central(device)
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        val central = centrals.remove(device.address) ?: return
                        // Listeners hear of a disconnect only for links they were told about
                        // through onConnected, so the two calls stay paired.
                        if (central.completed) onDisconnected?.invoke(device.address)
                    }
                }
            }

            override fun onMtuChanged(
                device: BluetoothDevice,
                mtu: Int,
            ) {
                val central = centrals[device.address] ?: return
                // The MTU is stored even before completion so that onConnected later reports the
                // current value.
                central.mtu = mtu
                if (central.completed) onMtuChanged?.invoke(device.address, mtu)
            }

            override fun onCharacteristicReadRequest(
                device: BluetoothDevice,
                requestId: Int,
                offset: Int,
                characteristic: BluetoothGattCharacteristic,
            ) {
                val identity = localIdentity()
                // Only identity reads succeed, and only while localIdentity yields a value. With a
                // 16-byte identity, offset 0 returns all of it, offset 16 returns an empty array
                // and offset 17 is refused.
                if (characteristic.uuid == BleUuids.IDENTITY_CHAR && identity != null && offset <= identity.size) {
                    server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, identity.copyOfRange(offset, identity.size))
                } else {
                    server?.sendResponse(device, requestId, BluetoothGatt.GATT_READ_NOT_PERMITTED, offset, null)
                }
            }

            override fun onCharacteristicWriteRequest(
                device: BluetoothDevice,
                requestId: Int,
                characteristic: BluetoothGattCharacteristic,
                preparedWrite: Boolean,
                responseNeeded: Boolean,
                offset: Int,
                value: ByteArray,
            ) {
                val central = centrals[device.address]
                // Writes to any other characteristic, or from an address not in centrals, are
                // refused. The response goes out before the payload is handled.
                val accepted = characteristic.uuid == BleUuids.RX_CHAR && central != null
                if (responseNeeded) {
                    val status = if (accepted) BluetoothGatt.GATT_SUCCESS else BluetoothGatt.GATT_FAILURE
                    server?.sendResponse(device, requestId, status, offset, null)
                }
                if (!accepted) return
                when {
                    // Only a 16-byte write while no hash is known becomes the identity, as 32
                    // lowercase hex characters; bytes 0x0a, 0xff, … give "0aff…". Once completed,
                    // a later 16-byte write is passed on as data.
                    central!!.identityHash == null && value.size == IDENTITY_SIZE -> {
                        val hash = value.joinToString("") { "%02x".format(it) }
                        central.identityHash = hash
                        onIdentityReceived?.invoke(device.address, hash)
                    }
                    // Before completion, any write that is not the identity is logged and
                    // discarded.
                    central.completed -> onDataReceived?.invoke(device.address, value)
                    else -> Log.w(TAG, "Dropping ${value.size} bytes from ${device.address} before its identity")
                }
            }

            override fun onDescriptorWriteRequest(
                device: BluetoothDevice,
                requestId: Int,
                descriptor: BluetoothGattDescriptor,
                preparedWrite: Boolean,
                responseNeeded: Boolean,
                offset: Int,
                value: ByteArray,
            ) {
                // Subscriptions to TX are acknowledged but not recorded; send does not look at
                // them.
                if (responseNeeded) server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null)
            }
        }

    /** Opens the GATT server with the Reticulum service. */
    fun start(): Boolean {
        // A second start keeps the running server. It returns false only when openGattServer
        // yields null.
        if (server != null) return true
        val gattServer = bluetoothManager.openGattServer(context, callback) ?: return false
        val service = BluetoothGattService(BleUuids.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val rx =
            BluetoothGattCharacteristic(
                BleUuids.RX_CHAR,
                BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE,
            )
        val read = BluetoothGattCharacteristic.PERMISSION_READ
        val tx = BluetoothGattCharacteristic(BleUuids.TX_CHAR, BluetoothGattCharacteristic.PROPERTY_NOTIFY, read)
        // The CCCD is what lets a central turn on notifications for TX.
        tx.addDescriptor(
            BluetoothGattDescriptor(BleUuids.CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE),
        )
        val identity = BluetoothGattCharacteristic(BleUuids.IDENTITY_CHAR, BluetoothGattCharacteristic.PROPERTY_READ, read)
        listOf(rx, tx, identity).forEach { service.addCharacteristic(it) }
        gattServer.addService(service)
        // server and txCharacteristic are set only after the service is built, and send needs
        // both.
        server = gattServer
        txCharacteristic = tx
        return true
    }

    fun stop() {
        server?.close()
        server = null
        // With the map cleared, a disconnect callback that arrives later for these devices finds
        // no entry and reports nothing.
        centrals.clear()
    }

    fun isConnected(address: String): Boolean = centrals[address]?.completed == true

    /** True while [address] is linked to us as a central, completed or not. */
    fun hasCentral(address: String): Boolean = centrals.containsKey(address)

    /**
     * Known for any linked central, completed or not; null once it has disconnected.
     */
    fun mtu(address: String): Int? = centrals[address]?.mtu

    /**
     * Completes the link of the central at [address] whose identity is [identityHash]; true when
     * that happened now.
     */
    suspend fun completeConnectionWithIdentity(
        address: String,
        identityHash: String,
    ): Boolean {
        val central = centrals[address] ?: return false
        // Returns false when the link is gone, already completed, or its identity is unknown or
        // different. Repeated calls are therefore harmless, and onConnected fires once per link.
        if (central.completed || central.identityHash != identityHash) return false
        central.completed = true
        onConnected?.invoke(address, central.mtu)
        return true
    }

    suspend fun disconnectCentral(address: String) {
        val central = centrals[address] ?: return
        // Only asks the stack to drop the link. The entry is removed, and onDisconnected sent, by
        // the later state-change callback.
        server?.cancelConnection(central.device)
    }

    /** Notifies [data] on TX to the central at [address]. */
    fun send(
        address: String,
        data: ByteArray,
    ): Boolean {
        val central = centrals[address]?.takeIf { it.completed } ?: return false
        val tx = txCharacteristic ?: return false
        val gattServer = server ?: return false
        return try {
            // The four-argument form returns a status code, and false requests a notification
            // rather than an indication.
            gattServer.notifyCharacteristicChanged(central.device, tx, false, data) == BluetoothStatusCodes.SUCCESS
        } catch (e: RuntimeException) {
            Log.e(TAG, "Notify to $address failed", e)
            false
        }
    }

    private companion object {
        const val TAG = "BleGattServer"
        /**
         * The BLE default ATT MTU, used until a central negotiates another.
         */
        const val DEFAULT_MTU = 23
        /**
         * The byte length of the identity hash that a central writes first.
         */
        const val IDENTITY_SIZE = 16
    }
}
