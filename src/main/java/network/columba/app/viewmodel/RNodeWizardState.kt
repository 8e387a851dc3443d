/*
 * Holds the whole state of the RNode configuration wizard as one immutable value with defaults,
 * grouped by concern: step and edit mode, Bluetooth, TCP and USB discovery and pairing, companion
 * device association, frequency and modem presets, radio parameters, validation errors, save
 * status and pending parameters. Radio parameters, TCP port and airtime limits are kept as the
 * strings the user types, so numeric checks live elsewhere and report through the matching error
 * fields. As a data class, a changed state is produced with copy, which keeps every field not
 * named. Its two methods derive the interface name when a device is picked, with the repair-mode
 * check deciding whether the default-name rule runs at all.
 */
package network.columba.app.viewmodel

import android.content.IntentSender
import network.columba.app.data.model.BluetoothType
import network.columba.app.data.model.DiscoveredRNode
import network.columba.app.data.model.DiscoveredUsbDevice
import network.columba.app.data.model.FrequencyRegion
import network.columba.app.data.model.ModemPreset
import network.columba.app.data.model.RNodeRegionalPreset
import network.columba.app.rns.api.model.NetworkRestriction

/**
 * Complete UI state for the RNode Configuration Wizard.
 */
data class RNodeWizardState(
    // Navigation & mode
    val currentStep: WizardStep = WizardStep.DEVICE_DISCOVERY,
    val editingInterfaceId: Long? = null,
    val isEditMode: Boolean = false,

    // Re-pairing flow
    val isPairingRepairMode: Boolean = false,
    val pairingRepairDeviceName: String? = null,
    val pairingRepairDeviceAddress: String? = null,

    // Transport mode
    val transportMode: Boolean = false,
    val transportConfiguring: Boolean = false,
    val transportConfigError: UiMessage? = null,

    // Connection type
    val connectionType: RNodeConnectionType = RNodeConnectionType.BLUETOOTH,

    // BLE/Classic scanning & pairing state
    val isScanning: Boolean = false,
    val discoveredDevices: List<DiscoveredRNode> = emptyList(),
    val selectedDevice: DiscoveredRNode? = null,
    val scanError: UiMessage? = null,
    val showManualEntry: Boolean = false,
    val manualDeviceName: String = "",
    val manualDeviceNameError: UiMessage? = null,
    val manualDeviceNameWarning: UiMessage? = null,
    val manualBluetoothType: BluetoothType = BluetoothType.CLASSIC,
    val isPairingInProgress: Boolean = false,
    val pairingError: UiMessage? = null,
    val pairingTimeRemaining: Int = 0,
    val lastPairingDeviceAddress: String? = null,
    val isWaitingForReconnect: Boolean = false,
    val reconnectDeviceName: String? = null,

    // TCP connection state
    val tcpHost: String = "",
    val tcpPort: String = "7633",
    val isTcpValidating: Boolean = false,
    val tcpValidationSuccess: Boolean? = null,
    val tcpValidationError: UiMessage? = null,

    // USB scanning & pairing state
    val usbDevices: List<DiscoveredUsbDevice> = emptyList(),
    val selectedUsbDevice: DiscoveredUsbDevice? = null,
    val isUsbScanning: Boolean = false,
    val usbScanError: UiMessage? = null,
    val isRequestingUsbPermission: Boolean = false,
    val isUsbPairingMode: Boolean = false,
    val usbBluetoothPin: String? = null,
    val usbPairingStatus: UiMessage? = null,
    val usbPairingPhase: UsbPairingPhase? = null,
    val showManualPinEntry: Boolean = false,
    val manualPinInput: String = "",
    val isUsbAssistedPairingActive: Boolean = false,
    val usbAssistedPairingDevices: List<DiscoveredRNode> = emptyList(),
    val usbAssistedPairingPin: String? = null,

    // Companion Device Manager association
    val isAssociating: Boolean = false,
    val pendingAssociationIntent: IntentSender? = null,
    val associationError: UiMessage? = null,

    // Frequency configuration
    val searchQuery: String = "",
    val selectedCountry: String? = null,
    val selectedPreset: RNodeRegionalPreset? = null,
    val selectedFrequencyRegion: FrequencyRegion? = null,
    val isCustomMode: Boolean = false,
    val showPopularPresets: Boolean = false,
    // Modem preset & slot
    val selectedModemPreset: ModemPreset = ModemPreset.DEFAULT,
    val selectedSlot: Int = 20,
    val customFrequency: Long? = null,
    val selectedSlotPreset: RNodeRegionalPreset? = null,

    // Interface settings
    val interfaceName: String = "RNode LoRa",
    val frequency: String = "914875000",
    val bandwidth: String = "250000",
    val spreadingFactor: String = "11",
    val codingRate: String = "5",
    val txPower: String = "17",

    // Airtime limits
    val stAlock: String = "",
    val ltAlock: String = "",

    // Interface mode
    val interfaceMode: String = "boundary",

    // Advanced settings
    val showAdvancedSettings: Boolean = false,
    val enableFramebuffer: Boolean = true,

    // Channel configuration
    val networkName: String = "",
    val passphrase: String = "",
    val passphraseVisible: Boolean = false,
    val networkRestriction: String = NetworkRestriction.ANY.value,

    // Validation errors
    val nameError: UiMessage? = null,
    val frequencyError: UiMessage? = null,
    val bandwidthError: UiMessage? = null,
    val txPowerError: UiMessage? = null,
    val spreadingFactorError: UiMessage? = null,
    val codingRateError: UiMessage? = null,
    val stAlockError: UiMessage? = null,
    val ltAlockError: UiMessage? = null,

    // Regulatory warning
    val showRegulatoryWarning: Boolean = false,
    val regulatoryWarningMessage: UiMessage? = null,

    // Save state
    val isSaving: Boolean = false,
    val saveError: UiMessage? = null,
    val saveSuccess: Boolean = false,

    // Pending parameters
    val pendingFrequency: Long? = null,
    val pendingBandwidth: Int? = null,
    val pendingSpreadingFactor: Int? = null,
    val pendingCodingRate: Int? = null,
    val hasPendingParams: Boolean = false,
    val skippedRegionSelection: Boolean = false,
) {
    // Builds a name only while interfaceName still equals the default "RNode LoRa". It strips a
    // leading "RNode " from the device name, trims it, and falls back to the full device name if
    // nothing is left. It then appends "BLE" for BLE devices and "BT" for every other type.
    // Example: "RNode A1B2" over BLE gives "RNode A1B2 BLE". "RNode" without a trailing space does
    // not match the prefix, so a classic device gives "RNode RNode BT".
    fun defaultInterfaceNameFor(device: DiscoveredRNode): String =
        if (interfaceName == "RNode LoRa") {
            "RNode ${device.name.removePrefix("RNode ").trim().ifEmpty { device.name }} " +
                if (device.type == BluetoothType.BLE) "BLE" else "BT"
        } else {
            // Any non-default name is returned unchanged, including one generated by an earlier
            // selection. Picking a second device therefore keeps the first generated name rather
            // than regenerating it.
            interfaceName
        }

    // Result meant to be stored as the new interfaceName once a device is chosen. The
    // pairing-repair flag takes precedence over the default-name rule.
    fun interfaceNameAfterSelecting(device: DiscoveredRNode): String =
        if (isPairingRepairMode) {
            // In pairing-repair mode the current name is kept even if it is still the default
            // "RNode LoRa", so no device-based name is generated.
            interfaceName
        } else {
            // Outside repair mode the name follows defaultInterfaceNameFor, which only changes it
            // while it is still the default.
            defaultInterfaceNameFor(device)
        }
}
