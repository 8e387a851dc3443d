/*
 * Applies a manually entered PIN: records it in wizard state, hides and clears the entry field,
 * releases the USB bridge on the IO dispatcher, then pairs. The steps run in order in one
 * viewModelScope coroutine, so pairing starts only after disconnect returns.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun RNodeWizardViewModel.submitManualPin(pin: String) {
    viewModelScope.launch {
        android.util.Log.d("RNodeWizardVM", "Manual PIN submitted")

        _state.update {
            it.copy(
                usbBluetoothPin = pin,
                showManualPinEntry = false,
                manualPinInput = "",
            )
        }

        // Release the USB bridge before pairing.
        withContext(Dispatchers.IO) {
            usbBridge.disconnect()
        }

        // The value is copied to a local val so that the null check and the pairing call use the
        // same device, which lets the smart cast hold.
        val preDiscoveredDevice = discoveredPairingDevice
        if (preDiscoveredDevice != null) {
            android.util.Log.i(
                "RNodeWizardVM",
                "Using pre-discovered RNode: ${preDiscoveredDevice.name} (${preDiscoveredDevice.address})",
            )
            pairWithDiscoveredDevice(preDiscoveredDevice, pin)
        } else {
            android.util.Log.w("RNodeWizardVM", "No pre-discovered device available, starting new discovery")
            initiateAutoPairingWithPin(pin)
        }
    }
}
