/*
 * Lists the ways to start a call: two fixed entries that hand a NewCallInputMode to onEnterHash,
 * followed by recent destinations from NewCallPickerViewModel. The recent list is collected as
 * lifecycle-aware state. Each recent entry hands its own stored hash and mode to
 * onRecentDestination, so the screen starts nothing itself and only reports the choice to its
 * caller.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import network.columba.app.R
import network.columba.app.ui.components.ProfileIcon
import network.columba.app.util.LxstDestination
import network.columba.app.viewmodel.NewCallInputMode
import network.columba.app.viewmodel.NewCallPickerViewModel

/**
 * Starting a call: enter an identity or LXST destination hash ([onEnterHash] opens the hash entry
 * in that mode), or pick one of the recently called peers ([onRecentDestination]).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun NewCallPickerScreen(
    onBackClick: () -> Unit,
    onEnterHash: (NewCallInputMode) -> Unit,
    onRecentDestination: (hash: String, mode: NewCallInputMode) -> Unit,
    viewModel: NewCallPickerViewModel = hiltViewModel(),
) {
    // Collected only while the lifecycle is at least STARTED; an empty list hides the whole recent
    // section.
    val recent by viewModel.recentDestinations.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.new_call_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.navigate_up))
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // The two fixed entries differ only in the mode they pass, so the caller learns which
            // kind of hash the user means to type.
            item {
                ListItem(
                    headlineContent = { Text(stringResource(R.string.new_call_find_by_identity_hash)) },
                    leadingContent = { Icon(Icons.Default.Fingerprint, contentDescription = null) },
                    modifier = Modifier.clickable { onEnterHash(NewCallInputMode.IDENTITY_HASH) },
                )
            }
            item {
                ListItem(
                    headlineContent = { Text(stringResource(R.string.new_call_find_by_lxst_destination_hash)) },
                    leadingContent = { Icon(Icons.Default.Tag, contentDescription = null) },
                    modifier = Modifier.clickable { onEnterHash(NewCallInputMode.LXST_DESTINATION_HASH) },
                )
            }
            // The header is added only when there is at least one recent entry, so an empty
            // history leaves just the two fixed entries.
            if (recent.isNotEmpty()) {
                item {
                    Text(
                        stringResource(R.string.new_call_recent),
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp),
                    )
                }
                // Items are keyed by hash, and LazyColumn requires keys to be unique, so the
                // recent list must not contain the same hash twice. Each row shows its label and
                // hash and gives ProfileIcon the hash bytes from LxstDestination.hexToBytes as
                // fallbackHash. A tap reports that hash together with the entry's stored mode.
                items(recent, key = { it.hash }) { destination ->
                    ListItem(
                        headlineContent = { Text(destination.label) },
                        supportingContent = {
                            Text(destination.hash, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
                        },
                        leadingContent = {
                            ProfileIcon(
                                iconName = destination.iconName,
                                foregroundColor = destination.iconForegroundColor,
                                backgroundColor = destination.iconBackgroundColor,
                                size = 40.dp,
                                fallbackHash = LxstDestination.hexToBytes(destination.hash),
                            )
                        },
                        modifier = Modifier.clickable { onRecentDestination(destination.hash, destination.mode) },
                    )
                }
            }
        }
    }
}
