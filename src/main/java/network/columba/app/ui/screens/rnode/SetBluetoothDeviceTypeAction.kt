/*
 * Callable object bound to one Bluetooth device; each invocation passes the chosen BluetoothType
 * with that device to the ViewModel's setDeviceType.
 */
package network.columba.app.ui.screens.rnode

import network.columba.app.data.model.BluetoothType
import network.columba.app.data.model.DiscoveredRNode
import network.columba.app.viewmodel.RNodeWizardViewModel

/** Sets the Bluetooth type chosen for the device. */
internal class SetBluetoothDeviceTypeAction(
    private val viewModel: RNodeWizardViewModel,
    private val device: DiscoveredRNode,
) : (BluetoothType) -> Unit {
    override fun invoke(type: BluetoothType) = viewModel.setDeviceType(device, type)
}
