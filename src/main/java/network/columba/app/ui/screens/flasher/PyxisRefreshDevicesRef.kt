/*
 * Exposes refreshDevices on a given view model as a zero-argument function object, usable wherever
 * a callback is expected.
 */
package network.columba.app.ui.screens.flasher

import kotlin.jvm.internal.FunctionReferenceImpl

import network.columba.app.viewmodel.PyxisUpdaterViewModel

/**
 * Reference to [PyxisUpdaterViewModel.refreshDevices].
 */
internal class PyxisRefreshDevicesRef(
    viewModel: PyxisUpdaterViewModel,
) : FunctionReferenceImpl(0, viewModel, PyxisUpdaterViewModel::class.java, "refreshDevices", "refreshDevices()V", 0),
    () -> Any? {
    /**
     * Casts the stored receiver back before calling refreshDevices.
     */
    override fun invoke() {
        (boundReceiver as PyxisUpdaterViewModel).refreshDevices()
    }
}
