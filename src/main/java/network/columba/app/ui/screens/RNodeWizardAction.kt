/*
 * Callback that opens the RNode wizard prefilled with the discovered interface's frequency,
 * bandwidth, spreading factor and coding rate, in that positional order.
 */
package network.columba.app.ui.screens

import network.columba.app.rns.api.model.DiscoveredInterface

internal class RNodeWizardAction(
    private val onNavigateToRNodeWizardWithParams: (Long, Int, Int, Int) -> Unit,
    private val iface: DiscoveredInterface,
) : Function0<Unit> {
    override fun invoke() {
        onNavigateToRNodeWizardWithParams(
            iface.frequency,
            iface.bandwidth,
            iface.spreadingFactor,
            iface.codingRate,
        )
    }
}
