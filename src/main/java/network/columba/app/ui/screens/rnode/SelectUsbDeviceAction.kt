/*
 * Callable object that forwards a USB device card's selection to the wizard ViewModel for one
 * fixed device.
 */
package network.columba.app.ui.screens.rnode

import network.columba.app.data.model.DiscoveredUsbDevice
import network.columba.app.viewmodel.RNodeWizardViewModel

/** Selects the USB device. */
internal class SelectUsbDeviceAction(
    private val viewModel: RNodeWizardViewModel,
    private val device: DiscoveredUsbDevice,
) : () -> Unit {
    override fun invoke() = viewModel.selectUsbDevice(device)
}
