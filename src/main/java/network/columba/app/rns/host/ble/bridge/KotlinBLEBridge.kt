/*
 * Runs one device as both BLE central and peripheral for the same service UUID and merges the two
 * into one link per peer. Scan results and GATT client and server callbacks hop onto one
 * supervisor coroutine scope. Handlers tell the connection manager first and the on* listeners
 * second, and share the address-to-identity map and the set of pending central attempts. start
 * must run first, since it builds the client, server and manager and wires their callbacks; after
 * that the radio follows adapter on/off broadcasts until stop. When one peer is linked both ways,
 * preferredBleRole decides which link survives.
 */
package network.columba.app.rns.host.ble.bridge

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.ParcelUuid
import android.util.Log
import androidx.core.content.ContextCompat
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import network.columba.app.rns.host.ble.client.BleGattClient
import network.columba.app.rns.host.ble.model.BleDevice
import network.columba.app.rns.host.ble.model.BlePowerPreset
import network.columba.app.rns.host.ble.model.BlePowerSettings
import network.columba.app.rns.host.ble.model.BleUuids
import network.columba.app.rns.host.ble.server.BleGattServer
import network.columba.app.rns.host.ble.service.BleConnectionManager
import network.columba.app.rns.host.ble.service.centralConnectedAction
import network.columba.app.rns.host.ble.service.centralConnectionFailedAction
import network.columba.app.rns.host.ble.service.centralDisconnectedAction
import network.columba.app.rns.host.ble.service.centralIdentityReceivedAction
import network.columba.app.rns.host.ble.service.centralMtuChangedAction
import network.columba.app.rns.host.ble.service.dataReceivedAction
import network.columba.app.rns.host.ble.service.deviceDiscoveredAction
import network.columba.app.rns.host.ble.service.fragmentReceivedAction
import network.columba.app.rns.host.ble.service.peripheralConnectedAction
import network.columba.app.rns.host.ble.service.peripheralDisconnectedAction
import network.columba.app.rns.host.ble.service.peripheralIdentityReceivedAction
import network.columba.app.rns.host.ble.service.peripheralMtuChangedAction
import network.columba.app.rns.host.ble.util.BleDispatchers
import network.columba.app.rns.host.ble.util.BlePermissionManager
import network.columba.app.rns.host.ble.util.TimeoutException

/**
 * Each side calls this with its own values. With both MTUs 0 and identities "0a" and "ff", the
 * "0a" side gets CENTRAL and the "ff" side PERIPHERAL, so their choices agree. If both identities
 * are equal, both calls return PERIPHERAL.
 */
fun preferredBleRole(
    centralMtu: Int,
    peripheralMtu: Int,
    localIdentity: String,
    peerIdentity: String,
): PreferredBleRole {
    // The larger MTU wins: central 512 against peripheral 185 returns CENTRAL, and the reverse
    // returns PERIPHERAL.
    if (centralMtu > peripheralMtu) {
        return PreferredBleRole.CENTRAL
    }
    if (peripheralMtu > centralMtu) {
        return PreferredBleRole.PERIPHERAL
    }
    // Equal MTUs: the lexically smaller identity takes the central role
    return if (localIdentity < peerIdentity) {
        PreferredBleRole.CENTRAL
    } else {
        PreferredBleRole.PERIPHERAL
    }
}

/**
 * The BLE interface's link to Android for the network stack (ble-reticulum's AndroidBLE driver):
 * scans for and connects to peers as central, serves them as peripheral, keeps one link per peer
 * identity (the role [preferredBleRole] picks), and reports links, identities, MTUs and data
 * through the on* callbacks.
 */
@SuppressLint("MissingPermission")
class KotlinBLEBridge(
    context: Context,
) {
    /**
     * The application context keeps the receiver registered in start and unregistered in stop tied
     * to the app rather than to the caller's context.
     */
    private val context = context.applicationContext
    /**
     * This is null on devices without the Bluetooth service, and start then returns false.
     */
    private val bluetoothManager: BluetoothManager? = context.getSystemService(BluetoothManager::class.java)
    /**
     * SupervisorJob lets one failing handler coroutine end without cancelling the scan loop or the
     * other handlers.
     */
    private val scope = CoroutineScope(SupervisorJob() + BleDispatchers.ble)
    /**
     * Holds addresses with a central connection still in progress. It is added in connect and
     * removed on success, on failure, or when the client refuses the attempt; stopRadio clears it.
     */
    private val centralAttempts = ConcurrentHashMap.newKeySet<String>()

    val bluetoothAdapter: BluetoothAdapter? get() = bluetoothManager?.adapter
    /**
     * Maps a peer address to its identity hex. handleIdentityReceived fills it, it is dropped once
     * neither link to the address remains, and stopRadio clears it.
     */
    val addressToIdentity = ConcurrentHashMap<String, String>()

    /**
     * The client, server and manager are built anew by each start that is not already running, and
     * are null before the first one.
     */
    var gattClient: BleGattClient? = null
        private set
    var gattServer: BleGattServer? = null
        private set
    var connectionManager: BleConnectionManager? = null
        private set

    /**
     * Besides scan results, each listener below is invoked only after the connection manager has
     * been given the same event.
     */
    var onDeviceDiscovered: ((address: String, name: String?, rssi: Int) -> Unit)? = null
    var onConnected: ((address: String, mtu: Int, isCentral: Boolean) -> Unit)? = null
    var onDisconnected: ((address: String, isCentral: Boolean) -> Unit)? = null
    var onDataReceived: ((address: String, data: ByteArray) -> Unit)? = null
    var onIdentityReceived: ((address: String, identityHash: String) -> Unit)? = null
    var onMtuChanged: ((address: String, mtu: Int) -> Unit)? = null

    /**
     * Volatile because the client and server read it through lambdas on their own threads;
     * setIdentity replaces it with a copy.
     */
    @Volatile private var localIdentity: ByteArray? = null

    /**
     * Volatile because handleAdapterStateChange reads it on the scope's threads.
     */
    @Volatile private var started = false
    /**
     * The defaults apply until start loads the preset.
     */
    private var powerSettings = BlePowerSettings()
    private var scanJob: Job? = null
    /**
     * This is kept so the next startAdvertising or stopRadio can stop the advertisement that is
     * running.
     */
    private var advertiseCallback: AdvertiseCallback? = null

    private val scanCallback =
        object : ScanCallback() {
            override fun onScanResult(
                callbackType: Int,
                result: ScanResult,
            ) {
                // Each result reaches the listener at once and the connection manager, which holds
                // connect as its callback, on the scope.
                val device = BleDevice(result.device.address, result.scanRecord?.deviceName, result.rssi)
                onDeviceDiscovered?.invoke(device.address, device.name, device.rssi)
                scope.launch { connectionManager?.deviceDiscoveredAction(device) }
            }

            override fun onScanFailed(errorCode: Int) {
                // Failures are only logged; the scan loop goes on cycling.
                Log.e(TAG, "BLE scan failed: $errorCode")
            }
        }

    private val adapterReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                ctx: Context,
                intent: Intent,
            ) {
                // EXTRA_STATE is read with ERROR as the default, which matches no case downstream.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                scope.launch { onAdapterStateChange(state) }
            }
        }

    /**
     * Starts the interface with the given link limit and power preset name; false without
     * Bluetooth or its permissions.
     */
    fun start(
        maxConnections: Int,
        powerPreset: String,
    ): Boolean {
        // A second call returns true without applying the new link limit or preset.
        if (started) return true
        val adapter = bluetoothAdapter ?: return false
        val manager = bluetoothManager ?: return false
        if (!BlePermissionManager.hasAllPermissions(context)) {
            Log.w(TAG, "Missing Bluetooth permissions")
            return false
        }
        powerSettings = BlePowerPreset.getSettings(BlePowerPreset.fromString(powerPreset))
        // The connection manager is given connect, so centralAttempts tracks the connections it
        // starts.
        connectionManager = BleConnectionManager(maxConnections, ::connect)
        // The client and server read localIdentity through a lambda, so an identity set later is
        // seen without rebuilding them.
        gattClient = BleGattClient(context, adapter, { localIdentity }, scope)
        gattServer = BleGattServer(context, manager) { localIdentity }
        // This must follow the constructors: it wires callbacks on whatever client and server
        // exist and does nothing on null.
        setupCallbacks()
        // Not exported, yet system broadcasts such as adapter state changes still arrive.
        ContextCompat.registerReceiver(
            context,
            adapterReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        // started is set before the radio starts. If the adapter is off, STATE_ON starts the radio
        // later.
        started = true
        if (adapter.isEnabled) startRadio()
        return true
    }

    fun stop() {
        if (!started) return
        // Cleared first, so adapter events arriving during teardown are ignored.
        started = false
        context.unregisterReceiver(adapterReceiver)
        stopRadio()
    }

    /** Sets our 16-byte identity hash, which peers read and which we write to them; advertising starts with it. */
    fun setIdentity(identity: ByteArray) {
        // The copy keeps later changes to the caller's array out of what peers read.
        localIdentity = identity.copyOf()
        // With the radio off, startRadio starts advertising instead once an identity exists.
        if (started && bluetoothAdapter?.isEnabled == true) scope.launch { restartAdvertisingAfterIdentity() }
    }

    fun connect(address: String): Boolean {
        val client = gattClient ?: return false
        // The address is marked before the call, so connection events coming back already find it
        // pending.
        centralAttempts += address
        val ok = client.connect(address)
        if (!ok) centralAttempts -= address
        return ok
    }

    suspend fun disconnect(address: String) {
        // Drops the central link when it is up or still pending, and drops the peripheral link
        // separately; both can go.
        if (gattClient?.isConnected(address) == true || address in centralAttempts) disconnectIdentityAddress(true, address)
        if (gattServer?.hasCentral(address) == true) disconnectIdentityAddress(false, address)
    }

    /** Sends [data] over the link to [address], whichever role it has. */
    suspend fun send(
        address: String,
        data: ByteArray,
    ): Boolean {
        val client = gattClient
        // The central link is used when both exist; the result is false when neither the client
        // nor the server has the address.
        return if (client?.isConnected(address) == true) client.send(address, data) else gattServer?.send(address, data) ?: false
    }

    /**
     * name is only logged; the scan response carries the adapter's own name.
     */
    suspend fun startAdvertising(name: String): Result<Unit> {
        val advertiser =
            bluetoothAdapter?.bluetoothLeAdvertiser ?: return Result.failure(IllegalStateException("BLE advertising not supported"))
        // The previous advertisement is stopped through its own callback before a new one starts.
        advertiseCallback?.let { advertiser.stopAdvertising(it) }
        // The deferred turns Android's callback into a suspend result; only the first completion
        // counts.
        val outcome = CompletableDeferred<Result<Unit>>()
        val callback =
            object : AdvertiseCallback() {
                override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
                    outcome.complete(Result.success(Unit))
                }

                override fun onStartFailure(errorCode: Int) {
                    outcome.complete(Result.failure(IllegalStateException("Advertising failed with code $errorCode")))
                }
            }
        advertiseCallback = callback
        // An interval of 1000 or 5000 ms selects LOW_LATENCY, and 10000 ms selects BALANCED.
        val mode =
            if (powerSettings.advertiseIntervalMs <= 5_000) {
                AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY
            } else {
                AdvertiseSettings.ADVERTISE_MODE_BALANCED
            }
        val settings = AdvertiseSettings.Builder().setAdvertiseMode(mode).setConnectable(true).build()
        val data = AdvertiseData.Builder().addServiceUuid(ParcelUuid(BleUuids.SERVICE)).build()
        // The device name goes in the scan response: the service UUID fills most of the advertisement.
        val scanResponse = AdvertiseData.Builder().setIncludeDeviceName(true).build()
        Log.d(TAG, "Advertising as '$name'")
        advertiser.startAdvertising(settings, data, scanResponse, callback)
        // With no callback within 5000 ms this returns a timeout failure. The callback stays in
        // advertiseCallback, so stopRadio can still stop it.
        return withTimeoutOrNull(ADVERTISE_START_TIMEOUT_MS) { outcome.await() }
            ?: Result.failure(TimeoutException("Advertising did not start"))
    }

    fun handleDataReceived(
        address: String,
        data: ByteArray,
    ) {
        val manager = connectionManager
        // Data on a central link goes to the manager as whole data; anything else goes as a
        // fragment. The listener gets it either way.
        if (gattClient?.isConnected(address) == true) {
            manager?.dataReceivedAction(address, data)
        } else {
            manager?.fragmentReceivedAction(address, data)
        }
        onDataReceived?.invoke(address, data)
    }

    suspend fun handleIdentityReceived(
        address: String,
        identityHash: String,
        isCentralConnection: Boolean,
    ) {
        // The identity is stored first, so a later handlePeerConnected or keepPreferredLink on
        // this address can find it.
        addressToIdentity[address] = identityHash
        if (isCentralConnection) {
            connectionManager?.centralIdentityReceivedAction(address, identityHash)
        } else {
            connectionManager?.peripheralIdentityReceivedAction(address, identityHash)
        }
        onIdentityReceived?.invoke(address, identityHash)
        // Only identities read on the server side go on to decide which link to keep.
        if (isCentralConnection) return
        when {
            // The central attempt decides; its failure completes this link.
            address in centralAttempts -> Unit
            gattClient?.isConnected(address) == true -> keepPreferredLink(address, identityHash)
            else -> gattServer?.completeConnectionWithIdentity(address, identityHash)
        }
    }

    suspend fun handleMtuChanged(
        address: String,
        mtu: Int,
        isCentralConnection: Boolean,
    ) {
        if (isCentralConnection) {
            connectionManager?.centralMtuChangedAction(address, mtu)
        } else {
            connectionManager?.peripheralMtuChangedAction(address, mtu)
        }
        onMtuChanged?.invoke(address, mtu)
    }

    suspend fun handlePeerConnected(
        address: String,
        mtu: Int,
        isCentralConnection: Boolean,
    ) {
        if (isCentralConnection) {
            // A successful connection ends the pending attempt, so a later peripheral identity is
            // no longer held back.
            centralAttempts -= address
            connectionManager?.centralConnectedAction(address, mtu)
        } else {
            connectionManager?.peripheralConnectedAction(address)
        }
        onConnected?.invoke(address, mtu, isCentralConnection)
        val peerIdentity = addressToIdentity[address]
        // When the peer is also connected to our server and its identity is already known, one of
        // the two links is dropped.
        if (isCentralConnection && peerIdentity != null && gattServer?.hasCentral(address) == true) keepPreferredLink(address, peerIdentity)
    }

    suspend fun handlePeerDisconnected(
        address: String,
        isCentralConnection: Boolean,
    ) {
        if (isCentralConnection) {
            connectionManager?.centralDisconnectedAction(address, "disconnected")
        } else {
            connectionManager?.peripheralDisconnectedAction(address)
        }
        // A central drop while the server still has the address keeps its identity, because the
        // other link still needs it.
        if (gattClient?.isConnected(address) != true && gattServer?.hasCentral(address) != true) addressToIdentity.remove(address)
        onDisconnected?.invoke(address, isCentralConnection)
    }

    suspend fun handleAdapterStateChange(state: Int) {
        // Events are ignored before start and after stop; STATE_TURNING_ON changes nothing.
        if (!started) return
        when (state) {
            BluetoothAdapter.STATE_ON -> startRadio()
            BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF -> stopRadio()
        }
    }

    private suspend fun handleCentralConnectionFailed(
        address: String,
        error: String,
    ) {
        // The attempt is cleared before the manager hears of it.
        centralAttempts -= address
        connectionManager?.centralConnectionFailedAction(address, error)
        completeCentralFailureConnection(address)
    }

    /** Two links to one peer: keep the role both sides agree on and drop the other. */
    private suspend fun keepPreferredLink(
        address: String,
        peerIdentity: String,
    ) {
        // The identity is lower-case hex, two digits per byte, so bytes 0x0a and 0xff give "0aff".
        // The method does nothing while no identity is set.
        val ownIdentity = localIdentity?.joinToString("") { "%02x".format(it) } ?: return
        // A missing MTU counts as 0, so the link that reports one wins.
        val role = preferredBleRole(gattClient?.mtu(address) ?: 0, gattServer?.mtu(address) ?: 0, ownIdentity, peerIdentity)
        // CENTRAL keeps the client link. PERIPHERAL first completes the server link with the
        // identity and only then drops the client link.
        if (role == PreferredBleRole.CENTRAL) {
            disconnectIdentityAddress(isCentralConnection = false, address = address)
        } else {
            gattServer?.completeConnectionWithIdentity(address, peerIdentity)
            disconnectIdentityAddress(isCentralConnection = true, address = address)
        }
    }

    private fun setupCallbacks() {
        gattClient?.apply {
            // Most events are launched on the scope. Client data is handled at once on the
            // caller's thread, while server data goes through the scope.
            onConnected = { address, mtu -> scope.launch { handlePeerConnectedAsync(address, mtu) } }
            onDisconnected = { address -> scope.launch { handlePeerDisconnectedAsync(address) } }
            onConnectionFailed = { address, error -> scope.launch { handleCentralConnectionFailed(address, error) } }
            onDataReceived = { address, data -> forwardDataReceived(address, data) }
            onMtuChanged = { address, mtu -> scope.launch { handleCentralMtuChanged(address, mtu) } }
            onIdentityReceived = { address, identity -> scope.launch { handleCentralIdentityReceived(address, identity) } }
        }
        gattServer?.apply {
            onConnected = { address, mtu -> scope.launch { handlePeripheralConnected(address, mtu) } }
            onDisconnected = { address -> scope.launch { handlePeripheralDisconnected(address) } }
            onDataReceived = { address, data -> scope.launch { handleDataReceivedAsync(address, data) } }
            onIdentityReceived = { address, identity -> scope.launch { handleIdentityReceivedAsync(address, identity) } }
            onMtuChanged = { address, mtu -> scope.launch { handleMtuChangedAsync(address, mtu) } }
        }
    }

    /**
     * The server comes up before scanning starts; advertising needs an identity and waits for
     * setIdentity otherwise.
     */
    private fun startRadio() {
        gattServer?.start()
        startScanning()
        if (localIdentity != null) scope.launch { restartAdvertisingAfterIdentity() }
    }

    private fun stopRadio() {
        scanJob?.cancel()
        scanJob = null
        val adapter = bluetoothAdapter
        // Wrapped so that an exception from the scanner or advertiser, with the adapter switching
        // off, does not stop the rest of the teardown.
        runCatching { adapter?.bluetoothLeScanner?.stopScan(scanCallback) }
        advertiseCallback?.let { callback -> runCatching { adapter?.bluetoothLeAdvertiser?.stopAdvertising(callback) } }
        advertiseCallback = null
        gattClient?.disconnectAll()
        gattServer?.stop()
        // Manager state, identities and pending attempts are cleared together, so nothing from the
        // old links survives the next startRadio.
        connectionManager?.clear()
        addressToIdentity.clear()
        centralAttempts.clear()
    }

    /** Scans for the service in cycles: scanDurationMs on, scanIntervalMs off. */
    private fun startScanning() {
        // With the adapter off there is no scanner, and no scan loop starts.
        val scanner = bluetoothAdapter?.bluetoothLeScanner ?: return
        val filters = listOf(ScanFilter.Builder().setServiceUuid(ParcelUuid(BleUuids.SERVICE)).build())
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build()
        // Any earlier loop is cancelled, so only one cycles at a time.
        scanJob?.cancel()
        scanJob =
            scope.launch {
                // With scanDurationMs 10000 and scanIntervalMs 20000, the radio scans 10 s in
                // every 30 s.
                while (isActive) {
                    scanner.startScan(filters, settings, scanCallback)
                    delay(powerSettings.scanDurationMs)
                    scanner.stopScan(scanCallback)
                    delay(powerSettings.scanIntervalMs)
                }
            }
    }

    private companion object {
        const val TAG = "KotlinBLEBridge"
        /**
         * The longest wait for an advertising start callback, in milliseconds.
         */
        const val ADVERTISE_START_TIMEOUT_MS = 5_000L
    }
}
