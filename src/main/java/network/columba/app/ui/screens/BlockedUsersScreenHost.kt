/*
 * Lists the identities the user has blocked and lets them unblock one after confirming. The screen
 * collects `blockedIdentities` from `BlockedUsersViewModel` and shows either an empty-state
 * message or one card per identity. A card's unblock button only records that identity in
 * `unblockTarget`. That non-null target makes the confirmation dialog appear, and confirming calls
 * `viewModel.unblock` before clearing the target. Title, back icon, dialog text and button labels
 * are slot lambdas taken from `BlockedUsersScreenSingletons`.
 */
package network.columba.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import java.text.DateFormat
import java.util.Date
import network.columba.app.R
import network.columba.app.data.model.BlockedIdentity
import network.columba.app.viewmodel.BlockedUsersViewModel

// Not BlockedUsersScreen.kt: the compiler would generate the ComposableSingletons class that the piece already declares.

/** The identities the user blocked, each with an unblock button that asks first. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BlockedUsersScreen(
    onBackClick: () -> Unit,
    viewModel: BlockedUsersViewModel = hiltViewModel(),
) {
    // `collectAsState()` with no initial value reads a `StateFlow`, so the list starts at the
    // flow's current value and recomposes on every emission.
    val blocked by viewModel.blockedIdentities.collectAsState()
    // Null means no dialog is shown. Because this uses `remember` rather than `rememberSaveable`,
    // a pending confirmation is dropped if the activity is recreated.
    var unblockTarget by remember { mutableStateOf<BlockedIdentity?>(null) }
    // The context is read here during composition because the dialog's `onClick` is not composable
    // and cannot read `LocalContext` itself.
    val context = LocalContext.current
    val singletons = BlockedUsersScreenSingletons

    Scaffold(
        topBar = {
            TopAppBar(
                title = singletons.blockedUsersTitle,
                navigationIcon = { IconButton(onClick = onBackClick, content = singletons.backIcon) },
            )
        },
    ) { padding ->
        if (blocked.isEmpty()) {
            // The scaffold's `padding` is applied to both branches so content stays clear of the
            // top bar.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.blocked_users_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Keying by `identityHash` keeps each item's state with its identity as the list
                // changes. Two entries sharing a hash would make the lazy list throw on the
                // duplicate key.
                items(blocked, key = { it.identityHash }) { identity ->
                    BlockedIdentityCard(identity, onUnblock = { unblockTarget = identity })
                }
            }
        }
    }

    // `let` captures the target, so the confirm button unblocks exactly the identity the dialog
    // was opened for. It clears the target and then shows the toast; the toast is shown without
    // waiting on any result from `unblock`.
    unblockTarget?.let { target ->
        AlertDialog(
            onDismissRequest = { unblockTarget = null },
            title = { Text(stringResource(R.string.blocked_users_unblock_title)) },
            text = singletons.unblockDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.unblock(target)
                        unblockTarget = null
                        Toast.makeText(context, context.getString(R.string.blocked_users_unblocked_toast), Toast.LENGTH_SHORT).show()
                    },
                    content = singletons.unblockConfirmButtonLabel,
                )
            },
            dismissButton = { TextButton(onClick = { unblockTarget = null }, content = singletons.unblockCancelButtonLabel) },
        )
    }
}

/**
 * Draws one blocked identity as a card: its name, its hash, the date it was blocked, a blackhole
 * note when that flag is on, and a right-aligned unblock button.
 */
@Composable
private fun BlockedIdentityCard(
    identity: BlockedIdentity,
    onUnblock: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            // When `displayName` is null the hash is used as the title, so it appears twice: once
            // as the title and again on the line below.
            Text(identity.displayName ?: identity.identityHash, style = MaterialTheme.typography.titleMedium)
            Text(identity.identityHash, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // `blockedTimestamp` is treated as epoch milliseconds and formatted as a date only (no
            // time) in the default locale's style. The label and the date are joined with a single
            // space.
            Text(
                "${stringResource(R.string.blocked_users_blocked_on)} ${DateFormat.getDateInstance().format(Date(identity.blockedTimestamp))}",
                style = MaterialTheme.typography.bodySmall,
            )
            // The note only appears for identities with `isBlackholeEnabled`, and it is drawn in
            // the error colour.
            if (identity.isBlackholeEnabled) {
                Text(stringResource(R.string.blocked_users_blackhole), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
            }
            // `Alignment.End` pushes the button to the trailing edge of the column. Its
            // `onUnblock` only opens the dialog; it does not unblock anything by itself.
            TextButton(onClick = onUnblock, modifier = Modifier.align(Alignment.End), content = BlockedUsersScreenSingletons.unblockButtonLabel)
        }
    }
}
