/*
 * Shows the stored details of one announced destination, read from the repository as a flow keyed
 * by its hash, together with the other destinations announced by the same identity. Until the
 * first emission the body stays empty, and a null emission after that shows a not-found message
 * with a way back. The messaging and telephony links pass another hash to the navigation callback.
 * Blocking goes through a dialog that calls the view model and then leaves the screen.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import network.columba.app.R
import network.columba.app.data.repository.Announce
import network.columba.app.rns.api.model.NodeType
import network.columba.app.viewmodel.AnnounceStreamViewModel

private typealias DetailSingletons = AnnounceDetailScreenSingletons

/**
 * Details of one announced destination: its hash, hops and kind, a chat with it, the other
 * destinations its identity announced, and blocking it. [onStartChat] opens a conversation,
 * [onViewDestination] the details of a linked (messaging or telephony) destination.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnnounceDetailScreen(
    destinationHash: String,
    onBackClick: () -> Unit,
    onStartChat: (destinationHash: String, peerName: String) -> Unit,
    onViewDestination: (destinationHash: String) -> Unit = {},
    viewModel: AnnounceStreamViewModel = hiltViewModel(),
) {
    // Both values are remembered per hash, so moving to another destination starts again as not
    // loaded instead of briefly showing the previous node.
    var loaded by remember(destinationHash) { mutableStateOf(false) }
    var announce by remember(destinationHash) { mutableStateOf<Announce?>(null) }
    // Changing the hash cancels the old collection and starts a new one. Announce is set before
    // loaded, so once loaded is true a null announce means the flow reported none.
    LaunchedEffect(destinationHash) {
        viewModel.announceRepository.getAnnounceFlow(destinationHash).collect {
            announce = it
            loaded = true
        }
    }
    // The flow is created once per hash, so recomposition does not restart its collection. Until
    // it emits, the list is empty and no linked buttons appear.
    val linked by remember(destinationHash) { viewModel.linkedAnnounces(destinationHash) }.collectAsState(emptyList())
    var showBlock by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = DetailSingletons.nodeDetailsTitle,
                navigationIcon = { IconButton(onClick = onBackClick, content = DetailSingletons.backIcon) },
            )
        },
    ) { padding ->
        val shown = announce
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
        ) {
            // Before the first emission loaded is false and nothing is drawn. In both cases
            // return@Column ends the column's content early, so no detail rows render without an
            // announce.
            if (shown == null) {
                if (loaded) {
                    Text(stringResource(R.string.announce_node_not_found), style = MaterialTheme.typography.titleMedium)
                    Button(onClick = onBackClick, content = DetailSingletons.goBackButtonLabel)
                }
                return@Column
            }
            Text(shown.peerName, style = MaterialTheme.typography.headlineSmall)
            DetailLine(stringResource(R.string.announce_destination_hash), shown.destinationHash)
            // For 3 hops this reads "3 " followed by the plural form the resources give for 3.
            DetailLine(
                stringResource(R.string.announce_network_distance),
                "${shown.hops} ${pluralStringResource(R.plurals.announce_hops_count, shown.hops)}",
            )
            // The aspect and receiving-interface rows appear only when those values are present.
            shown.aspect?.let { DetailLine(stringResource(R.string.announce_destination_aspect), it) }
            shown.receivingInterface?.let { DetailLine(stringResource(R.string.announce_seen_via), it) }
            // The node type is stored as text and compared with the enum's name, and only a PEER
            // destination offers a chat.
            if (shown.nodeType == NodeType.PEER.name) {
                Button(
                    onClick = { onStartChat(shown.destinationHash, shown.peerName) },
                    modifier = Modifier.fillMaxWidth(),
                    content = DetailSingletons.startChatButtonContent,
                )
            }
            // Only the first linked destination of each kind gets a button, so further PEER or
            // PHONE entries cannot be reached from here.
            linked.firstOrNull { it.nodeType == NodeType.PEER.name }?.let { messaging ->
                OutlinedButton(
                    onClick = { onViewDestination(messaging.destinationHash) },
                    modifier = Modifier.fillMaxWidth(),
                    content = DetailSingletons.viewMessagingDestinationButtonContent,
                )
            }
            linked.firstOrNull { it.nodeType == NodeType.PHONE.name }?.let { telephony ->
                OutlinedButton(
                    onClick = { onViewDestination(telephony.destinationHash) },
                    modifier = Modifier.fillMaxWidth(),
                    content = DetailSingletons.viewTelephonyDestinationButtonContent,
                )
            }
            OutlinedButton(
                onClick = { showBlock = true },
                modifier = Modifier.fillMaxWidth(),
                content = DetailSingletons.blockButtonContent,
            )
        }
        // The dialog is drawn only while an announce is shown, and it captures that announce for
        // blockPeer.
        if (showBlock && shown != null) {
            // On confirm, the block is requested with the chosen blackhole flag, the dialog closes
            // and the screen navigates back.
            BlockAnnounceDialog(
                onConfirm = { blackhole ->
                    viewModel.blockPeer(shown, blackholeEnabled = blackhole)
                    showBlock = false
                    onBackClick()
                },
                onDismiss = { showBlock = false },
            )
        }
    }
}

/**
 * A label in the muted variant colour, stacked above its value and spanning the full width.
 */
@Composable
private fun DetailLine(
    label: String,
    value: String,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyLarge)
    }
}

/** Confirms blocking; the peer's identity can be blackholed in the stack as well. */
@Composable
private fun BlockAnnounceDialog(
    onConfirm: (blackhole: Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // The checkbox starts unticked each time the dialog opens, because this state leaves
    // composition along with the dialog.
    var blackhole by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.announce_block)) },
        text = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = blackhole, onCheckedChange = { blackhole = it })
                Text(stringResource(R.string.call_details_also_blackhole))
            }
        },
        confirmButton = { TextButton(onClick = { onConfirm(blackhole) }) { Text(stringResource(R.string.chats_block_confirm)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
