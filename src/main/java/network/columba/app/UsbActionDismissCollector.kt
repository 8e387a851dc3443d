package network.columba.app

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

/** Collects USB device events and pops the back stack when the current USB action screen should be dismissed. */
class UsbActionDismissCollector(
    private val navController: NavHostController,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val currentEntry = navController.currentBackStackEntry
        val currentRoute = currentEntry?.destination?.route
        // Bundle.getInt returns 0 when the key is absent, so this is null only when there is no
        // current entry or it has no arguments.
        val currentUsbDeviceId =
            currentEntry
                ?.arguments
                ?.getInt("usbDeviceId")
        if (shouldDismissUsbAction(currentRoute, currentUsbDeviceId, value)) {
            navController.popBackStack()
        }
    }
}
