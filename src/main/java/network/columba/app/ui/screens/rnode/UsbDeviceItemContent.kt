/*
 * Supplies the per-index item body for a lazy list of USB devices, casting the entry, deriving
 * selection from the wizard state and passing a remembered select action to the card.
 */
package network.columba.app.ui.screens.rnode

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import network.columba.app.data.model.DiscoveredUsbDevice
import network.columba.app.viewmodel.RNodeWizardState
import network.columba.app.viewmodel.RNodeWizardViewModel

/**
 * Renders a single USB device card for the item at the given index.
 */
class UsbDeviceItemContent(
    private val items: List<Any?>,
    private val state: RNodeWizardState,
    private val viewModel: RNodeWizardViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the entry at this index is not a DiscoveredUsbDevice.
        val device = items[index] as DiscoveredUsbDevice
        // Selection matches on deviceId; with no selected USB device the comparison is false.
        val selected =
            state.selectedUsbDevice?.deviceId == device.deviceId
        val onSelectPerDevice = remember(viewModel, device) { SelectUsbDeviceAction(viewModel, device) }
        UsbDeviceCard(
            device = device,
            isSelected = selected,
            onSelect = onSelectPerDevice,
            isPermissionRequesting = state.isRequestingUsbPermission,
        )
    }
}
