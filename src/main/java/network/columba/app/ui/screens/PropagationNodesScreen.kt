/*
 * Renders the propagation node management screen. It collects the view model's state and draws a
 * header for the active relay, then either an empty state or the reorderable node list, and
 * forwards list actions to the view model. A floating button sets a local flag that opens an add
 * dialog with three tabs. The saved and recent tabs load candidate announces from the view model
 * in coroutines launched from the screen's scope, while the manual tab validates a typed
 * destination hash. Hashes already in the list are passed into the dialog, so no tab can add a
 * duplicate, and each add closes the dialog.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.data.repository.Announce
import network.columba.app.ui.components.PropagationNodeReorderList
import network.columba.app.ui.components.localizedHashErrorText
import network.columba.app.util.DestinationHashValidator
import network.columba.app.viewmodel.PropagationNodesViewModel

/**
 * Propagation node list: shows the active relay, lets the user reorder,
 * restrict, remove or activate entries, and add new ones.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod")
@Composable
fun PropagationNodesScreen(
    onBackClick: () -> Unit = {},
    viewModel: PropagationNodesViewModel = hiltViewModel(),
) {
    // Each new state emission recomposes the screen, so the header, the list and the duplicate set
    // handed to the dialog all follow the latest view model state.
    val state by viewModel.state.collectAsState()
    // This flag alone decides whether the add dialog is composed; the dialog clears it through
    // onDismiss, including after a successful add.
    var showAddDialog by remember { mutableStateOf(false) }
    // This scope is tied to the screen, not the dialog, so candidate loads started in the dialog
    // keep running if it closes first; their results then go to state that is no longer shown.
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Propagation Nodes") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        navigationIconContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    ),
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { showAddDialog = true },
                modifier = Modifier.testTag("prop_node_add_fab"),
                containerColor = MaterialTheme.colorScheme.primaryContainer,
                contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            ) {
                // No content description is given here, so the button's purpose is carried only by
                // the icon.
                Icon(imageVector = Icons.Filled.Add, contentDescription = null)
            }
        },
    ) { paddingValues ->
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Always shown, even when the list is empty, so the user can see which relay is in use
            // before adding any.
            ActiveRelayHeader(
                activeName = state.activeName,
                activeHash = state.activeHash,
            )

            // An empty list switches to the empty state, which can offer to import the current
            // relay instead of showing an empty reorder list.
            if (state.list.isEmpty()) {
                EmptyPropagationsState(
                    canImportCurrent = state.canImportCurrent,
                    onImportCurrent = { viewModel.importCurrentRelay() },
                )
            } else {
                // weight(1f) gives the list all the height left under the header, and the vertical
                // scroll lets a long list move inside that space while the header stays fixed.
                Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                    // The callbacks are passed by position, so their order must match the
                    // component's parameters: reorder with the ordered keys, change restriction,
                    // remove, then make active now.
                    PropagationNodeReorderList(
                        state.list,
                        { orderedKeys -> viewModel.reorder(orderedKeys) },
                        { hash, newRestriction -> viewModel.setRestriction(hash, newRestriction) },
                        { hash -> viewModel.remove(hash) },
                        { hash -> viewModel.setActiveNow(hash) },
                    )
                }
            }
        }
    }

    if (showAddDialog) {
        // The duplicate set is rebuilt from the current list on each recomposition, so a node
        // added while the dialog is open counts as already added straight away.
        AddPropagationNodeDialog(
            existingHashes = state.list.map { it.destinationHash }.toSet(),
            onAddFromAnnounce = { announce ->
                viewModel.addFromAnnounce(announce)
            },
            onAddByHash = { hash, customName ->
                viewModel.addByHash(hash, customName)
            },
            onDismiss = { showAddDialog = false },
            scope = scope,
            viewModel = viewModel,
        )
    }
}

/**
 * Shows the active relay. Colours depend only on whether a hash is present, while the name line
 * falls back to the auto-selecting text whenever the name is null, so a hash without a name still
 * gets the highlighted colours.
 */
@Composable
private fun ActiveRelayHeader(
    activeName: String?,
    activeHash: String?,
) {
    // A primary container colour marks that a relay is active; surfaceVariant marks that none is
    // chosen.
    Card(
        modifier = Modifier.fillMaxWidth().testTag("prop_node_active_header"),
        colors =
            CardDefaults.cardColors(
                containerColor =
                    if (activeHash != null) {
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        MaterialTheme.colorScheme.surfaceVariant
                    },
            ),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.Public,
                contentDescription = null,
                tint =
                    if (activeHash != null) {
                        MaterialTheme.colorScheme.onPrimaryContainer
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
            )
            Column {
                Text(
                    text = stringResource(R.string.propagation_currently_active),
                    style = MaterialTheme.typography.labelMedium,
                    color =
                        if (activeHash != null) {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                )
                // Long names are cut to one line with an ellipsis so the card height stays fixed.
                Text(
                    text = activeName ?: stringResource(R.string.propagation_none_auto_selecting),
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.testTag("prop_node_active_name"),
                    color =
                        if (activeHash != null) {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                )
                // The hash line appears only with an active hash and shows at most its first 12
                // characters; a shorter hash is shown in full.
                if (activeHash != null) {
                    Text(
                        text = activeHash.take(12),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Shown when the node list is empty. The import button appears only when the view model reports
 * that a current relay can be imported.
 */
@Composable
private fun EmptyPropagationsState(
    canImportCurrent: Boolean,
    onImportCurrent: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Icon(
            imageVector = Icons.Filled.Public,
            contentDescription = null,
            modifier = Modifier.size(56.dp).testTag("prop_node_empty_icon"),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            stringResource(R.string.propagation_empty_title),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            stringResource(R.string.propagation_empty_body),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The extra spacer keeps the button apart from the body text only when the button is
        // present.
        if (canImportCurrent) {
            Spacer(Modifier.height(8.dp))
            TextButton(
                onClick = onImportCurrent,
                modifier = Modifier.testTag("prop_node_import_current"),
            ) {
                Icon(imageVector = Icons.Filled.Save, contentDescription = null)
                Spacer(Modifier.size(4.dp))
                Text("Import current relay")
            }
        }
    }
}

/**
 * Dialog for adding a relay. The tab is 0 for saved relays, 1 for recent announces and 2 for
 * manual entry; all tab data lives here, so switching tabs keeps loaded lists and typed text.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddPropagationNodeDialog(
    existingHashes: Set<String>,
    onAddFromAnnounce: (Announce) -> Unit,
    onAddByHash: (String, String?) -> Unit,
    onDismiss: () -> Unit,
    scope: CoroutineScope,
    viewModel: PropagationNodesViewModel,
) {
    // Starts on the saved tab, whose data is the only data loaded as soon as the dialog opens.
    var tab by remember { mutableStateOf(0) }
    // Null means the saved relays are still loading, which the candidate list shows as a spinner;
    // an empty list means loading finished with no results.
    var savedCandidates by remember { mutableStateOf<List<Announce>?>(null) }
    // Same null-versus-empty meaning as the saved list, but this stays null until the recent tab
    // is first opened.
    var candidates by remember { mutableStateOf<List<Announce>?>(null) }
    // Text of the manual-entry tab; kept while switching tabs.
    var pasted by remember { mutableStateOf("") }
    // Kept as raw text; it is trimmed only when the add button is pressed.
    var customName by remember { mutableStateOf("") }

    // Loads the saved relays once, when the dialog first composes.
    remember { scope.launch { savedCandidates = viewModel.loadSavedRelayCandidates() } }

    // Recent announces are only fetched the first time their tab is opened.
    fun ensureAnnouncesLoaded() {
        // Once any list has arrived, even an empty one, this check stops further fetches, so
        // reopening the tab reuses the first result.
        if (candidates == null) {
            scope.launch { candidates = viewModel.loadTopCandidates() }
        }
    }

    // Only the manual tab uses the confirm button; the saved and recent tabs add and close
    // straight from a row tap.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            val result = DestinationHashValidator.validate(pasted)
            val enabled = tab == 2 && result is DestinationHashValidator.ValidationResult.Valid &&
                result.normalizedHash !in existingHashes
            TextButton(
                onClick = {
                    if (enabled) {
                        // enabled only holds when result is Valid, so this cast cannot throw; the
                        // normalized hash is the one checked against the existing hashes.
                        val normalized =
                            (result as DestinationHashValidator.ValidationResult.Valid).normalizedHash
                        // A name that is empty or only whitespace becomes null; for example "  "
                        // gives null, while " Home " gives "Home".
                        onAddByHash(normalized, customName.trim().ifEmpty { null })
                        // Closing right after the add matches the list tabs, so each add leaves
                        // the dialog.
                        onDismiss()
                    }
                },
                enabled = enabled,
            ) { Text("Add") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("Add relay") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each button gets its shape from its index out of three, so adding or removing a
                // tab means changing both index and count.
                SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                    SegmentedButton(
                        selected = tab == 0,
                        onClick = { tab = 0 },
                        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 3),
                        label = { Text("Saved") },
                    )
                    // Choosing this tab is what starts the first fetch of recent announces.
                    SegmentedButton(
                        selected = tab == 1,
                        onClick = {
                            tab = 1
                            ensureAnnouncesLoaded()
                        },
                        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 3),
                        label = { Text("Recent") },
                    )
                    SegmentedButton(
                        selected = tab == 2,
                        onClick = { tab = 2 },
                        shape = SegmentedButtonDefaults.itemShape(index = 2, count = 3),
                        label = { Text("Manual") },
                    )
                }
                // Any tab value other than 0 or 1 falls to the manual entry branch.
                when (tab) {
                    0 -> {
                        // Picking a saved relay passes the whole announce on and closes the
                        // dialog; rows whose hash is already in the list can't be tapped.
                        CandidateList(
                            list = savedCandidates,
                            emptyMessage = stringResource(R.string.propagation_no_saved_relays),
                            alreadyAdded = { hash -> hash in existingHashes },
                            onPick = { candidate ->
                                onAddFromAnnounce(candidate)
                                onDismiss()
                            },
                        )
                    }
                    1 -> {
                        // Same handling as the saved tab, with announces from the recent fetch.
                        CandidateList(
                            list = candidates,
                            emptyMessage = stringResource(R.string.propagation_no_announces),
                            alreadyAdded = { hash -> hash in existingHashes },
                            onPick = { candidate ->
                                onAddFromAnnounce(candidate)
                                onDismiss()
                            },
                        )
                    }
                    else -> { // 2 — manual hash entry with an optional name
                        // Validated again on every recomposition, so the message and the add
                        // button's state follow each keystroke.
                        val validation = DestinationHashValidator.validate(pasted)
                        // The supporting text shows the localized error while the input is
                        // invalid, and the character count from the validator otherwise, in the
                        // error colour only for errors.
                        OutlinedTextField(
                            value = pasted,
                            onValueChange = { pasted = it },
                            label = { Text("Destination Hash") },
                            modifier = Modifier.fillMaxWidth(),
                            supportingText = {
                                Text(
                                    when (validation) {
                                        is DestinationHashValidator.ValidationResult.Error ->
                                            localizedHashErrorText(validation.reason, validation.args)
                                        else ->
                                            DestinationHashValidator.getCharacterCount(pasted)
                                    },
                                    color =
                                        if (validation is DestinationHashValidator.ValidationResult.Error) {
                                            MaterialTheme.colorScheme.error
                                        } else {
                                            MaterialTheme.colorScheme.onSurfaceVariant
                                        },
                                )
                            },
                            singleLine = true,
                        )
                        // The optional name is sent with the hash; when left blank it becomes null
                        // at add time.
                        OutlinedTextField(
                            value = customName,
                            onValueChange = { customName = it },
                            label = { Text("Name (optional)") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                        )
                    }
                }
            }
        },
    )
}

/**
 * Shared by the saved and recent tabs. A null list shows a loading row, an empty list shows the
 * given message, and otherwise each announce is drawn as a row that can be picked unless its hash
 * is already added.
 */
@Composable
private fun CandidateList(
    list: List<Announce>?,
    emptyMessage: String,
    alreadyAdded: (String) -> Boolean,
    onPick: (Announce) -> Unit,
) {
    when {
        list == null -> {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp))
                Text(stringResource(R.string.propagation_loading), style = MaterialTheme.typography.bodyMedium)
            }
        }
        list.isEmpty() -> {
            Text(emptyMessage, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        else -> {
            // The fixed 240 dp height keeps the dialog from growing with the number of candidates;
            // longer lists scroll inside it.
            Column(
                modifier = Modifier.fillMaxWidth().height(240.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                for (announce in list) {
                    // Worked out per row from the caller's predicate, which checks the hash
                    // against the screen's existing hashes.
                    val added = alreadyAdded(announce.destinationHash)
                    // Already-added rows get no click handler and a surfaceVariant background, so
                    // they stay visible but can't be picked again.
                    Surface(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .testTag("prop_node_candidate_${announce.destinationHash}")
                                .then(if (added) Modifier else Modifier.clickable { onPick(announce) }),
                        color =
                            if (added) {
                                MaterialTheme.colorScheme.surfaceVariant
                            } else {
                                MaterialTheme.colorScheme.surface
                            },
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                // An empty peer name falls back to the first 12 characters of the
                                // destination hash, so every row has a label.
                                Text(
                                    text = announce.peerName.ifEmpty { announce.destinationHash.take(12) },
                                    style = MaterialTheme.typography.bodyMedium,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                // The hop count picks the plural form, and the format arguments
                                // are the first 8 characters of the hash followed by the hop
                                // count.
                                Text(
                                    pluralStringResource(
                                        R.plurals.propagation_candidate_hops,
                                        announce.hops,
                                        announce.destinationHash.take(8),
                                        announce.hops,
                                    ),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    maxLines = 1,
                                )
                            }
                            // Only already-added rows get this label, which matches the missing
                            // click handler on those rows.
                            if (added) {
                                Text(
                                    stringResource(R.string.propagation_added),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
