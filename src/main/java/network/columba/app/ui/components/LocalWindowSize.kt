package network.columba.app.ui.components

import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * CompositionLocal providing the current [WindowSizeClass].
 *
 * Defaults to [WindowSizeClass.calculateFromSize] with a 360dp × 800dp phone-sized layout so that
 * composables rendered outside a provider fall back to a phone layout.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
val LocalWindowSize =
    compositionLocalOf {
        // 360dp wide stays under the 600dp Compact width limit, and 800dp tall falls in the Medium
        // height class (480–900dp).
        WindowSizeClass.calculateFromSize(
            DpSize(360.dp, 800.dp),
        )
    }
