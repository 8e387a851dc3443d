package network.columba.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import network.columba.app.rns.api.model.DiscoveredInterface

/**
 * Bundles the card's state and callbacks so the column content can be passed as one value of the
 * composable lambda shape (column scope, composer, changed flags).
 */
private class DiscoverySettingsCardContent(
    private val discoveryEnabled: Boolean,
    private val autoconnectEnabled: Boolean,
    private val interfaces: List<DiscoveredInterface>,
    private val showSlider: Boolean,
    private val showList: Boolean,
    private val onOpenSettings: () -> Unit,
    private val onStart: () -> Unit,
    private val showDetails: Boolean,
    private val autoconnectCount: Int,
    private val onSliderChange: (Float) -> Unit,
    private val title: String,
    private val onSelect: (String) -> Unit,
    private val showHint: Boolean,
    private val onDismiss: () -> Unit,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        columnScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // Forwards every field unchanged, then the scope, composer and flags, to
        // DiscoverySettingsCardLambda5.
        DiscoverySettingsCardLambda5(
            discoveryEnabled,
            autoconnectEnabled,
            interfaces,
            showSlider,
            showList,
            onOpenSettings,
            onStart,
            showDetails,
            autoconnectCount,
            onSliderChange,
            title,
            onSelect,
            showHint,
            onDismiss,
            columnScope,
            composer,
            changed,
        )
    }
}
