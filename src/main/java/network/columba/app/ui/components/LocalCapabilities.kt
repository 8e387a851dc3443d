package network.columba.app.ui.components

import androidx.compose.runtime.staticCompositionLocalOf
import network.columba.app.rns.api.BackendCapabilities

/**
 * CompositionLocal holding the capability descriptor for the currently-active
 * transport backend.
 *
 * Defaults to [BackendCapabilities.UNKNOWN].
 */
val LocalCapabilities = staticCompositionLocalOf { BackendCapabilities.UNKNOWN }
