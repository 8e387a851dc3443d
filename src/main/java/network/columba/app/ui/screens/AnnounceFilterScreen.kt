/*
 * Lets the user edit the announce filter settings held in SettingsViewModel's state. It offers
 * switches for the filter, calls and discovery, plus a maximum hop count. Only while a shared
 * instance is hosted does it also offer a while-hosting switch and a list of custom aspects. Every
 * change is written straight to the settings repository from a coroutine in the view model's
 * scope, and the updated state flows back into the screen. An Apply button appears while the state
 * marks the filter as pending and hands the work to the view model.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.repository.SettingsRepository
import network.columba.app.ui.screens.settings.cards.SettingsSwitchRow
import network.columba.app.viewmodel.SettingsViewModel

/**
 * The announce filter: which announces the stack passes on. Each edit is stored at once; the
 * running stack keeps the filter it was started with until Apply restarts it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnnounceFilterScreen(
    onBackClick: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // save runs a block in a new coroutine of the view model's scope, with the settings repository
    // as the block's receiver. Because of that scope, a write started here is not cancelled when
    // the screen leaves composition.
    val save = { block: suspend SettingsRepository.() -> Unit -> viewModel.viewModelScope.launch { viewModel.settingsRepository.block() } }
    // These flags decide whether the two dialogs at the end of the function are shown.
    var showHopsDialog by remember { mutableStateOf(false) }
    var showAddDialog by remember { mutableStateOf(false) }
    val hosting = state.shareInstanceHostingEnabled

    Scaffold(
        topBar = {
            TopAppBar(
                title = announceFilterTitle,
                navigationIcon = { IconButton(onClick = onBackClick, content = navigateUpIcon) },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The error-coloured notice appears only when a shared instance is hosted and the
            // filter is set not to apply while hosting.
            if (hosting && !state.announceFilterWhileHosting) {
                Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer), content = hostingPausedNotice)
            }
            // Each switch row passes its new value v, which is saved at once with no confirm step.
            SettingsSwitchRow(stringResource(R.string.settings_announce_filter_enabled), state.announceFilterEnabled, { v ->
                save { saveAnnounceFilterEnabled(v) }
            })
            // The while-hosting switch appears only when hosting is on.
            if (hosting) {
                SettingsSwitchRow(stringResource(R.string.settings_announce_filter_while_hosting), state.announceFilterWhileHosting, { v ->
                    save { saveAnnounceFilterWhileHosting(v) }
                })
            }
            SettingsSwitchRow(stringResource(R.string.settings_announce_filter_allow_calls), state.announceFilterAllowCalls, { v ->
                save { saveAnnounceFilterAllowCalls(v) }
            })
            SettingsSwitchRow(stringResource(R.string.settings_announce_filter_allow_discovery), state.announceFilterAllowDiscovery, { v ->
                save { saveAnnounceFilterAllowDiscovery(v) }
            })
            // Tapping anywhere on the row opens the hops dialog.
            Row(modifier = Modifier.fillMaxWidth().clickable { showHopsDialog = true }) {
                Text(stringResource(R.string.settings_announce_filter_hops), modifier = Modifier.weight(1f))
                // A stored value of 0 or less shows as ∞, so 0 reads "∞" and 4 reads "4".
                Text(state.announceFilterMaxHops.takeIf { it > 0 }?.toString() ?: "∞", color = MaterialTheme.colorScheme.primary)
            }
            // Custom aspects only pass while hosting a shared instance (AnnounceFilterConfig.effective).
            if (hosting) {
                // Each chip is never shown as selected, and tapping it removes that aspect
                // straight away with no confirmation.
                state.announceFilterCustomAspects.forEach { aspect ->
                    InputChip(
                        selected = false,
                        onClick = { save { removeAnnounceFilterCustomAspect(aspect) } },
                        label = { Text(aspect) },
                        trailingIcon = { Icon(Icons.Default.Close, contentDescription = null) },
                    )
                }
                OutlinedButton(onClick = { showAddDialog = true }, content = addCustomButtonContent)
            }
            // Apply is offered only while the state reports a pending change, and it runs in the
            // view model's scope.
            if (state.announceFilterPending) {
                Button(
                    onClick = { viewModel.viewModelScope.launch { viewModel.applyAnnounceFilter() } },
                    modifier = Modifier.fillMaxWidth(),
                    content = applyButtonContent,
                )
            }
        }
    }

    if (showHopsDialog) {
        // Because this remember sits inside the if, the field is filled from the stored value each
        // time the dialog opens and is discarded when it closes.
        var hops by remember { mutableStateOf(state.announceFilterMaxHops.toString()) }
        // Input is kept to digits, so typing 1a2 gives 12. On confirm, a blank field or a number
        // too big for Int, such as 99999999999, fails toIntOrNull and is saved as 0, which the row
        // then shows as ∞.
        AlertDialog(
            onDismissRequest = { showHopsDialog = false },
            title = hopsDialogTitle,
            text = {
                OutlinedTextField(
                    value = hops,
                    onValueChange = { hops = it.filter(Char::isDigit) },
                    label = hopsLabel,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        save { saveAnnounceFilterMaxHops(hops.toIntOrNull() ?: 0) }
                        showHopsDialog = false
                    },
                    content = applyButtonContent,
                )
            },
            dismissButton = { TextButton(onClick = { showHopsDialog = false }, content = cancelButtonContent) },
        )
    }
    if (showAddDialog) {
        // The field starts empty each time the dialog opens. Every edit is trimmed, so a trailing
        // space is dropped before the next character arrives, and typing a, space, b one key at a
        // time yields "ab".
        var aspect by remember { mutableStateOf("") }
        // The add button stays disabled while the trimmed text is empty, so no blank aspect is
        // saved.
        AlertDialog(
            onDismissRequest = { showAddDialog = false },
            title = addCustomDialogTitle,
            text = { OutlinedTextField(value = aspect, onValueChange = { aspect = it.trim() }, label = addLabel) },
            confirmButton = {
                TextButton(
                    onClick = {
                        save { addAnnounceFilterCustomAspect(aspect) }
                        showAddDialog = false
                    },
                    enabled = aspect.isNotEmpty(),
                    content = addButtonContent,
                )
            },
            dismissButton = { TextButton(onClick = { showAddDialog = false }, content = cancelAddButtonContent) },
        )
    }
}
