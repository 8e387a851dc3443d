package network.columba.app.ui.screens.rnode

import network.columba.app.data.model.DiscoveredRNode
import network.columba.app.viewmodel.RNodeWizardViewModel

/**
 * Requests association for a Bluetooth device and selects the device once the
 * association has completed.
 */
internal class RequestDeviceAssociationAction(
    private val viewModel: RNodeWizardViewModel,
    private val device: DiscoveredRNode,
) : () -> Unit {
    /**
     * Selection is deferred to the association callback, so the device is not selected until
     * association has completed.
     */
    override fun invoke() =
        viewModel.requestDeviceAssociation(
            device = device,
            onAssociated = SelectBluetoothDeviceAction(viewModel, device),
        )
}
