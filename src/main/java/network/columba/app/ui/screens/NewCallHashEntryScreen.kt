/*
 * Shows a screen where the user types a hash and drives NewCallViewModel's lookup from it. The
 * typed text lives only in this composable; the viewmodel receives it through submit(hashInput,
 * mode) and reports back through its state flow. Each state value picks what appears under the
 * input: a spinner, an error, a card for a known peer, or a card that offers a network search. The
 * mode decides which strings are shown and is passed to submit. The peer and not-found cards give
 * their callbacks the resolved telephony destination hash, never the raw typed text.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import network.columba.app.viewmodel.NewCallInputMode
import network.columba.app.viewmodel.NewCallInvalidReason
import network.columba.app.viewmodel.NewCallLookupState
import network.columba.app.viewmodel.NewCallViewModel

/**
 * Manual identity/destination hash entry screen for starting a call.
 *
 * Derives telephony destination hash, runs a local LXST announce lookup, and offers
 * opt-in discovery request when no announce is known.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewCallHashEntryScreen(
    mode: NewCallInputMode,
    initialHash: String? = null,
    onBackClick: () -> Unit,
    onViewNodeDetails: (String) -> Unit,
    onStartCall: (String) -> Unit,
    viewModel: NewCallViewModel = hiltViewModel(),
) {
    // rememberSaveable keeps the typed text across configuration changes and process recreation.
    // initialHash seeds it only on the first composition; a later change to initialHash is
    // ignored.
    var hashInput by rememberSaveable { mutableStateOf(initialHash.orEmpty()) }
    // Collection pauses while the lifecycle is below STARTED, so the screen redraws only when it
    // is visible.
    val lookupState by viewModel.state.collectAsStateWithLifecycle()

    // Runs once each time the screen enters composition, so a prefilled hash is looked up
    // automatically. It reads viewModel.state.value directly and submits only from Idle. For
    // example, if you open the screen with initialHash "ab12", the state is Idle and the hash is
    // submitted. After a rotation the retained viewmodel already holds Resolved, so nothing is
    // submitted again.
    LaunchedEffect(Unit) {
        if (hashInput.isNotBlank() && viewModel.state.value is NewCallLookupState.Idle) {
            viewModel.submit(hashInput, mode)
        }
    }

    // The top bar title follows the mode. Any mode other than LXST_DESTINATION_HASH gets the
    // identity-hash wording.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        stringResource(
                            if (mode == NewCallInputMode.LXST_DESTINATION_HASH) {
                                network.columba.app.R.string.new_call_find_by_lxst_destination_hash
                            } else {
                                network.columba.app.R.string.new_call_find_by_identity_hash
                            },
                        ),
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(network.columba.app.R.string.navigate_up))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                ),
            )
        },
    ) { paddingValues ->
        val lookup = lookupState
        // The branches below use the local `lookup` copy rather than the delegated `lookupState`.
        // Kotlin cannot smart-cast a delegated property, and reads such as lookup.reason need the
        // smart cast.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Editing the text only updates hashInput and leaves the viewmodel state unchanged. An
            // InvalidInput error therefore stays visible until the next submit.
            OutlinedTextField(
                value = hashInput,
                onValueChange = { hashInput = it },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                placeholder = {
                    Text(
                        stringResource(
                            if (mode == NewCallInputMode.LXST_DESTINATION_HASH) {
                                network.columba.app.R.string.new_call_lxst_destination_hash_placeholder
                            } else {
                                network.columba.app.R.string.new_call_identity_hash_placeholder
                            },
                        ),
                    )
                },
                textStyle =
                    MaterialTheme.typography.bodyLarge.copy(
                        fontFamily = FontFamily.Monospace,
                    ),
                singleLine = true,
                isError = lookup is NewCallLookupState.InvalidInput,
                supportingText =
                    if (lookup is NewCallLookupState.InvalidInput) {
                        {
                            // The reason enum is turned into a string resource by the stringRes
                            // extension at the bottom of this screen.
                            Text(
                                text = stringResource(lookup.reason.stringRes()),
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                    } else {
                        // With null there is no supporting-text line under the field when the
                        // input is not in error.
                        null
                    },
            )

            // The button is enabled for any non-blank text unless a local search is running.
            // Whitespace-only input such as "   " keeps it disabled. Pressing it from Resolved or
            // a failure state starts a new lookup. The raw text is passed on without trimming.
            Button(
                onClick = { viewModel.submit(hashInput, mode) },
                modifier = Modifier.fillMaxWidth(),
                enabled = hashInput.isNotBlank() && lookup !is NewCallLookupState.Searching,
            ) {
                // The button label follows the mode in the same way as the title and placeholder.
                Text(
                    stringResource(
                        if (mode == NewCallInputMode.LXST_DESTINATION_HASH) {
                            network.columba.app.R.string.new_call_lookup_destination
                        } else {
                            network.columba.app.R.string.new_call_derive_and_lookup
                        },
                    ),
                )
            }

            // Each lookup state maps to exactly one block. InvalidInput adds nothing here because
            // its message already appears under the text field.
            when (lookup) {
                is NewCallLookupState.Idle -> {
                    // No lookup in progress.
                }

                is NewCallLookupState.Searching -> {
                    // Shown while the viewmodel searches its local announce data.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        Text(
                            stringResource(network.columba.app.R.string.new_call_searching_local_db),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }

                is NewCallLookupState.InvalidInput -> Unit

                is NewCallLookupState.Resolved -> {
                    // FoundAnnounceCard returns Unit, so the let expression is non-null whenever
                    // announce is present. The elvis branch, NotFoundCard, is therefore reached
                    // only when announce is null. In that case the search button is enabled and
                    // calls searchNetwork.
                    lookup.announce?.let { announce ->
                        val destHash = lookup.telephonyDestinationHash
                        // Both callbacks receive telephonyDestinationHash. In identity mode this
                        // is the derived hash, not what the user typed.
                        FoundAnnounceCard(
                            destinationHash = destHash,
                            peerName = announce.peerName,
                            onViewNodeDetails = { onViewNodeDetails(destHash) },
                            onStartCall = { onStartCall(destHash) },
                        )
                    } ?: NotFoundCard(
                        destinationHash = lookup.telephonyDestinationHash,
                        requesting = false,
                        errorMessage = null,
                        onSearchNetwork = { viewModel.searchNetwork(lookup.telephonyDestinationHash) },
                    )
                }

                is NewCallLookupState.RequestingNetwork -> {
                    // requesting = true disables the card's button and shows its spinner. The
                    // empty callback means a press would do nothing anyway.
                    NotFoundCard(
                        destinationHash = lookup.telephonyDestinationHash,
                        requesting = true,
                        errorMessage = null,
                        onSearchNetwork = {},
                    )
                }

                is NewCallLookupState.NetworkRequestFailed -> {
                    // A failure without its own message falls back to a generic localized text.
                    val message =
                        lookup.message
                            ?: stringResource(network.columba.app.R.string.new_call_network_request_failed)
                    // Same card as the not-found case but with the error line shown. Its button
                    // retries searchNetwork with the same hash.
                    NotFoundCard(
                        destinationHash = lookup.telephonyDestinationHash,
                        requesting = false,
                        errorMessage = message,
                        onSearchNetwork = { viewModel.searchNetwork(lookup.telephonyDestinationHash) },
                    )
                }
            }
        }
    }
}

/**
 * Used as an expression, this when must cover every NewCallInvalidReason value. A new reason must
 * get a string here before the code compiles.
 */
private fun NewCallInvalidReason.stringRes(): Int =
    when (this) {
        NewCallInvalidReason.INVALID_IDENTITY_HASH ->
            network.columba.app.R.string.new_call_invalid_identity_hash
        NewCallInvalidReason.INVALID_DESTINATION_HASH ->
            network.columba.app.R.string.new_call_invalid_destination_hash
    }

/**
 * The whole card opens node details, while the inner button starts the call. The button handles
 * its own clicks, so pressing it does not also open node details.
 */
@Composable
private fun FoundAnnounceCard(
    destinationHash: String,
    peerName: String,
    onViewNodeDetails: () -> Unit,
    onStartCall: () -> Unit,
) {
    Card(
        onClick = onViewNodeDetails,
        modifier = Modifier.fillMaxWidth(),
        colors =
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
            ),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The peer name comes from the announce and the hash from the resolved lookup state.
            Text(
                text = peerName,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = destinationHash,
                style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                text = stringResource(network.columba.app.R.string.new_call_announce_found_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Button(
                onClick = onStartCall,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(network.columba.app.R.string.new_call_start_call)) }
        }
    }
}

/**
 * Shared by the Resolved-without-announce, RequestingNetwork and NetworkRequestFailed states.
 * requesting switches the button between idle and busy, and errorMessage adds an optional error
 * line.
 */
@Composable
private fun NotFoundCard(
    destinationHash: String,
    requesting: Boolean,
    errorMessage: String?,
    onSearchNetwork: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors =
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
            ),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // A fixed 8 dp horizontal gap with no height, so the row keeps the height of the
                // icon and title.
                Spacer(modifier = Modifier.size(8.dp, 0.dp))
                Text(
                    stringResource(network.columba.app.R.string.new_call_announce_not_found),
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // An empty hash string hides the hash line instead of leaving a blank row.
            if (destinationHash.isNotEmpty()) {
                Text(
                    text = destinationHash,
                    style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Text(
                text = stringResource(network.columba.app.R.string.new_call_search_network_explainer),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Only present when a network request has failed.
            errorMessage?.let { message ->
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.error,
                )
            }
            // The button is disabled while a request is in flight, which prevents duplicate
            // searchNetwork calls from this card.
            Button(
                onClick = onSearchNetwork,
                modifier = Modifier.fillMaxWidth(),
                enabled = !requesting,
            ) {
                // While requesting, a small spinner sits before the label inside the button and
                // the label switches to the in-progress text.
                if (requesting) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    Spacer(modifier = Modifier.size(8.dp, 0.dp))
                }
                Text(
                    stringResource(
                        if (requesting) {
                            network.columba.app.R.string.new_call_searching_network
                        } else {
                            network.columba.app.R.string.new_call_search_network
                        },
                    ),
                )
            }
        }
    }
}
