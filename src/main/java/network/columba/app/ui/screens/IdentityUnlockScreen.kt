package network.columba.app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import network.columba.app.R
import network.columba.app.viewmodel.IdentityUnlockViewModel
import network.columba.app.viewmodel.IdentityUnlockViewModel.State

/**
 * Restores the active identity's key from its backup file after a reinstall; [onUnlocked] once the
 * key is stored again, [onStartFresh] once the old identity is dropped and onboarding must run.
 */
@Composable
fun IdentityUnlockScreen(
    onUnlocked: () -> Unit,
    onStartFresh: () -> Unit,
    viewModel: IdentityUnlockViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    var showWhy by remember { mutableStateOf(false) }
    var confirmStartFresh by remember { mutableStateOf(false) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> uri?.let(viewModel::importBackup) }
    val pick = { picker.launch(arrayOf("*/*")) }

    LaunchedEffect(state) {
        when (state) {
            State.Unlocked -> onUnlocked()
            State.StartedFresh -> onStartFresh()
            else -> Unit
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.unlock_restore_title), style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.unlock_restore_body))
        when (val current = state) {
            is State.Waiting -> {
                current.identityHash?.let {
                    Text(stringResource(R.string.unlock_looking_for))
                    Text(it, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
                }
                Button(onClick = pick, modifier = Modifier.fillMaxWidth(), content = ComposableSingletonsIdentityUnlockScreen.importButtonLabel)
                OutlinedButton(
                    onClick = { confirmStartFresh = true },
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsIdentityUnlockScreen.startFreshButtonLabel,
                )
                TextButton(onClick = { showWhy = true }, content = ComposableSingletonsIdentityUnlockScreen.whyButtonContent)
            }
            is State.Working -> {
                CircularProgressIndicator()
                Text(current.message.resolve(context))
            }
            is State.Failed -> {
                Text(current.message.resolve(context), color = MaterialTheme.colorScheme.error)
                Button(onClick = viewModel::tryAgain, content = ComposableSingletonsIdentityUnlockScreen.tryAgainButtonLabel)
            }
            is State.Mismatch ->
                AlertDialog(
                    onDismissRequest = viewModel::tryAgain,
                    title = ComposableSingletonsIdentityUnlockScreen.mismatchDialogTitle,
                    text = { Text(stringResource(R.string.unlock_mismatch_body) + "\n" + current.expectedHash + "\n" + current.foundHash) },
                    confirmButton = {
                        TextButton(
                            onClick = {
                                viewModel.tryAgain()
                                pick()
                            },
                            content = ComposableSingletonsIdentityUnlockScreen.chooseAnotherButtonLabel,
                        )
                    },
                    dismissButton = { TextButton(onClick = viewModel::tryAgain, content = ComposableSingletonsIdentityUnlockScreen.cancelButtonLabel) },
                )
            State.Unlocked, State.StartedFresh -> Unit
        }
    }

    if (showWhy) {
        AlertDialog(
            onDismissRequest = { showWhy = false },
            title = ComposableSingletonsIdentityUnlockScreen.whyDialogTitle,
            text = ComposableSingletonsIdentityUnlockScreen.whyDialogText,
            confirmButton = { TextButton(onClick = { showWhy = false }, content = ComposableSingletonsIdentityUnlockScreen.gotItButtonLabel) },
        )
    }
    if (confirmStartFresh) {
        AlertDialog(
            onDismissRequest = { confirmStartFresh = false },
            title = ComposableSingletonsIdentityUnlockScreen.startFreshDialogTitle,
            text = ComposableSingletonsIdentityUnlockScreen.startFreshDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmStartFresh = false
                        viewModel.startFresh()
                    },
                    content = ComposableSingletonsIdentityUnlockScreen.startFreshConfirmButtonLabel,
                )
            },
            dismissButton = { TextButton(onClick = { confirmStartFresh = false }, content = ComposableSingletonsIdentityUnlockScreen.cancelButtonLabel) },
        )
    }
}
