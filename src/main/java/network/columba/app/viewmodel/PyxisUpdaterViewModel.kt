package network.columba.app.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.rns.host.flasher.PyxisFirmwarePackage
import network.columba.app.rns.host.flasher.RNodeFlasher
import network.columba.app.rns.host.usb.UsbDeviceInfo

/**
 * Flashes a Pyxis (T-Deck) update artifact, received as an attachment, onto a USB-connected
 * device: pick the device, then flash; progress and errors come from [RNodeFlasher.flashState].
 */
@HiltViewModel
class PyxisUpdaterViewModel
    @Inject
    constructor(
        @param:ApplicationContext private val context: Context,
    ) : ViewModel() {
        /** The USB devices found at the last refresh, the chosen one and the artifact to flash. */
        data class State(
            val devices: List<UsbDeviceInfo> = emptyList(),
            val selectedDevice: UsbDeviceInfo? = null,
            val pyxisPackage: PyxisFirmwarePackage? = null,
        )

        private val flasher = RNodeFlasher(context)

        private val _state = MutableStateFlow(State())
        val state: StateFlow<State> = _state.asStateFlow()
        val flashState: StateFlow<RNodeFlasher.FlashState> = flasher.flashState

        /** Lists the USB devices again; a chosen device that is gone is dropped. */
        fun refreshDevices() {
            val devices = flasher.getConnectedDevices()
            _state.update { s ->
                s.copy(
                    devices = devices,
                    selectedDevice = s.selectedDevice?.takeIf { d -> devices.any { it.deviceId == d.deviceId } },
                )
            }
        }

        fun selectDevice(device: UsbDeviceInfo) {
            _state.update { it.copy(selectedDevice = device) }
        }

        /** The artifact at [uri] (a shared attachment) becomes the one to flash. */
        fun loadPackage(uri: Uri) {
            val pyxisPackage =
                PyxisFirmwarePackage(uri.lastPathSegment ?: uri.toString()) {
                    context.contentResolver.openInputStream(uri) ?: error("Cannot open $uri")
                }
            _state.update { it.copy(pyxisPackage = pyxisPackage) }
        }

        /** Flashes the loaded artifact onto the chosen device; needs both. */
        fun startFlash() {
            val s = _state.value
            val device = s.selectedDevice ?: return
            val pyxisPackage = s.pyxisPackage ?: return
            viewModelScope.launch { flasher.flashPyxis(device.deviceId, pyxisPackage) }
        }

        /** Dismisses a flash error so the user can retry. */
        fun clearFlashError() {
            if (flasher.flashState.value is RNodeFlasher.FlashState.Error) flasher.resetState()
        }
    }
