/*
 * Holds composable lambdas with no inputs for the TNC configuration step: the contents of a pair
 * of toggles that show all regions or fewer, a note body, five plain text labels and the body of a
 * recommended badge. Each is a val on a singleton object, so one lambda instance is built once and
 * shared. All text comes from string resources at composition time, so it follows the current
 * locale.
 */
package network.columba.app.ui.screens.flasher.steps

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import network.columba.app.R

@Suppress("unused")
internal object ComposableSingletonsTncConfigurationStep {
    /**
     * The ExpandMore and ExpandLess icons mark the two toggle states; contentDescription is null
     * because the Text beside each one already names the action.
     */
    val showAllRegionsContent: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.flasher_tnc_show_all_regions))
            Icon(Icons.Default.ExpandMore, contentDescription = null, modifier = Modifier.size(18.dp))
        }

    val showFewerContent: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.flasher_tnc_show_fewer))
            Icon(Icons.Default.ExpandLess, contentDescription = null, modifier = Modifier.size(18.dp))
        }

    /**
     * onTertiaryContainer text keeps its contrast only when drawn on a tertiaryContainer
     * background.
     */
    val standaloneNoteContent: @Composable ColumnScope.() -> Unit =
        @Composable {
            Text(
                text = stringResource(R.string.flasher_tnc_standalone_note),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onTertiaryContainer,
                modifier = Modifier.padding(12.dp),
            )
        }

    /**
     * These labels take no receiver, so they fit plain composable slots such as a text field's
     * label parameter.
     */
    val frequencyLabel: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.flasher_tnc_frequency_mhz))
        }

    val bandwidthLabel: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.flasher_tnc_bw_khz))
        }

    val spreadingFactorLabel: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.flasher_tnc_sf))
        }

    val codingRateLabel: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.flasher_tnc_cr))
        }

    val txPowerLabel: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.flasher_tnc_tx_power_dbm))
        }

    /**
     * Small padding keeps the badge compact around its labelSmall text.
     */
    val recommendedBadgeContent: @Composable ColumnScope.() -> Unit =
        @Composable {
            Text(
                text = stringResource(R.string.flasher_tnc_recommended),
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            )
        }
}
