/*
 * Exposes clearFlashError on a given view model as a zero-argument function object, usable
 * wherever a callback is expected.
 */
package network.columba.app.ui.screens.flasher

import kotlin.jvm.internal.FunctionReferenceImpl

import network.columba.app.viewmodel.PyxisUpdaterViewModel

/**
 * Reference to [PyxisUpdaterViewModel.clearFlashError].
 */
internal class PyxisClearFlashErrorRef(
    viewModel: PyxisUpdaterViewModel,
) : FunctionReferenceImpl(0, viewModel, PyxisUpdaterViewModel::class.java, "clearFlashError", "clearFlashError()V", 0),
    () -> Any? {
    /**
     * Calls through the receiver bound at construction.
     */
    override fun invoke() {
        (boundReceiver as PyxisUpdaterViewModel).clearFlashError()
    }
}
