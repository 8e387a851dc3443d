package network.columba.app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import network.columba.app.rns.api.model.DiscoveredInterface
import network.columba.app.viewmodel.DiscoveredInterfacesViewModel

/**
 * Renders one discovered interface in the lazy list, with its distance, autoconnect state and
 * three remembered actions.
 */
private class DiscoveredInterfaceItemContent(
    private val items: List<DiscoveredInterface>,
    private val viewModel: DiscoveredInterfacesViewModel,
    private val onNavigateToTcpClientWizard:
        (
            host: String,
            port: Int,
            name: String,
            ifacNetname: String,
            ifacNetkey: String,
        ) -> Unit,
    private val context: Context,
    private val clipboardManager: ClipboardManager,
    private val onNavigateToRNodeWizardWithParams:
        (
            frequency: Long,
            bandwidth: Int,
            sf: Int,
            cr: Int,
        ) -> Unit,
) {
    @Suppress("ktlint:standard:function-naming")
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Index comes from the list and must be valid for items.
        val iface = items[index]
        val reachableHost = iface.reachableOn
        // Distance and autoconnect state are recomputed on every composition, not remembered.
        val distanceKm = viewModel.calculateDistance(iface)
        val isAutoconnected = viewModel.isAutoconnected(iface)
        // Keyed on everything the action captures. Recomposition reuses the same instance until
        // one of these changes, so the card sees a stable callback.
        val onTcpClientWizard =
            remember(iface, reachableHost, onNavigateToTcpClientWizard, context) {
                TcpClientWizardAction(iface, reachableHost, onNavigateToTcpClientWizard, context)
            }
        // A changed clipboard manager or interface yields a fresh action.
        val onCopyParams =
            remember(context, iface, clipboardManager) {
                CopyLoraParamsAction(context, iface, clipboardManager)
            }
        val onRNodeWizard =
            remember(onNavigateToRNodeWizardWithParams, iface) {
                RNodeWizardAction(onNavigateToRNodeWizardWithParams, iface)
            }
        DiscoveredInterfaceCard(
            iface = iface,
            distanceKm = distanceKm,
            isAutoconnected = isAutoconnected,
            onTcpClientWizard = onTcpClientWizard,
            onCopyLoraParams = onCopyParams,
            onRNodeWizard = onRNodeWizard,
        )
    }
}
