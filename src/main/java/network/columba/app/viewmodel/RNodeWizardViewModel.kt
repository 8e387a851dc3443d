/*
 * Guides the setup of an RNode interface through one MutableStateFlow of RNodeWizardState, which
 * every public method changes by copying it and the UI reads through state. The device step has
 * three paths: a Bluetooth selection, optionally associated or bonded through system broadcasts
 * awaited with timeouts; a USB device whose permission result arrives through the KotlinUSBBridge
 * listener; or a TCP host. The region, modem preset and slot steps fill the radio fields as text.
 * A popular preset or handed-over radio settings jump straight to the review. saveConfiguration
 * validates a snapshot of the state, builds an InterfaceConfig.RNode, inserts or updates it and
 * then flags pending changes; for edits, loadExistingConfig must have finished first so that the
 * stored device settings are kept.
 */
package network.columba.app.viewmodel

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import network.columba.app.R
import network.columba.app.data.model.BluetoothType
import network.columba.app.data.model.DiscoveredRNode
import network.columba.app.data.model.DiscoveredUsbDevice
import network.columba.app.data.model.FrequencyRegion
import network.columba.app.data.model.ModemPreset
import network.columba.app.data.model.RNodeRegionalPreset
import network.columba.app.repository.InterfaceRepository
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.rns.host.usb.KotlinUSBBridge
import network.columba.app.rns.host.usb.UsbConnectionListener
import network.columba.app.service.InterfaceConfigManager

/**
 * Sets up an RNode interface step by step: find the device (Bluetooth, USB or TCP), pair it if
 * needed, choose region, modem preset and slot, then save the interface and mark it pending until
 * the stack restarts.
 */
@HiltViewModel
class RNodeWizardViewModel
    /**
     * Hilt supplies all three dependencies; configManager is internal rather than private, so it
     * can be reached from outside the class within the module.
     */
    @Inject
    constructor(
        private val context: Context,
        private val interfaceRepository: InterfaceRepository,
        internal val configManager: InterfaceConfigManager,
    ) : ViewModel() {
        // Internal rather than private because the file-level extension functions
        // classicDiscoveryFoundBond and classicPairingFoundPin update it, and extension functions
        // cannot reach private members.
        internal val _state = MutableStateFlow(RNodeWizardState())
        val state: StateFlow<RNodeWizardState> = _state.asStateFlow()

        // The bridge reports USB attach, detach and permission events to usbListener, which is set
        // in init and removed in onCleared.
        internal val usbBridge = KotlinUSBBridge.getInstance(context)

        /** The stored interface being edited; its device settings are kept. */
        private var editingConfig: InterfaceConfig.RNode? = null

        /** The RNode found by the last classic discovery, paired once its PIN is known. */
        internal var discoveredPairingDevice: BluetoothDevice? = null

        // A getter, so the adapter is looked up again on every access; it is null when there is no
        // BluetoothManager or the device has no Bluetooth adapter.
        private val bluetoothAdapter: BluetoothAdapter? get() = context.getSystemService(BluetoothManager::class.java)?.adapter

        // Every USB event ends in refreshUsbDevices, so the device list is rebuilt from the bridge
        // rather than patched entry by entry.
        private val usbListener =
            object : UsbConnectionListener {
                override fun onUsbConnected(deviceId: Int) = refreshUsbDevices()

                override fun onUsbDisconnected(deviceId: Int) = refreshUsbDevices()

                // The refresh runs first and updates the state synchronously, so the update below
                // already sees the list with hasPermission now true. The selection then becomes
                // the fresh entry with the same deviceId, or stays as it was if that device is no
                // longer listed.
                override fun onUsbPermissionGranted(deviceId: Int) {
                    refreshUsbDevices()
                    _state.update { s ->
                        s.copy(
                            isRequestingUsbPermission = false,
                            selectedUsbDevice = s.usbDevices.firstOrNull { it.deviceId == deviceId } ?: s.selectedUsbDevice,
                        )
                    }
                }

                // Clearing selectedUsbDevice makes canProceed false for USB until a device with
                // permission is chosen again.
                override fun onUsbPermissionDenied(deviceId: Int) =
                    _state.update {
                        it.copy(isRequestingUsbPermission = false, selectedUsbDevice = null, usbScanError = UiMessage.Text(R.string.rnode_wizard_usb_permission_denied))
                    }
            }

        // The listener is registered before the first scan, so events arriving during or after the
        // scan also trigger a refresh.
        init {
            usbBridge.setConnectionListener(usbListener)
            refreshUsbDevices()
        }

        // Removing the listener stops the bridge from calling into a view model whose scope is
        // already cancelled.
        override fun onCleared() {
            usbBridge.setConnectionListener(null)
        }

        /** Lists the USB serial devices attached now. */
        fun refreshUsbDevices() {
            // Permission is asked of the bridge for each device at scan time, so hasPermission is
            // a snapshot that can go stale until the next refresh.
            val devices =
                usbBridge.getConnectedUsbDevices().map {
                    DiscoveredUsbDevice(
                        deviceId = it.deviceId,
                        vendorId = it.vendorId,
                        productId = it.productId,
                        deviceName = it.deviceName,
                        manufacturerName = it.manufacturerName,
                        productName = it.productName,
                        serialNumber = it.serialNumber,
                        driverType = it.driverType,
                        hasPermission = usbBridge.hasPermission(it.deviceId),
                    )
                }
            // This also clears usbScanError, so a permission-denied message disappears on the next
            // attach, detach, grant or manual refresh.
            _state.update { it.copy(usbDevices = devices, isUsbScanning = false, usbScanError = null) }
        }

        /** Selects the device; without permission the system is asked first and the choice waits for it. */
        fun selectUsbDevice(device: DiscoveredUsbDevice) {
            // The passed device may carry an old hasPermission value, so the bridge is asked again
            // before the flag is trusted.
            val permitted = device.hasPermission || usbBridge.hasPermission(device.deviceId)
            // Choosing USB drops any Bluetooth selection, so toConfig cannot mix the two. The name
            // is replaced only while it still equals DEFAULT_NAME: "RNode LoRa" becomes the
            // device's displayName followed by " USB", while a name the user typed stays.
            _state.update {
                it.copy(
                    connectionType = RNodeConnectionType.USB,
                    selectedUsbDevice = device.copy(hasPermission = permitted),
                    selectedDevice = null,
                    isRequestingUsbPermission = !permitted,
                    interfaceName = if (it.interfaceName == DEFAULT_NAME) "${device.displayName} USB" else it.interfaceName,
                )
            }
            // The request is sent only after isRequestingUsbPermission is set, so a fast grant or
            // deny callback clears a flag that is already true.
            if (!permitted) usbBridge.requestPermission(device.deviceId)
        }

        // Mirrors selectUsbDevice for Bluetooth: the connection type switches and the USB
        // selection is cleared.
        fun selectDevice(device: DiscoveredRNode) {
            _state.update {
                it.copy(
                    connectionType = RNodeConnectionType.BLUETOOTH,
                    selectedDevice = device,
                    selectedUsbDevice = null,
                    interfaceName = it.interfaceNameAfterSelecting(device),
                )
            }
        }

        fun setDeviceType(
            device: DiscoveredRNode,
            type: BluetoothType,
        ) {
            // Both the list entry and the selection are matched by address, so the BLE or classic
            // choice reaches toConfig's connectionMode even when the selected copy is a separate
            // object.
            val changed = device.copy(type = type)
            _state.update { s ->
                s.copy(
                    discoveredDevices = s.discoveredDevices.map { if (it.address == device.address) changed else it },
                    selectedDevice = s.selectedDevice?.let { if (it.address == device.address) changed else it },
                )
            }
        }

        /**
         * Associates the device with the app through the Companion Device Manager, which lets the
         * app reach it in the background; [onAssociated] runs once it is (or already was) associated.
         */
        @SuppressLint("MissingPermission")
        fun requestDeviceAssociation(
            device: DiscoveredRNode,
            onAssociated: () -> Unit,
        ) {
            // Without a CompanionDeviceManager, or when the address is already associated
            // (compared ignoring case), the callback runs at once and no request is made.
            val manager = context.getSystemService(CompanionDeviceManager::class.java)
            if (manager == null || manager.associations.any { it.equals(device.address, ignoreCase = true) }) {
                onAssociated()
                return
            }
            // A previous associationError is cleared so that only the outcome of this attempt is
            // shown.
            _state.update { it.copy(isAssociating = true, associationError = null) }
            // The filter matches exactly this address, and setSingleDevice asks the system for
            // that one device rather than a list.
            val request =
                AssociationRequest
                    .Builder()
                    .addDeviceFilter(BluetoothDeviceFilter.Builder().setAddress(device.address).build())
                    .setSingleDevice(true)
                    .build()
            // The callback is posted on the main looper, so the state updates and onAssociated run
            // on the main thread.
            manager.associate(
                request,
                object : CompanionDeviceManager.Callback() {
                    // The association is not created yet; the IntentSender is kept in state for
                    // launching the system confirmation, and only its acceptance leads to
                    // onAssociationCreated.
                    override fun onDeviceFound(chooserLauncher: IntentSender) {
                        _state.update { it.copy(pendingAssociationIntent = chooserLauncher) }
                    }

                    override fun onAssociationCreated(associationInfo: android.companion.AssociationInfo) {
                        _state.update { it.copy(isAssociating = false, pendingAssociationIntent = null) }
                        onAssociated()
                    }

                    // A null error text becomes an empty raw message, so associationError is still
                    // non-null and marks the attempt as failed.
                    override fun onFailure(error: CharSequence?) {
                        _state.update { it.copy(isAssociating = false, pendingAssociationIntent = null, associationError = UiMessage.Raw(error?.toString().orEmpty())) }
                    }
                },
                Handler(Looper.getMainLooper()),
            )
        }

        /** Bonds with a classic RNode; the PIN shown on the RNode is entered in the system dialog. */
        @SuppressLint("MissingPermission")
        fun initiateBluetoothPairing(device: DiscoveredRNode) {
            // The stored BluetoothDevice is used, or one is created from the address; without an
            // adapter the call returns without touching the state.
            val bluetoothDevice = device.bluetoothDevice ?: bluetoothAdapter?.getRemoteDevice(device.address) ?: return
            // lastPairingDeviceAddress records which device this attempt was for, for use while or
            // after pairing.
            _state.update { it.copy(isPairingInProgress = true, pairingError = null, lastPairingDeviceAddress = device.address) }
            viewModelScope.launch {
                // awaitBond registers for bond-state broadcasts before createBond runs, so a quick
                // bond result cannot be missed.
                val bonded = awaitBond(bluetoothDevice) { bluetoothDevice.createBond() }
                // The result replaces the device in the list and in the selection by address, so
                // isPaired is true only after a real BOND_BONDED broadcast.
                val paired = device.copy(isPaired = bonded)
                _state.update { s ->
                    s.copy(
                        isPairingInProgress = false,
                        pairingError = if (bonded) null else UiMessage.Text(R.string.rnode_wizard_trouble_pairing),
                        discoveredDevices = s.discoveredDevices.map { if (it.address == device.address) paired else it },
                        selectedDevice = s.selectedDevice?.let { if (it.address == device.address) paired else it },
                    )
                }
            }
        }

        /** Bonds with [device], answering its pairing request with [pin]. */
        @SuppressLint("MissingPermission")
        internal suspend fun pairWithDiscoveredDevice(
            device: BluetoothDevice,
            pin: String,
        ) {
            // Devices without a name show their address in the status messages.
            val name = device.name ?: device.address
            // The PIN answerer runs as a child coroutine next to the bond wait. coroutineScope
            // only returns once all its children finish, and collecting broadcasts never ends on
            // its own, so pinAnswer must be cancelled once the bond result is known; cancelling
            // also unregisters its receiver.
            val bonded =
                coroutineScope {
                    val pinAnswer =
                        launch {
                            // Only pairing requests for this address are answered; each one
                            // updates the status text and then sets the PIN as bytes of the
                            // string.
                            broadcasts(BluetoothDevice.ACTION_PAIRING_REQUEST).filter { it.bluetoothDevice()?.address == device.address }.collect {
                                classicPairingFoundPin(name)
                                device.setPin(pin.toByteArray())
                            }
                        }
                    // classicDiscoveryFoundBond is passed as the start step, so the bond request
                    // is sent only after the bond-state receiver is listening.
                    awaitBond(device) { classicDiscoveryFoundBond(device, name) }.also { pinAnswer.cancel() }
                }
            // Success and failure both end the assisted pairing; only a failure sets pairingError.
            _state.update {
                it.copy(
                    usbPairingPhase = if (bonded) UsbPairingPhase.Done else UsbPairingPhase.Failed,
                    isUsbAssistedPairingActive = false,
                    pairingError = if (bonded) null else UiMessage.Text(R.string.rnode_wizard_trouble_pairing),
                )
            }
        }

        /** Looks for an RNode by classic discovery, then pairs it with [pin]. */
        @SuppressLint("MissingPermission")
        internal suspend fun initiateAutoPairingWithPin(pin: String) {
            // Without an adapter the method returns before setting any state, so the phase stays
            // as it was.
            val adapter = bluetoothAdapter ?: return
            // The PIN is kept in state while the scan runs.
            _state.update { it.copy(usbPairingPhase = UsbPairingPhase.Scanning, isUsbAssistedPairingActive = true, usbAssistedPairingPin = pin) }
            // The receiver is registered before startDiscovery, and first() ends collection at the
            // first match, which runs onClose and cancels discovery. A 30 s timeout cancels the
            // flow the same way and yields null. Devices with no name or a name not starting with
            // "RNode" are skipped.
            val found =
                withTimeoutOrNull(DISCOVERY_TIMEOUT_MS) {
                    broadcasts(BluetoothDevice.ACTION_FOUND, onStart = { adapter.startDiscovery() }, onClose = { adapter.cancelDiscovery() })
                        .mapNotNull { intent -> intent.bluetoothDevice()?.takeIf { it.name?.startsWith("RNode") == true } }
                        .first()
                }
            // No matching device within DISCOVERY_TIMEOUT_MS counts as a failed pairing.
            if (found == null) {
                _state.update { it.copy(usbPairingPhase = UsbPairingPhase.Failed, isUsbAssistedPairingActive = false) }
                return
            }
            // The found device is kept in the field before the pairing starts.
            discoveredPairingDevice = found
            pairWithDiscoveredDevice(found, pin)
        }

        /** Waits until [device] is bonded (true) or the bond attempt [start]s ends without one. */
        private suspend fun awaitBond(
            device: BluetoothDevice,
            start: suspend () -> Unit,
        ): Boolean =
            withTimeoutOrNull(PAIRING_TIMEOUT_MS) {
                // BOND_BONDING maps to null and is skipped, so the wait ends at the first BONDED
                // (true) or NONE (false) for this address. A missing extra is read as BOND_NONE,
                // and the 60 s timeout also gives false.
                broadcasts(BluetoothDevice.ACTION_BOND_STATE_CHANGED, onStart = start)
                    .filter { it.bluetoothDevice()?.address == device.address }
                    .mapNotNull {
                        when (it.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)) {
                            BluetoothDevice.BOND_BONDED -> true
                            BluetoothDevice.BOND_NONE -> false
                            else -> null
                        }
                    }.first()
            } ?: false

        /** The [action] broadcasts while collected; [onStart] runs once the receiver listens. */
        private fun broadcasts(
            action: String,
            onStart: suspend () -> Unit = {},
            onClose: () -> Unit = {},
        ): Flow<Intent> =
            callbackFlow {
                // trySend does not suspend, so onReceive never blocks the broadcast thread; a send
                // that cannot be delivered is dropped.
                val receiver =
                    object : BroadcastReceiver() {
                        override fun onReceive(
                            ctx: Context,
                            intent: Intent,
                        ) {
                            trySend(intent)
                        }
                    }
                // Registration comes before onStart, so broadcasts caused by onStart (discovery,
                // bond request) reach the receiver.
                ContextCompat.registerReceiver(context, receiver, IntentFilter(action), ContextCompat.RECEIVER_EXPORTED)
                onStart()
                // This runs whenever the collector stops, whether through first(), a timeout or
                // cancellation, so onClose and unregistering happen exactly once per collection.
                awaitClose {
                    onClose()
                    context.unregisterReceiver(receiver)
                }
            }

        // Picking a country closes the popular preset list.
        fun selectCountry(country: String) {
            _state.update { it.copy(selectedCountry = country, showPopularPresets = false) }
        }

        /** Takes the preset's radio settings as they are and goes to the review. */
        fun selectPreset(preset: RNodeRegionalPreset) {
            // A preset without TX power or long-term airtime limit keeps the current field.
            // Because selectedPreset is set, going back from the review returns to
            // REGION_SELECTION.
            _state.update {
                it.copy(
                    selectedPreset = preset,
                    frequency = preset.frequency.toString(),
                    bandwidth = preset.bandwidth.toString(),
                    spreadingFactor = preset.spreadingFactor.toString(),
                    codingRate = preset.codingRate.toString(),
                    txPower = preset.txPower?.toString() ?: it.txPower,
                    ltAlock = preset.longTermAirtimeLimit?.toString() ?: it.ltAlock,
                    currentStep = WizardStep.REVIEW_CONFIGURE,
                )
            }
        }

        /**
         * Takes the region's band: the modem preset's radio settings, the frequency of the chosen
         * slot, TX power capped at the region's limit and the duty cycle as long-term airtime limit.
         */
        fun selectFrequencyRegion(region: FrequencyRegion) {
            // The modem preset already chosen sets the bandwidth used to place slots in the new
            // band.
            _state.update {
                val preset = it.selectedModemPreset
                // The current slot is kept if it fits the new band at this bandwidth; otherwise
                // slot 1 is used.
                val slot = if (region.slotFrequency(it.selectedSlot, preset.bandwidth) != null) it.selectedSlot else 1
                // If even slot 1 does not fit, the frequency falls back to the start of the band.
                it.withModemPreset(preset, region.slotFrequency(slot, preset.bandwidth) ?: region.frequencyStart).copy(
                    selectedFrequencyRegion = region,
                    selectedPreset = null,
                    selectedSlot = slot,
                    txPower = minOf(it.txPower.toIntOrNull() ?: region.maxTxPower, region.maxTxPower).toString(),
                    ltAlock = if (region.dutyCycle < 100) region.dutyCycle.toString() else it.ltAlock,
                    currentStep = WizardStep.MODEM_PRESET,
                )
            }
        }

        /** Opens or closes the country list of the popular presets. */
        fun togglePopularPresets() {
            // Only the visibility of the list changes; the selected country stays.
            _state.update { it.copy(showPopularPresets = !it.showPopularPresets) }
        }

        /** Takes the modem preset's radio settings; the frequency follows the slot in the chosen region. */
        fun selectModemPreset(preset: ModemPreset) {
            // Without a region, or when the current slot does not fit the new bandwidth, the
            // frequency is null and withModemPreset keeps the old one; the slot number is not
            // changed.
            _state.update { it.withModemPreset(preset, it.selectedFrequencyRegion?.slotFrequency(it.selectedSlot, preset.bandwidth)) }
        }

        /** Moves to [slot] of the chosen region; a slot outside the band is ignored. */
        fun selectSlot(slot: Int) {
            _state.update {
                // return@update hands back the unchanged state, so neither slot nor frequency
                // change when there is no region or the slot is outside the band.
                val frequency = it.selectedFrequencyRegion?.slotFrequency(slot, it.selectedModemPreset.bandwidth) ?: return@update it
                it.copy(selectedSlot = slot, frequency = frequency.toString())
            }
        }

        // Switching to USB rescans at once, so the list reflects devices attached while another
        // type was shown.
        fun setConnectionType(type: RNodeConnectionType) {
            _state.update { it.copy(connectionType = type) }
            if (type == RNodeConnectionType.USB) refreshUsbDevices()
        }

        fun toggleManualEntry() {
            // The selection is cleared so that, with manual entry on, canProceed and toConfig use
            // the typed name and manual Bluetooth type.
            _state.update { it.copy(showManualEntry = !it.showManualEntry, selectedDevice = null) }
        }

        fun updateManualDeviceName(name: String) {
            _state.update { it.copy(manualDeviceName = name) }
        }

        fun setManualBluetoothType(type: BluetoothType) {
            _state.update { it.copy(manualBluetoothType = type) }
        }

        /** Shows or hides the entry of the PIN the RNode shows in Bluetooth pairing mode. */
        fun setManualPinEntryVisible(visible: Boolean) {
            // The input is reset whenever the entry is shown or hidden, so an old PIN is not
            // reused.
            _state.update { it.copy(showManualPinEntry = visible, manualPinInput = "") }
        }

        fun updateManualPinInput(pin: String) {
            // Non-digits are dropped and the input is cut to six digits: "12a34567" becomes
            // "123456".
            _state.update { it.copy(manualPinInput = pin.filter(Char::isDigit).take(6)) }
        }

        fun updateTcpHost(host: String) {
            _state.update { it.copy(tcpHost = host) }
        }

        fun updateInterfaceName(name: String) {
            // Editing clears only this field's error; the next save sets all errors again.
            _state.update { it.copy(interfaceName = name, nameError = null) }
        }

        fun updateTxPower(power: String) {
            // As with the name, the error stays cleared until saveConfiguration validates again.
            _state.update { it.copy(txPower = power, txPowerError = null) }
        }

        /** Radio settings handed over (from a discovered interface): the wizard skips region, preset and slot. */
        fun setInitialRadioParams(
            frequency: Long,
            bandwidth: Int,
            spreadingFactor: Int,
            codingRate: Int,
        ) {
            // The pending values are kept apart from the text fields, and hasPendingParams makes
            // goToNextStep skip from the device step to the review.
            _state.update {
                it.copy(
                    pendingFrequency = frequency,
                    pendingBandwidth = bandwidth,
                    pendingSpreadingFactor = spreadingFactor,
                    pendingCodingRate = codingRate,
                    hasPendingParams = true,
                    frequency = frequency.toString(),
                    bandwidth = bandwidth.toString(),
                    spreadingFactor = spreadingFactor.toString(),
                    codingRate = codingRate.toString(),
                )
            }
        }

        /** Opens the stored RNode interface [id] at the review step; its device stays as stored. */
        fun loadExistingConfig(id: Long) {
            // The repository flow is read once through first(); later changes to the stored
            // interface do not reach the wizard.
            viewModelScope.launch {
                // A missing interface or one of another kind ends the load with the state
                // unchanged.
                val config = interfaceRepository.getInterfaceById(id).first() as? InterfaceConfig.RNode ?: return@launch
                // Set before the state update, so a save triggered by the new state already keeps
                // the stored device settings.
                editingConfig = config
                // Null airtime limits and network fields become empty strings, which validation
                // accepts as absent and toConfig turns back into null.
                _state.update {
                    it.copy(
                        currentStep = WizardStep.REVIEW_CONFIGURE,
                        editingInterfaceId = id,
                        isEditMode = true,
                        interfaceName = config.name,
                        frequency = config.frequency.toString(),
                        bandwidth = config.bandwidth.toString(),
                        spreadingFactor = config.spreadingFactor.toString(),
                        codingRate = config.codingRate.toString(),
                        txPower = config.txPower.toString(),
                        stAlock = config.stAlock?.toString().orEmpty(),
                        ltAlock = config.ltAlock?.toString().orEmpty(),
                        interfaceMode = config.mode,
                        networkName = config.networkName.orEmpty(),
                        passphrase = config.passphrase.orEmpty(),
                        networkRestriction = config.networkRestriction.value,
                        enableFramebuffer = config.enableFramebuffer,
                    )
                }
            }
        }

        /** Whether the current step has what the next one needs. */
        fun canProceed(): Boolean =
            _state.value.let { s ->
                when (s.currentStep) {
                    // USB needs permission granted, not only a selected device, so a pending
                    // permission request blocks the step.
                    WizardStep.DEVICE_DISCOVERY ->
                        when (s.connectionType) {
                            RNodeConnectionType.USB -> s.selectedUsbDevice?.hasPermission == true
                            RNodeConnectionType.TCP -> s.tcpHost.isNotBlank()
                            // With manual entry, a non-blank name is enough, even when no device
                            // is selected.
                            RNodeConnectionType.BLUETOOTH -> s.selectedDevice != null || (s.showManualEntry && s.manualDeviceName.isNotBlank())
                        }
                    WizardStep.REGION_SELECTION -> s.selectedFrequencyRegion != null
                    // These steps always have a modem preset and a frequency from earlier steps or
                    // defaults, so they never block.
                    WizardStep.MODEM_PRESET, WizardStep.FREQUENCY_SLOT -> true
                    // Only blocks while a save is running; the fields are checked by
                    // saveConfiguration itself.
                    WizardStep.REVIEW_CONFIGURE -> !s.isSaving
                }
            }

        /** Handed-over radio settings lead from the device straight to the review. */
        fun goToNextStep() {
            _state.update {
                when {
                    // Handed-over radio settings skip region, preset and slot;
                    // skippedRegionSelection records the jump for the way back.
                    it.currentStep == WizardStep.DEVICE_DISCOVERY && it.hasPendingParams ->
                        it.copy(currentStep = WizardStep.REVIEW_CONFIGURE, skippedRegionSelection = true)
                    // The review is the last step, so moving forward from it does nothing.
                    it.currentStep == WizardStep.REVIEW_CONFIGURE -> it
                    else -> it.copy(currentStep = WizardStep.entries[it.currentStep.ordinal + 1])
                }
            }
        }

        /** Goes one step back (to the step that led here); false at the first step. */
        fun goToPreviousStep(): Boolean {
            // Reads one snapshot, so the early return and the update agree on the same state.
            val s = _state.value
            val previous =
                when {
                    // In edit mode the wizard starts at the review, so there is no earlier step to
                    // return to.
                    s.currentStep == WizardStep.DEVICE_DISCOVERY || s.isEditMode -> return false
                    // Returns over the skipped steps to the device step that jumped here.
                    s.currentStep == WizardStep.REVIEW_CONFIGURE && s.skippedRegionSelection -> WizardStep.DEVICE_DISCOVERY
                    // A popular preset jumped from the region step to the review, so back leads to
                    // the region step.
                    s.currentStep == WizardStep.REVIEW_CONFIGURE && s.selectedPreset != null -> WizardStep.REGION_SELECTION
                    else -> WizardStep.entries[s.currentStep.ordinal - 1]
                }
            // The flag is cleared on every move back, so a later forward pass sets it again only
            // if it jumps again.
            _state.update { it.copy(currentStep = previous, skippedRegionSelection = false) }
            return true
        }

        fun clearSaveError() {
            _state.update { it.copy(saveError = null) }
        }

        /** Checks every field; the region, when chosen, bounds frequency and TX power. */
        fun validateConfiguration(s: RNodeWizardState = _state.value): ConfigValidationResult {
            // The state is a parameter so saveConfiguration can validate the same snapshot it
            // later converts.
            val region = s.selectedFrequencyRegion
            val name = if (s.interfaceName.isBlank()) FieldValidation(false, FieldError(RNodeFieldErrorReason.NAME_REQUIRED)) else FieldValidation(true)
            val frequency =
                s.frequency.toLongOrNull().let { f ->
                    when {
                        f == null -> FieldValidation(false, FieldError(RNodeFieldErrorReason.NUMBER_REQUIRED))
                        // With a region, only its band counts, and the error carries the band's
                        // start and end as message arguments.
                        region != null && !region.contains(f) ->
                            FieldValidation(false, FieldError(RNodeFieldErrorReason.FREQUENCY_OUT_OF_REGION, listOf(region.frequencyStart, region.frequencyEnd)))
                        // Without a region, the frequency must lie in 137000000..3000000000,
                        // bounds included.
                        region == null -> inRange(f, MIN_FREQUENCY, MAX_FREQUENCY)
                        else -> FieldValidation(true)
                    }
                }
            // The order of this list must match the indices read below: name 0, frequency 1,
            // bandwidth 2, spreading factor 3, coding rate 4, TX power 5, short-term 6, long-term
            // 7.
            val results =
                listOf(
                    name,
                    frequency,
                    number(s.bandwidth, MIN_BANDWIDTH, MAX_BANDWIDTH),
                    number(s.spreadingFactor, 5, 12),
                    number(s.codingRate, 5, 8),
                    number(s.txPower, 0, region?.maxTxPower ?: MAX_TX_POWER),
                    optionalPercent(s.stAlock),
                    optionalPercent(s.ltAlock),
                )
            // The configuration is valid only when all eight checks pass; each error field is null
            // for a passing check.
            return ConfigValidationResult(
                isValid = results.all { it.isValid },
                nameError = results[0].error,
                frequencyError = results[1].error,
                bandwidthError = results[2].error,
                spreadingFactorError = results[3].error,
                codingRateError = results[4].error,
                txPowerError = results[5].error,
                stAlockError = results[6].error,
                ltAlockError = results[7].error,
            )
        }

        /** Validates, then stores the interface and marks it pending; the state tells the outcome. */
        fun saveConfiguration() {
            // The snapshot taken here is both validated and saved, so edits made during the save
            // do not mix into it.
            val s = _state.value
            val validation = validateConfiguration(s)
            // Every error is written, clearing the ones that now pass. isSaving turns on only for
            // a valid configuration, which also blocks canProceed on the review.
            _state.update {
                it.copy(
                    nameError = validation.nameError?.toUiMessage(),
                    frequencyError = validation.frequencyError?.toUiMessage(),
                    bandwidthError = validation.bandwidthError?.toUiMessage(),
                    spreadingFactorError = validation.spreadingFactorError?.toUiMessage(),
                    codingRateError = validation.codingRateError?.toUiMessage(),
                    txPowerError = validation.txPowerError?.toUiMessage(),
                    stAlockError = validation.stAlockError?.toUiMessage(),
                    ltAlockError = validation.ltAlockError?.toUiMessage(),
                    isSaving = validation.isValid,
                    saveError = null,
                )
            }
            // An invalid configuration stops here, with the errors already shown and isSaving
            // false.
            if (!validation.isValid) return
            viewModelScope.launch {
                // Both building the config and the repository call run inside runCatching, so a
                // failed number parse or a failed write ends in saveError rather than an
                // exception.
                runCatching {
                    val config = toConfig(s)
                    // When editing, the interface is updated and the id itself is the result;
                    // otherwise the result of the insert is passed on as id.
                    s.editingInterfaceId?.also { interfaceRepository.updateInterface(it, config) } ?: interfaceRepository.insertInterface(config)
                }
                    .onSuccess { id ->
                        configManager.setPendingChanges(true, id)
                        _state.update { it.copy(isSaving = false, saveSuccess = true) }
                    }.onFailure { e ->
                        Log.e(TAG, "Saving the RNode interface failed", e)
                        // The exception goes to the log; the user sees only the generic
                        // save-failed message.
                        _state.update { it.copy(isSaving = false, saveError = UiMessage.Text(R.string.rnode_wizard_save_failed)) }
                    }
            }
        }

        private fun toConfig(s: RNodeWizardState): InterfaceConfig.RNode {
            // USB details are taken only when the connection type is USB, so a USB selection left
            // over from another type is ignored.
            val usb = s.selectedUsbDevice.takeIf { s.connectionType == RNodeConnectionType.USB }
            val config =
                InterfaceConfig.RNode(
                    name = s.interfaceName.trim(),
                    enabled = true,
                    targetDeviceName =
                        when (s.connectionType) {
                            // A missing USB device gives an empty target name.
                            RNodeConnectionType.USB -> usb?.displayName.orEmpty()
                            RNodeConnectionType.TCP -> s.tcpHost
                            // The selected device's name wins; the manual name is used only
                            // without a selection.
                            RNodeConnectionType.BLUETOOTH -> s.selectedDevice?.name ?: s.manualDeviceName
                        },
                    connectionMode =
                        when (s.connectionType) {
                            RNodeConnectionType.USB -> "usb"
                            RNodeConnectionType.TCP -> "tcp"
                            // The selected device's type decides BLE or classic, and the manual
                            // type is used only without a selection; any type other than BLE gives
                            // "classic".
                            RNodeConnectionType.BLUETOOTH -> if ((s.selectedDevice?.type ?: s.manualBluetoothType) == BluetoothType.BLE) "ble" else "classic"
                        },
                    tcpHost = s.tcpHost.takeIf { s.connectionType == RNodeConnectionType.TCP },
                    tcpPort = s.tcpPort.toIntOrNull() ?: DEFAULT_TCP_PORT,
                    usbDeviceId = usb?.deviceId,
                    usbVendorId = usb?.vendorId,
                    usbProductId = usb?.productId,
                    frequency = s.frequency.toLong(),
                    bandwidth = s.bandwidth.toInt(),
                    txPower = s.txPower.toInt(),
                    spreadingFactor = s.spreadingFactor.toInt(),
                    codingRate = s.codingRate.toInt(),
                    stAlock = s.stAlock.toDoubleOrNull(),
                    ltAlock = s.ltAlock.toDoubleOrNull(),
                    mode = s.interfaceMode,
                    networkName = s.networkName.ifBlank { null },
                    passphrase = s.passphrase.ifBlank { null },
                    networkRestriction = NetworkRestriction.entries.firstOrNull { it.value == s.networkRestriction } ?: NetworkRestriction.ANY,
                    enableFramebuffer = s.enableFramebuffer,
                )
            // When editing, the stored enabled flag and all device and connection fields replace
            // the wizard's, so only name, radio and network settings change.
            return editingConfig?.let { stored ->
                config.copy(
                    enabled = stored.enabled,
                    targetDeviceName = stored.targetDeviceName,
                    connectionMode = stored.connectionMode,
                    tcpHost = stored.tcpHost,
                    tcpPort = stored.tcpPort,
                    usbDeviceId = stored.usbDeviceId,
                    usbVendorId = stored.usbVendorId,
                    usbProductId = stored.usbProductId,
                )
            } ?: config
        }

        // Both timeouts are in milliseconds; the frequency and bandwidth bounds apply only when no
        // region limits them.
        private companion object {
            const val TAG = "RNodeWizardViewModel"
            const val DEFAULT_NAME = "RNode LoRa"
            const val DEFAULT_TCP_PORT = 7633
            const val PAIRING_TIMEOUT_MS = 60_000L
            const val DISCOVERY_TIMEOUT_MS = 30_000L
            const val MIN_FREQUENCY = 137_000_000L
            const val MAX_FREQUENCY = 3_000_000_000L
            const val MIN_BANDWIDTH = 7_800L
            const val MAX_BANDWIDTH = 1_625_000L
            const val MAX_TX_POWER = 30
        }
    }

/** The modem preset's radio settings, at [frequency] where one is given. */
private fun RNodeWizardState.withModemPreset(
    preset: ModemPreset,
    frequency: Long?,
): RNodeWizardState =
    copy(
        selectedModemPreset = preset,
        bandwidth = preset.bandwidth.toString(),
        spreadingFactor = preset.spreadingFactor.toString(),
        codingRate = preset.codingRate.toString(),
        frequency = frequency?.toString() ?: this.frequency,
    )

/**
 * The reason's string resource is formatted with the error's arguments, such as a band's start and
 * end.
 */
private fun FieldError.toUiMessage(): UiMessage = UiMessage.Text(reason.messageRes, args)

/**
 * Both bounds are inclusive: for bandwidth 7800 passes and 7799 fails, and a failure carries min
 * and max as message arguments.
 */
private fun inRange(
    value: Long,
    min: Long,
    max: Long,
): FieldValidation = if (value in min..max) FieldValidation(true) else FieldValidation(false, FieldError(RNodeFieldErrorReason.OUT_OF_RANGE, listOf(min, max)))

/**
 * Text that is not a whole number, such as "", "5.5" or "abc", fails with NUMBER_REQUIRED before
 * any range check.
 */
private fun number(
    text: String,
    min: Long,
    max: Long,
): FieldValidation = text.toLongOrNull()?.let { inRange(it, min, max) } ?: FieldValidation(false, FieldError(RNodeFieldErrorReason.NUMBER_REQUIRED))

/**
 * Widens Int bounds so spreading factor, coding rate and TX power share the Long check.
 */
private fun number(
    text: String,
    min: Int,
    max: Int,
): FieldValidation = number(text, min.toLong(), max.toLong())

/** An airtime limit is optional; when given it is a percentage. */
private fun optionalPercent(text: String): FieldValidation =
    when {
        // A blank field means no limit and passes.
        text.isBlank() -> FieldValidation(true)
        // Decimals are allowed and both ends are inclusive: "12.5" and "100" pass, while "150" or
        // "abc" fail with arguments 0 and 100.
        text.toDoubleOrNull()?.let { it in 0.0..100.0 } == true -> FieldValidation(true)
        else -> FieldValidation(false, FieldError(RNodeFieldErrorReason.OUT_OF_RANGE, listOf(0, 100)))
    }

/**
 * From API 33 the typed getParcelableExtra is used; older versions use the untyped call, which is
 * deprecated there.
 */
private fun Intent.bluetoothDevice(): BluetoothDevice? =
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
    }

/**
 * Serves as the start step of awaitBond, so it runs only after the bond-state receiver is
 * registered; as an extension it reaches the internal _state.
 */
private suspend fun RNodeWizardViewModel.classicDiscoveryFoundBond(
    bluetoothDevice: BluetoothDevice,
    deviceName: String,
) {
    // The UI switches to the pairing phase before the bond request is sent.
    _state.update {
        it.copy(
            usbPairingStatus = UiMessage.Text(R.string.rnode_wizard_found_pairing, listOf(deviceName)),
            usbPairingPhase = UsbPairingPhase.Pairing,
        )
    }
    try {
        // createBond(int transport) is hidden API, so it is reached through reflection.
        BluetoothDevice::class.java
            .getMethod("createBond", Int::class.javaPrimitiveType)
            .invoke(bluetoothDevice, BluetoothDevice.TRANSPORT_BREDR)
        // Logged only when the reflective call returns without throwing.
        Log.d("RNodeWizardVM", "createBond(TRANSPORT_BREDR) called for RNode")
    } catch (e: Exception) {
        // Any failure of the reflective call, such as the method being absent, falls back to
        // createBond() with the system's default transport.
        Log.w("RNodeWizardVM", "createBond with transport failed, using default", e)
        bluetoothDevice.createBond()
    }
}

/**
 * Runs for each matching pairing request, just before the PIN is set on the device.
 */
private fun RNodeWizardViewModel.classicPairingFoundPin(deviceName: String) {
    // Only the status text changes; usbPairingPhase keeps its current value.
    _state.update {
        it.copy(
            usbPairingStatus = UiMessage.Text(R.string.rnode_wizard_found_enter_pin, listOf(deviceName)),
        )
    }
}
