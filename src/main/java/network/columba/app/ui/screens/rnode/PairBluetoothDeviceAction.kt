package network.columba.app.ui.screens.rnode

import network.columba.app.data.model.DiscoveredRNode
import network.columba.app.viewmodel.RNodeWizardViewModel

/** Starts Bluetooth pairing for the device via the ViewModel. */
internal class PairBluetoothDeviceAction(
    private val viewModel: RNodeWizardViewModel,
    private val device: DiscoveredRNode,
) : () -> Unit {
    /**
     * Pairing state is tracked by the ViewModel; this action only forwards the device.
     */
    override fun invoke() = viewModel.initiateBluetoothPairing(device)
}
