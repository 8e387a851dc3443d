package network.columba.app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler

/**
 * Consumes taps on the sheet content with a no-op tap handler.
 */
private val ThreadSheetTapHandler: PointerInputEventHandler = PointerInputEventHandler {
    // The empty onTap still makes the detector consume each tap on this content.
    detectTapGestures(onTap = {})
}
