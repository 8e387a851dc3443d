/*
 * Lists announces heard on the network from the view model's paged flow. That flow feeds a
 * hand-made PagingDataPresenter, whose loaded items are copied into local state after every page
 * update. Local row edits from the view model are laid over that list: a deleted announce is
 * hidden and a favourite change shows at once. The search field and chips rewrite the view model's
 * filter parameters, a chip with the new-announce count triggers a reload, and two dialogs confirm
 * deleting one announce or clearing them all.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.paging.LoadState
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import kotlinx.coroutines.flow.collectLatest
import network.columba.app.R
import network.columba.app.data.repository.Announce
import network.columba.app.rns.api.model.NodeType
import network.columba.app.ui.components.PeerCard
import network.columba.app.viewmodel.AnnounceStreamViewModel

/**
 * A short name for the holder of the screen's shared menu, dialog and placeholder lambdas.
 */
private typealias Singletons = ComposableSingletonsAnnounceStreamScreenKt

/** Node types the filter chips offer, with their labels; audio (PHONE) has its own switch. */
private val typeChips =
    listOf(
        NodeType.PEER to R.string.announce_filter_aspect_peers,
        NodeType.PROPAGATION_NODE to R.string.announce_filter_aspect_relays,
        NodeType.NODE to R.string.announce_filter_aspect_sites,
    )

/**
 * The announce stream (route "announce_stream"): announces heard on the network, newest first,
 * filtered by text and node type, with the count of newer ones that a tap loads in.
 * [onPeerClick] opens an announce's details; [onStartChat] opens a conversation with the peer.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnnounceStreamScreen(
    onPeerClick: (destinationHash: String, peerName: String) -> Unit = { _, _ -> },
    onStartChat: (destinationHash: String, peerName: String) -> Unit = { _, _ -> },
    viewModel: AnnounceStreamViewModel = hiltViewModel(),
) {
    // The filter, the local row edits and the count of newer announces are all read from view
    // model state flows, and the screen recomposes when any of them changes.
    val filter by viewModel.filterParams.collectAsState()
    val rowEdits by viewModel.rowEdits.collectAsState()
    val newAnnounceCount by viewModel.newAnnounceCount.collectAsState()
    // The stream is shown through a plain presenter; Paging's Compose adapter isn't in the build.
    val presenter =
        remember {
            // The presenter is remembered for the screen's life, so the three effects keyed by it
            // start only once. Individual paging events are ignored, because the screen reads the
            // whole snapshot instead.
            object : PagingDataPresenter<Announce>() {
                override suspend fun presentPagingDataEvent(event: PagingDataEvent<Announce>) = Unit
            }
        }
    var announces by remember { mutableStateOf(emptyList<Announce>()) }
    var loading by remember { mutableStateOf(true) }
    // collectLatest cancels collection of the previous PagingData when a new one arrives, such as
    // after a filter change, so the presenter follows the newest one.
    LaunchedEffect(presenter) { viewModel.announces.collectLatest { presenter.collectFrom(it) } }
    // Each page update replaces announces with the presenter's full list of loaded items.
    LaunchedEffect(presenter) { presenter.onPagesUpdatedFlow.collect { announces = presenter.snapshot().items } }
    // Only a missing load state or a refresh in progress counts as loading, so loading further
    // pages at the end does not set it.
    LaunchedEffect(presenter) { presenter.loadStateFlow.collect { loading = it == null || it.refresh is LoadState.Loading } }

    var showMenu by remember { mutableStateOf(false) }
    var showClearAll by remember { mutableStateOf(false) }
    // Holds the announce awaiting delete confirmation, and null means no delete dialog is shown.
    var pendingDelete by remember { mutableStateOf<Announce?>(null) }
    // Indexes are taken before filtering, so a row keeps its position in the presenter's list. For
    // example, with A, B and C where B is deleted, C is shown second but still reads index 2. A
    // missing edit counts as not deleted.
    val shown = announces.withIndex().filter { rowEdits[it.value.destinationHash]?.isDeleted != true }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.announce_stream_title)) },
                actions = {
                    Box {
                        // The overflow menu has a single entry, which closes the menu and opens
                        // the clear-all dialog.
                        IconButton(onClick = { showMenu = true }, content = Singletons.moreOptionsIcon)
                        DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                            DropdownMenuItem(
                                text = Singletons.clearAllMenuText,
                                leadingIcon = Singletons.clearAllMenuIcon,
                                onClick = {
                                    showMenu = false
                                    showClearAll = true
                                },
                            )
                        }
                    }
                },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Every keystroke copies the filter with the new query and leaves the type choices as
            // they are.
            OutlinedTextField(
                value = filter.query,
                onValueChange = { query -> viewModel.updateFilter { it.copy(query = query) } },
                label = { Text(stringResource(R.string.announce_filter_label)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            )
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.padding(horizontal = 16.dp),
            ) {
                items(typeChips) { (type, label) ->
                    FilterChip(
                        selected = type in filter.selectedTypes,
                        onClick = {
                            viewModel.updateFilter {
                                // Tapping a chip toggles its type in the set. With {PEER}, tapping
                                // relays gives {PEER, PROPAGATION_NODE}, and tapping peers again
                                // removes PEER.
                                it.copy(selectedTypes = if (type in it.selectedTypes) it.selectedTypes - type else it.selectedTypes + type)
                            }
                        },
                        label = { Text(stringResource(label)) },
                    )
                }
                // Audio is a separate showAudio flag rather than a member of selectedTypes, so it
                // gets its own chip after the type chips.
                item {
                    FilterChip(
                        selected = filter.showAudio,
                        onClick = { viewModel.updateFilter { it.copy(showAudio = !it.showAudio) } },
                        label = { Text(stringResource(R.string.announce_filter_aspect_audio)) },
                    )
                }
            }
            // The chip appears only when newer announces are counted. With 5 it reads +5 followed
            // by the plural form for 5, and a tap asks the view model to reload.
            if (newAnnounceCount > 0) {
                AssistChip(
                    onClick = viewModel::reload,
                    label = { Text("+$newAnnounceCount ${pluralStringResource(R.plurals.announce_nodes_in_range, newAnnounceCount)}") },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
            }
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
            ) {
                // With no visible rows, the loading flag picks either the spinner or the empty
                // message. This also covers a list whose rows were all hidden as deleted.
                if (shown.isEmpty()) {
                    item(content = if (loading) Singletons.loadingStateItem else Singletons.emptyStateItem)
                    item(content = Singletons.emptyStateBottomSpacer)
                } else {
                    // Rows are keyed by destination hash, so their remembered menu state follows
                    // the announce when rows shift. The list must never hold the same hash twice,
                    // because LazyColumn rejects duplicate keys.
                    items(shown, key = { it.value.destinationHash }) { (index, announce) ->
                        // Reading through the presenter tells Paging how far the list has been scrolled.
                        LaunchedEffect(index) { presenter[index] }
                        // A local favourite edit, when present, overrides the announce's own flag.
                        AnnounceRow(
                            announce = announce,
                            isFavorite = rowEdits[announce.destinationHash]?.isFavorite ?: announce.isFavorite,
                            onClick = { onPeerClick(announce.destinationHash, announce.peerName) },
                            onFavoriteClick = { viewModel.toggleFavorite(announce) },
                            onStartChat = { onStartChat(announce.destinationHash, announce.peerName) },
                            onDelete = { pendingDelete = announce },
                        )
                    }
                    item(content = Singletons.listBottomSpacer)
                }
            }
        }
    }

    // Confirming deletes by hash and closes the dialog, while dismissing only closes it.
    pendingDelete?.let { announce ->
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteAnnounce(announce.destinationHash)
                        pendingDelete = null
                    },
                    content = Singletons.deleteConfirmButtonLabel,
                )
            },
            dismissButton = { TextButton(onClick = { pendingDelete = null }, content = Singletons.deleteCancelButtonLabel) },
            icon = Singletons.deleteDialogIcon,
            title = Singletons.deleteDialogTitle,
            text = { Text(stringResource(R.string.announce_delete_body)) },
        )
    }
    // Clear all asks the view model to remove every announce, then closes the dialog.
    if (showClearAll) {
        AlertDialog(
            onDismissRequest = { showClearAll = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.clearAllAnnounces()
                        showClearAll = false
                    },
                    content = Singletons.clearAllConfirmButtonLabel,
                )
            },
            dismissButton = { TextButton(onClick = { showClearAll = false }, content = Singletons.clearAllCancelButtonLabel) },
            icon = Singletons.clearAllDialogIcon,
            title = Singletons.clearAllDialogTitle,
            text = Singletons.clearAllDialogText,
        )
    }
}

/** A [PeerCard] whose long press opens the row menu: start chat, view details, delete. */
@Composable
private fun AnnounceRow(
    announce: Announce,
    isFavorite: Boolean,
    onClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onStartChat: () -> Unit,
    onDelete: () -> Unit,
) {
    // Each row has its own menu flag, kept with the row through its key.
    var showMenu by remember { mutableStateOf(false) }
    Box {
        // A tap opens the details directly, while a long press opens the menu over the card.
        PeerCard(
            announce = announce,
            isFavorite = isFavorite,
            onClick = onClick,
            onFavoriteClick = onFavoriteClick,
            onLongClick = { showMenu = true },
        )
        // Every item closes the menu before running its action, and view details calls the same
        // onClick as a tap.
        DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
            DropdownMenuItem(
                text = Singletons.startChatMenuText,
                leadingIcon = Singletons.startChatMenuIcon,
                onClick = {
                    showMenu = false
                    onStartChat()
                },
            )
            DropdownMenuItem(
                text = Singletons.viewDetailsMenuText,
                leadingIcon = Singletons.viewDetailsMenuIcon,
                onClick = {
                    showMenu = false
                    onClick()
                },
            )
            DropdownMenuItem(
                text = Singletons.deleteMenuText,
                leadingIcon = Singletons.deleteMenuIcon,
                onClick = {
                    showMenu = false
                    onDelete()
                },
            )
        }
    }
}

/** Shown while the stream's first page loads. */
@Composable
fun LoadingNetworkState(modifier: Modifier = Modifier) {
    // A spinner above the loading text, centred in whatever space the caller's modifier gives.
    Column(modifier = modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator()
        Spacer(modifier = Modifier.height(16.dp))
        Text(stringResource(R.string.announce_loading_network), style = MaterialTheme.typography.bodyLarge)
    }
}

/** Shown when no announce matches the filter yet. */
@Composable
fun EmptyAnnounceState(modifier: Modifier = Modifier) {
    // A title above a muted listening line, centred the same way as the loading state.
    Column(modifier = modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.announce_empty_title), style = MaterialTheme.typography.titleMedium)
        Text(
            stringResource(R.string.announce_listening),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
