package network.columba.app.ui.screens.flasher

import kotlin.jvm.internal.FunctionReferenceImpl

import network.columba.app.rns.host.usb.UsbDeviceInfo
import network.columba.app.viewmodel.PyxisUpdaterViewModel

/**
 * Reference to [PyxisUpdaterViewModel.selectDevice] so it can be passed into Compose APIs
 * that expect a `(UsbDeviceInfo) -> Unit` lambda.
 */
internal class PyxisSelectDeviceRef(
    viewModel: PyxisUpdaterViewModel,
) : FunctionReferenceImpl(
        1,
        viewModel,
        PyxisUpdaterViewModel::class.java,
        "selectDevice",
        "selectDevice(Lnetwork/columba/app/rns/host/usb/UsbDeviceInfo;)V",
        0,
    ),
    (UsbDeviceInfo) -> Any? {
    /**
     * The arity and signature string passed above must match selectDevice's real parameter type,
     * or reflection on this reference reports the wrong callable.
     */
    override fun invoke(device: UsbDeviceInfo) {
        (boundReceiver as PyxisUpdaterViewModel).selectDevice(device)
    }
}
