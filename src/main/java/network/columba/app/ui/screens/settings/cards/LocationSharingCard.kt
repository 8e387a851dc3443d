/*
 * Builds the location sharing settings card and the four dialogs it opens. All data arrives as
 * parameters and leaves through callbacks. The only local state is which dialog is open. Each
 * value row or icon sets one flag, and the matching dialog is drawn after the card while its flag
 * is true. Each dialog clears the flag on dismiss and on its confirming action. The contact
 * pickers fill lazy lists through item adapter classes keyed by destination hash.
 */
package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import network.columba.app.R
import network.columba.app.data.model.EnrichedContact
import network.columba.app.service.SharingSession
import network.columba.app.ui.components.CollapsibleSettingsCard

/**
 * A short name for the holder that supplies the card's fixed titles, button labels and icon
 * content.
 */
private typealias LocationSingletons = ComposableSingletonsLocationSharingCard

/** The stored default sharing durations, by name, with their labels. */
private val SHARING_DURATIONS =
    listOf(
        "FIFTEEN_MINUTES" to R.string.settings_location_duration_15m,
        "ONE_HOUR" to R.string.settings_location_duration_1h,
        "FOUR_HOURS" to R.string.settings_location_duration_4h,
        "INDEFINITE" to R.string.settings_location_until_stopped,
    )

/**
 * Location sharing card: the master switch, the running sessions, the default duration and
 * precision, sending to a group host (the telemetry collector) and answering the requesters
 * allowed in host mode.
 */
@Suppress("LongParameterList")
@Composable
fun LocationSharingCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    locationSharingEnabled: Boolean,
    onLocationSharingEnabledChange: (Boolean) -> Unit,
    activeSessions: List<SharingSession>,
    onStopSharing: (String) -> Unit,
    onStopAllSharing: () -> Unit,
    defaultSharingDuration: String,
    onDefaultSharingDurationChange: (String) -> Unit,
    locationPrecisionRadius: Int,
    onLocationPrecisionRadiusChange: (Int) -> Unit,
    contacts: List<EnrichedContact>,
    telemetryCollectorEnabled: Boolean,
    onTelemetryCollectorEnabledChange: (Boolean) -> Unit,
    telemetryCollectorAddress: String?,
    onTelemetryCollectorAddressChange: (String) -> Unit,
    isSendingTelemetry: Boolean,
    onSendNow: () -> Unit,
    isRequestingTelemetry: Boolean,
    onRequestNow: () -> Unit,
    telemetryHostModeEnabled: Boolean,
    onTelemetryHostModeEnabledChange: (Boolean) -> Unit,
    telemetryAllowedRequesters: Set<String>,
    onTelemetryAllowedRequestersChange: (Set<String>) -> Unit,
) {
    // Remembered across recompositions. Each flag is set by one control and cleared only by its
    // own dialog.
    var showDurationDialog by remember { mutableStateOf(false) }
    var showPrecisionDialog by remember { mutableStateOf(false) }
    var showGroupHostDialog by remember { mutableStateOf(false) }
    var showAllowedDialog by remember { mutableStateOf(false) }
    // A radius matching no preset falls back to PRECISE for the label and for the dialog's
    // selection. The stored value stays until the user picks one. For example, a stored 250 with
    // no 250-meter preset reads as Precise.
    val precision = PrecisionPreset.entries.firstOrNull { it.radiusMeters == locationPrecisionRadius } ?: PrecisionPreset.PRECISE
    CollapsibleSettingsCard(
        title = stringResource(R.string.settings_location_title),
        icon = Icons.Default.LocationOn,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
        headerAction = { Switch(checked = locationSharingEnabled, onCheckedChange = onLocationSharingEnabledChange) },
    ) {
        // Each session's stop passes its destination hash. Stop-all appears only while at least
        // one session runs.
        activeSessions.forEach { session ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(session.displayName, modifier = Modifier.weight(1f))
                TextButton(onClick = { onStopSharing(session.destinationHash) }, content = LocationSingletons.stopButtonLabel)
            }
        }
        if (activeSessions.isNotEmpty()) {
            OutlinedButton(onClick = onStopAllSharing, modifier = Modifier.fillMaxWidth(), content = LocationSingletons.stopAllButtonLabel)
        }
        // An unknown stored name shows the one-hour label. The dialog then marks no option,
        // because it compares against the raw stored string.
        val durationLabel = SHARING_DURATIONS.firstOrNull { it.first == defaultSharingDuration }?.second ?: R.string.settings_location_duration_1h
        ValueRow(stringResource(R.string.settings_location_duration_dialog_title), stringResource(durationLabel)) { showDurationDialog = true }
        ValueRow(stringResource(R.string.settings_location_precision_dialog_title), stringResource(precision.displayNameRes)) {
            showPrecisionDialog = true
        }
        SettingsSwitchRow(stringResource(R.string.settings_location_share_with_group), telemetryCollectorEnabled, onTelemetryCollectorEnabledChange)
        // The host shows by contact name when the address matches a contact's hash, ignoring case.
        // Otherwise it shows the raw address, or an empty value when none is set.
        val hostName = contacts.firstOrNull { it.destinationHash.equals(telemetryCollectorAddress, ignoreCase = true) }?.displayName
        ValueRow(stringResource(R.string.settings_location_select_group_host_title), hostName ?: telemetryCollectorAddress.orEmpty()) {
            showGroupHostDialog = true
        }
        // Send and request appear only with the group option on and an address stored. Each button
        // disables itself and swaps its label while its own operation runs.
        if (telemetryCollectorEnabled && telemetryCollectorAddress != null) {
            Row {
                TextButton(onClick = onSendNow, enabled = !isSendingTelemetry) {
                    Text(stringResource(if (isSendingTelemetry) R.string.settings_location_sending else R.string.settings_location_send_now))
                }
                TextButton(onClick = onRequestNow, enabled = !isRequestingTelemetry) {
                    Text(stringResource(if (isRequestingTelemetry) R.string.settings_location_requesting else R.string.settings_location_request_now))
                }
            }
        }
        // The weighted column keeps the edit icon at the row's end. The icon opens the dialog
        // whether host mode is on or off.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                SettingsSwitchRow(stringResource(R.string.settings_location_receive_from_group), telemetryHostModeEnabled, onTelemetryHostModeEnabledChange)
            }
            IconButton(onClick = { showAllowedDialog = true }, content = LocationSingletons.editAllowedIcon)
        }
    }
    if (showDurationDialog) {
        // Options pair each stored duration name with its resolved label, so the callback receives
        // the name, not the label.
        ChoiceDialog(
            title = LocationSingletons.durationDialogTitle,
            confirm = LocationSingletons.durationDoneButtonLabel,
            options = SHARING_DURATIONS.map { it.first to stringResource(it.second) },
            selected = defaultSharingDuration,
            onSelect = onDefaultSharingDurationChange,
            onDismiss = { showDurationDialog = false },
        )
    }
    if (showPrecisionDialog) {
        // Options are keyed by radius in meters, and each label joins the preset name and
        // description with a dash.
        ChoiceDialog(
            title = LocationSingletons.precisionDialogTitle,
            confirm = LocationSingletons.precisionDoneButtonLabel,
            options = PrecisionPreset.entries.map { it.radiusMeters to stringResource(it.displayNameRes) + " — " + stringResource(it.descriptionRes) },
            selected = precision.radiusMeters,
            onSelect = onLocationPrecisionRadiusChange,
            onDismiss = { showPrecisionDialog = false },
        )
    }
    if (showGroupHostDialog) {
        // Picking a contact stores its destination hash and closes the dialog in one step. The
        // dialog has no confirm button.
        GroupHostPickerDialog(
            contacts = contacts,
            selectedHash = telemetryCollectorAddress.orEmpty(),
            onContactSelected = {
                onTelemetryCollectorAddressChange(it.destinationHash)
                showGroupHostDialog = false
            },
            onDismiss = { showGroupHostDialog = false },
        )
    }
    if (showAllowedDialog) {
        // Only the dialog's Done passes the chosen set on and closes it. Dismissing leaves the
        // stored set unchanged.
        AllowedRequestersDialog(
            contacts = contacts,
            allowed = telemetryAllowedRequesters,
            onConfirm = {
                onTelemetryAllowedRequestersChange(it)
                showAllowedDialog = false
            },
            onDismiss = { showAllowedDialog = false },
        )
    }
}

@Composable
private fun ValueRow(
    label: String,
    value: String,
    onClick: () -> Unit,
) {
    // The whole row is the click target, with the value in the primary color beside the weighted
    // label.
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        Text(value, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.primary)
    }
}

/** A single choice among [options]; each tap is stored at once, Done closes. */
@Composable
private fun <T> ChoiceDialog(
    title: @Composable () -> Unit,
    confirm: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
    options: List<Pair<T, String>>,
    selected: T,
    onSelect: (T) -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside and pressing Done both just call onDismiss, so nothing undoes a choice
    // already sent.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title,
        text = {
            Column {
                // A row counts as selected when its value equals selected under T's equals.
                options.forEach { (value, label) -> SettingsRadioRow(label, value == selected, { onSelect(value) }) }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss, content = confirm) },
    )
}

/** Picks the contacts allowed to request this device's location in host mode. */
@Composable
private fun AllowedRequestersDialog(
    contacts: List<EnrichedContact>,
    allowed: Set<String>,
    onConfirm: (Set<String>) -> Unit,
    onDismiss: () -> Unit,
) {
    // Remembered without a key, so the set is taken from allowed once when the dialog opens. Later
    // changes to allowed while it is open are not picked up.
    val selectedHashes = remember { mutableStateOf(allowed) }
    var query by remember { mutableStateOf("") }
    // Recomputed on each recomposition. A blank query keeps every contact, and otherwise names
    // match case-insensitively. Checked hashes live in selectedHashes, not in the filtered list,
    // so hiding a contact does not uncheck it.
    val items = contacts.filter { query.isBlank() || it.displayName.contains(query, ignoreCase = true) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = LocationSingletons.selectAllowedTitle,
        text = {
            Column {
                OutlinedTextField(value = query, onValueChange = { query = it }, placeholder = LocationSingletons.searchContactsText)
                LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                    // The row content receives selectedHashes, the same state Done later reads.
                    // Keys come from destination hashes, so two contacts with one hash would clash
                    // in the list.
                    val content = AllowedRequestersItemContent(items, selectedHashes)
                    items(
                        count = items.size,
                        key = AllowedRequestersKeyLambda({ it.destinationHash }, items),
                        contentType = AllowedRequestersContentTypeLambda(AllowedRequestersNullKey, items),
                    ) { index -> content(this, index) }
                }
            }
        },
        confirmButton = { Button(onClick = { onConfirm(selectedHashes.value) }, content = LocationSingletons.doneButtonLabel) },
        dismissButton = { TextButton(onClick = onDismiss, content = LocationSingletons.cancelButtonLabel) },
    )
}

/** Picks the contact whose device collects the group's locations. */
@Composable
private fun GroupHostPickerDialog(
    contacts: List<EnrichedContact>,
    selectedHash: String,
    onContactSelected: (EnrichedContact) -> Unit,
    onDismiss: () -> Unit,
) {
    // Re-sorted on every recomposition before listing.
    val items = contacts.sortedWith(GroupHostNameComparator())
    AlertDialog(
        onDismissRequest = onDismiss,
        title = LocationSingletons.selectGroupHostTitle,
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                val content = GroupHostItemContent(items, selectedHash, onContactSelected)
                items(
                    count = items.size,
                    key = GroupHostKeyLambda({ it.destinationHash }, items),
                    contentType = GroupHostContentTypeLambda(GroupHostNullKey, items),
                ) { index -> content(this, index) }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss, content = LocationSingletons.groupHostCancelButtonLabel) },
    )
}

@Composable
internal fun ContactSelectionRow(
    contact: EnrichedContact,
    isChecked: Boolean,
    onToggle: (Boolean) -> Unit,
) {
    // The whole row toggles, passing the negated current value. The checkbox gets no handler of
    // its own, so a tap is handled once.
    Row(
        modifier = Modifier.fillMaxWidth().selectable(isChecked, role = Role.Checkbox) { onToggle(!isChecked) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = isChecked, onCheckedChange = null)
        Text(contact.displayName)
    }
}

@Composable
internal fun GroupHostContactRow(
    contact: EnrichedContact,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The row is the single click target with a radio-button role. The radio's null onClick makes
    // it display-only.
    Row(
        modifier = Modifier.fillMaxWidth().selectable(isSelected, role = Role.RadioButton, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = isSelected, onClick = null)
        Text(contact.displayName)
    }
}
