/*
 * Supplies the per-index item body for a lazy list of Bluetooth devices: it casts the list entry
 * to DiscoveredRNode, derives selection from the wizard state, and hands the card three remembered
 * action objects that forward taps to the ViewModel.
 */
package network.columba.app.ui.screens.rnode

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import network.columba.app.data.model.DiscoveredRNode
import network.columba.app.viewmodel.RNodeWizardState
import network.columba.app.viewmodel.RNodeWizardViewModel

/**
 * Renders a single Bluetooth device card for the item at the given index.
 */
class BluetoothDeviceItemContent(
    private val items: List<Any?>,
    private val state: RNodeWizardState,
    private val viewModel: RNodeWizardViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException for any entry that is not a DiscoveredRNode.
        val device = items[index] as DiscoveredRNode
        val selected = state.selectedDevice?.address == device.address
        // Remembering keyed on viewModel and device keeps the same action instances across
        // recompositions until either key changes.
        val onSelectPerDevice = remember(viewModel, device) { RequestDeviceAssociationAction(viewModel, device) }
        val onPairPerDevice = remember(viewModel, device) { PairBluetoothDeviceAction(viewModel, device) }
        val onChangeTypePerDevice = remember(viewModel, device) { SetBluetoothDeviceTypeAction(viewModel, device) }
        BluetoothDeviceCard(
            device = device,
            isSelected = selected,
            onSelect = onSelectPerDevice,
            onPair = onPairPerDevice,
            onChangeType = onChangeTypePerDevice,
            isBusy = state.isPairingInProgress,
            isAssociating = state.isAssociating,
        )
    }
}
