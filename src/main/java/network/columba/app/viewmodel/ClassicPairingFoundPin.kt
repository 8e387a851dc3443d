package network.columba.app.viewmodel

import kotlinx.coroutines.flow.update
import network.columba.app.R

private fun RNodeWizardViewModel.classicPairingFoundPin(deviceName: String) {
    // Only the status text changes; usbPairingPhase keeps its current value.
    _state.update {
        it.copy(
            status = UiMessage.Text(R.string.rnode_wizard_found_enter_pin, listOf(deviceName)),
        )
    }
}
