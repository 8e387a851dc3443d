package network.columba.app.viewmodel

import android.bluetooth.BluetoothDevice
import android.util.Log
import kotlinx.coroutines.flow.update
import network.columba.app.R

private suspend fun RNodeWizardViewModel.classicDiscoveryFoundBond(
    bluetoothDevice: BluetoothDevice,
    deviceName: String,
) {
    // The UI switches to the pairing phase before the bond request is sent.
    _state.update {
        it.copy(
            status = UiMessage.Text(R.string.rnode_wizard_found_pairing, listOf(deviceName)),
            usbPairingPhase = UsbPairingPhase.Pairing,
        )
    }
    try {
        // createBond(int transport) is hidden API, so it is reached through reflection.
        BluetoothDevice::class.java
            .getMethod("createBond", Int::class.javaPrimitiveType)
            .invoke(bluetoothDevice, BluetoothDevice.TRANSPORT_BREDR)
        Log.d("RNodeWizardVM", "createBond(TRANSPORT_BREDR) called for RNode")
    } catch (e: Exception) {
        // Any failure of the reflective call, such as the method being absent, falls back to
        // createBond() with the system's default transport.
        Log.w("RNodeWizardVM", "createBond with transport failed, using default", e)
        bluetoothDevice.createBond()
    }
}
