package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.ui.screens.settings.cards.AppUpdateCard
import network.columba.app.ui.screens.settings.cards.NetworkCard
import network.columba.app.ui.screens.settings.cards.NotificationSettingsCard
import network.columba.app.viewmodel.AppUpdateViewModel
import network.columba.app.viewmodel.SettingsCardId
import network.columba.app.viewmodel.SettingsViewModel

/**
 * The settings hub: one collapsible card per area, fed by [SettingsViewModel]'s state. The cards
 * remember their expansion in [network.columba.app.viewmodel.SettingsState.cardExpansionStates];
 * the sub-screens are opened through the navigation callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onViewStatus: () -> Unit,
    onBleConnections: () -> Unit,
    onNavigateToInterfaces: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
    appUpdateViewModel: AppUpdateViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val isExpanded = { card: SettingsCardId -> state.cardExpansionStates[card.name] == true }
    // Expansion is screen state only; the stored settings never hold it.
    val setExpanded = { card: SettingsCardId, expanded: Boolean ->
        viewModel._state.update { it.copy(cardExpansionStates = it.cardExpansionStates + (card.name to expanded)) }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.settings_title)) }) },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            NetworkCard(
                isExpanded = isExpanded(SettingsCardId.NETWORK),
                onExpandedChange = { setExpanded(SettingsCardId.NETWORK, it) },
                onViewStatus = onViewStatus,
                onBleConnections = onBleConnections,
                isSharedInstance = state.isSharedInstance,
                sharedInstanceOnline = state.sharedInstanceOnline,
                interfaceList = {
                    OutlinedButton(onClick = onNavigateToInterfaces, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.settings_network_manage_interfaces))
                    }
                },
            )
            NotificationSettingsCard(
                isExpanded = isExpanded(SettingsCardId.NOTIFICATIONS),
                onExpandedChange = { setExpanded(SettingsCardId.NOTIFICATIONS, it) },
                notificationsEnabled = state.notificationsEnabled,
                // The stored value comes back into the state through NotificationsEnabledCollector.
                onNotificationsEnabledChange = { enabled ->
                    viewModel.viewModelScope.launch { viewModel.settingsRepository.saveNotificationsEnabled(enabled) }
                },
                onManageClick = onNavigateToNotifications,
            )
            AppUpdateCard(viewModel = appUpdateViewModel)
        }
    }
}
