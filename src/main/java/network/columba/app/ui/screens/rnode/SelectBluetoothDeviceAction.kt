package network.columba.app.ui.screens.rnode

import network.columba.app.data.model.DiscoveredRNode
import network.columba.app.viewmodel.RNodeWizardViewModel

/** Selects the Bluetooth device once its association has completed. */
internal class SelectBluetoothDeviceAction(
    private val viewModel: RNodeWizardViewModel,
    private val device: DiscoveredRNode,
) : () -> Unit {
    /**
     * Bound to one device, so the selection made after association always targets the device the
     * request was made for.
     */
    override fun invoke() = viewModel.selectDevice(device)
}
