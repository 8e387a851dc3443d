package network.columba.app

import android.content.Context
import androidx.compose.runtime.MutableState
import network.columba.app.rns.host.flasher.RNodeFlasher

/**
 * Disables TNC transport mode for an RNode.
 *
 * It must be called from a coroutine (LaunchedEffect) because disableTncMode() is a suspend
 * function.
 */
internal suspend fun disableTransport(
    context: Context,
    usbDeviceId: Int,
    isDisablingTransport: MutableState<Boolean>,
    disableTransportResult: MutableState<Boolean?>,
) {
    val flasher = RNodeFlasher(context)
    val disableResult = flasher.tncModeController.disableTncMode(usbDeviceId)
    // Both states are set only after disableTncMode returns, so the busy flag stays true until a
    // result is available.
    isDisablingTransport.value = false
    disableTransportResult.value = disableResult
}
