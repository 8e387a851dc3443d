package network.columba.app.ui.screens.flasher.components

import androidx.annotation.StringRes
import network.columba.app.viewmodel.FlasherStep

/**
 * Information about a wizard step.
 *
 * @property step The FlasherStep enum value
 * @property labelRes String resource ID for the step label
 * @property number Step number
 */
internal data class StepInfo(
    val step: FlasherStep,
    @StringRes val labelRes: Int,
    val number: Int,
)
