/*
 * Shows the user's local identities and runs every create, import, export, rename, switch and
 * delete action through one dialog state and the view model's flows. The identity list, the active
 * identity and uiState are collected from the view model. User actions set the dialog variable to
 * a ManagerDialog value, which picks the single dialog shown. Confirming a dialog first clears
 * that variable, then calls the view model. The view model reports the outcome back through
 * uiState: a LaunchedEffect turns Success and Error into snackbars and ExportReady into a share
 * sheet, then calls resetUiState. A later block shows blocking progress dialogs or the exported
 * text key.
 */
package network.columba.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import network.columba.app.R
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.ui.components.ProfileIcon
import network.columba.app.viewmodel.IdentityManagerUiState
import network.columba.app.viewmodel.IdentityManagerViewModel

/** The dialogs of the identity manager; at most one is open. */
private sealed interface ManagerDialog {
    /**
     * Opens a NameDialog whose confirm button passes the trimmed name to createNewIdentity.
     */
    data object Create : ManagerDialog

    /**
     * Offers identity file, Sideband backup or pasted key. The two file choices launch the same
     * document picker.
     */
    data object ImportSource : ManagerDialog

    /**
     * Holds the uri the document picker returned. The entered name is passed with it to
     * importIdentity.
     */
    data class ImportFile(val uri: Uri) : ManagerDialog

    /**
     * initialText is empty when the dialog is opened from a button. It holds the shared text when
     * the screen starts with initialImportText. It seeds the key field's state.
     */
    data class ImportKey(val initialText: String) : ManagerDialog

    /**
     * Switch, Delete and Rename carry the whole entity so their dialogs can show displayName and
     * pass identityHash to the view model.
     */
    data class Switch(val identity: LocalIdentityEntity) : ManagerDialog

    data class Delete(val identity: LocalIdentityEntity) : ManagerDialog

    data class Rename(val identity: LocalIdentityEntity) : ManagerDialog
}

/**
 * The user's identities as cards: create, import (identity file, Sideband backup file, base32
 * text), export (file to share, or key as text), rename, switch to and delete. [initialImportText]
 * (an identity shared as text into the app) opens the paste dialog filled in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IdentityManagerScreen(
    onBackClick: () -> Unit,
    initialImportText: String? = null,
    viewModel: IdentityManagerViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // list stops updating while the screen is in the background.
    val identities by viewModel.identities.collectAsStateWithLifecycle()
    val active by viewModel.activeIdentity.collectAsStateWithLifecycle()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // remember keeps one SnackbarHostState across recompositions. showSnackbar suspends until the
    // snackbar is gone.
    val snackbar = remember { SnackbarHostState() }
    // The remember has no keys, so initialImportText is read only on the first composition. For
    // example, a shared key "ABC..." opens ImportKey("ABC...") with the field filled in, and later
    // changes to the parameter do not reopen it.
    var dialog by remember { mutableStateOf<ManagerDialog?>(initialImportText?.let { ManagerDialog.ImportKey(it) }) }
    // OpenDocument returns null when the user cancels. In that case dialog becomes null, so no
    // dialog is shown; otherwise ImportFile asks for a name for the picked uri.
    val filePicker =
        rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> dialog = uri?.let { ManagerDialog.ImportFile(it) } }
    val pickFile = { filePicker.launch(arrayOf("*/*")) }

    // The effect restarts for each new uiState value. Each consumed state is reset afterwards so
    // the same message is not handled again. If uiState changes while a snackbar is showing, the
    // effect is cancelled inside showSnackbar and the new state is handled instead.
    LaunchedEffect(uiState) {
        when (val state = uiState) {
            is IdentityManagerUiState.Success -> {
                // resolve turns the state's message into text with the current context.
                snackbar.showSnackbar(state.message.resolve(context))
                viewModel.resetUiState()
            }
            is IdentityManagerUiState.Error -> {
                snackbar.showSnackbar(state.message.resolve(context))
                viewModel.resetUiState()
            }
            is IdentityManagerUiState.ExportReady -> {
                // The reset comes first, and no suspension point follows it. So the intent below
                // is still started even though the state change will restart this effect.
                viewModel.resetUiState()
                // ACTION_SEND with EXTRA_STREAM hands over the exported file's content uri.
                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read that uri.
                val send =
                    Intent(Intent.ACTION_SEND)
                        .setType("application/octet-stream")
                        .putExtra(Intent.EXTRA_STREAM, state.uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The chooser lets the user pick the target each time. FLAG_ACTIVITY_NEW_TASK lets
                // the launch work even when the context is not an Activity.
                context.startActivity(
                    Intent.createChooser(send, context.getString(R.string.identity_share_chooser)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
            else -> Unit
        }
    }

    // The top bar's two actions open the empty paste-key dialog or the import chooser. The
    // floating button opens the create dialog.
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsIdentityManagerScreen.titleText,
                navigationIcon = { IconButton(onClick = onBackClick, content = ComposableSingletonsIdentityManagerScreen.navigateBackIcon) },
                actions = {
                    IconButton(onClick = { dialog = ManagerDialog.ImportKey("") }, content = ComposableSingletonsIdentityManagerScreen.pasteKeyIcon)
                    IconButton(onClick = { dialog = ManagerDialog.ImportSource }, content = ComposableSingletonsIdentityManagerScreen.importIdentityIcon)
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { dialog = ManagerDialog.Create },
                containerColor = MaterialTheme.colorScheme.primary,
                content = ComposableSingletonsIdentityManagerScreen.createIdentityIcon,
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // With no identities, a centered start panel replaces the list. Its file button calls
            // pickFile directly, skipping the ImportSource chooser.
            if (identities.isEmpty()) {
                Column(
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(stringResource(R.string.identity_no_identities_yet), style = MaterialTheme.typography.titleMedium)
                    // Same create dialog as the floating button.
                    Button(onClick = { dialog = ManagerDialog.Create }, content = ComposableSingletonsIdentityManagerScreen.createNewIdentityButtonContent)
                    OutlinedButton(onClick = pickFile, content = ComposableSingletonsIdentityManagerScreen.importFromFileButtonContent)
                    OutlinedButton(
                        onClick = { dialog = ManagerDialog.ImportKey("") },
                        content = ComposableSingletonsIdentityManagerScreen.pasteKeyButtonContent,
                    )
                }
            } else {
                // The list key is built with identityHash as the selector, so a row's remembered
                // state follows its identity when the list changes. Switch, rename and delete open
                // confirm dialogs, while both export actions call the view model at once.
                LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(
                        count = identities.size,
                        key = IdentityListKey({ it.identityHash }, identities),
                        contentType = IdentityListContentType(IdentityListNoKey, identities),
                    ) { index ->
                        IdentityListItemContent(
                            index = index,
                            items = identities,
                            activeIdentity = active,
                            onSwitchClick = { dialog = ManagerDialog.Switch(it) },
                            onRenameClick = { dialog = ManagerDialog.Rename(it) },
                            onExportFileClick = { viewModel.exportIdentity(it.identityHash) },
                            onExportTextClick = { viewModel.exportIdentityText(it.identityHash) },
                            onDeleteClick = { dialog = ManagerDialog.Delete(it) },
                        )
                    }
                }
            }
        }
    }

    // Shows dialogs driven by uiState, on top of any ManagerDialog. Loading and RequiresRestart
    // use an empty onDismissRequest and an empty confirm slot, so the user cannot close them. They
    // stay until uiState moves on.
    when (val state = uiState) {
        is IdentityManagerUiState.Loading ->
            AlertDialog(
                onDismissRequest = {},
                confirmButton = ComposableSingletonsIdentityManagerScreen.emptyContentA,
                icon = ComposableSingletonsIdentityManagerScreen.circularProgress,
                text = { Text(state.message.resolve(context)) },
            )
        // RequiresRestart is matched by equality, not with is, so it is a single object and
        // carries no message.
        IdentityManagerUiState.RequiresRestart ->
            AlertDialog(
                onDismissRequest = {},
                confirmButton = ComposableSingletonsIdentityManagerScreen.emptyContentA,
                icon = ComposableSingletonsIdentityManagerScreen.circularProgress,
                text = ComposableSingletonsIdentityManagerScreen.restartingNetworkColumn,
            )
        is IdentityManagerUiState.ExportTextReady ->
            AlertDialog(
                onDismissRequest = viewModel::resetUiState,
                icon = ComposableSingletonsIdentityManagerScreen.keyIcon1,
                title = ComposableSingletonsIdentityManagerScreen.keyTitleText,
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The exported key dialog stays open until Done or a dismiss calls
                        // resetUiState.
                        Text(stringResource(R.string.identity_key_export_desc))
                        // Monospace keeps the base32 characters evenly spaced and easier to
                        // compare.
                        Text(state.base32String, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Copies the same base32 string that is shown above.
                            OutlinedButton(
                                onClick = { clipboard.setText(AnnotatedString(state.base32String)) },
                                content = ComposableSingletonsIdentityManagerScreen.copyButtonContent,
                            )
                            // shareText gets the key and a chooser title from resources.
                            OutlinedButton(
                                onClick = { shareText(context, state.base32String, context.getString(R.string.identity_share_key_chooser)) },
                                content = ComposableSingletonsIdentityManagerScreen.shareButtonContent,
                            )
                        }
                    }
                },
                confirmButton = { TextButton(onClick = viewModel::resetUiState, content = ComposableSingletonsIdentityManagerScreen.doneActionText) },
            )
        else -> Unit
    }

    // Every confirm handler calls close before the view model. The dialog leaves at the next
    // composition whatever the call's outcome, and the result comes back through uiState.
    val close = { dialog = null }
    // Binding dialog to open gives a stable smart-cast value, so the lambdas below read open.uri
    // or open.identity from that value.
    when (val open = dialog) {
        ManagerDialog.Create ->
            NameDialog(
                title = ComposableSingletonsIdentityManagerScreen.createNewIdentityText,
                label = ComposableSingletonsIdentityManagerScreen.displayNameText1,
                placeholder = ComposableSingletonsIdentityManagerScreen.createPlaceholderText,
                confirm = ComposableSingletonsIdentityManagerScreen.createActionText,
                dismiss = ComposableSingletonsIdentityManagerScreen.cancelButtonText1,
                onConfirm = {
                    close()
                    viewModel.createNewIdentity(it)
                },
                onDismiss = close,
            )
        // This chooser has no confirm action; its buttons act directly and Cancel closes it.
        ManagerDialog.ImportSource ->
            AlertDialog(
                onDismissRequest = close,
                icon = ComposableSingletonsIdentityManagerScreen.downloadIcon1,
                title = ComposableSingletonsIdentityManagerScreen.importTitleText,
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(stringResource(R.string.identity_import_dialog_desc))
                        // Closes this chooser before launching the picker. The picker callback
                        // then sets ImportFile, or null on cancel.
                        val pick = {
                            close()
                            pickFile()
                        }
                        // Both file buttons share pick, so an identity file and a Sideband backup
                        // go through the same ImportFile path.
                        OutlinedButton(onClick = pick, Modifier.fillMaxWidth(), content = ComposableSingletonsIdentityManagerScreen.fromIdentityFileButtonContent)
                        // A Sideband backup holds the same 64-byte identity file.
                        OutlinedButton(onClick = pick, Modifier.fillMaxWidth(), content = ComposableSingletonsIdentityManagerScreen.fromSidebandBackupButtonContent)
                        // Assigning ImportKey replaces this dialog directly, so no separate close
                        // is needed.
                        OutlinedButton(
                            onClick = { dialog = ManagerDialog.ImportKey("") },
                            modifier = Modifier.fillMaxWidth(),
                            content = ComposableSingletonsIdentityManagerScreen.pasteBase32KeyButtonContent,
                        )
                    }
                },
                confirmButton = ComposableSingletonsIdentityManagerScreen.emptyContentB,
                dismissButton = { TextButton(onClick = close, content = ComposableSingletonsIdentityManagerScreen.cancelButtonText4) },
            )
        is ManagerDialog.ImportFile ->
            NameDialog(
                title = { Text(stringResource(R.string.identity_import_enter_name)) },
                icon = ComposableSingletonsIdentityManagerScreen.importDownloadIcon,
                label = ComposableSingletonsIdentityManagerScreen.displayNameText2,
                placeholder = ComposableSingletonsIdentityManagerScreen.importPlaceholderText,
                confirm = ComposableSingletonsIdentityManagerScreen.importActionText1,
                dismiss = ComposableSingletonsIdentityManagerScreen.cancelButtonText2,
                onConfirm = {
                    close()
                    viewModel.importIdentity(open.uri, it)
                },
                onDismiss = close,
            )
        is ManagerDialog.ImportKey -> {
            // Keyed on open, so the key text restarts from initialText whenever the dialog value
            // changes. The key and the name are passed together to importIdentityFromText.
            var key by remember(open) { mutableStateOf(open.initialText) }
            NameDialog(
                title = ComposableSingletonsIdentityManagerScreen.importKeyTitleText,
                label = ComposableSingletonsIdentityManagerScreen.displayNameText3,
                placeholder = ComposableSingletonsIdentityManagerScreen.pasteNamePlaceholderText,
                confirm = ComposableSingletonsIdentityManagerScreen.importActionText2,
                dismiss = ComposableSingletonsIdentityManagerScreen.cancelButtonText3,
                onConfirm = {
                    close()
                    viewModel.importIdentityFromText(key, it)
                },
                onDismiss = close,
            ) {
                // Goes into NameDialog's extraFields slot, so it sits above the name field. The
                // paste button replaces the key with the clipboard text. It does nothing when
                // getText returns null.
                OutlinedTextField(
                    value = key,
                    onValueChange = { key = it },
                    label = ComposableSingletonsIdentityManagerScreen.base32KeyLabelText,
                    placeholder = ComposableSingletonsIdentityManagerScreen.pasteKeyPlaceholderText,
                    trailingIcon = {
                        IconButton(
                            onClick = { clipboard.getText()?.let { key = it.text } },
                            content = ComposableSingletonsIdentityManagerScreen.contentPasteIcon1,
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        is ManagerDialog.Switch ->
            AlertDialog(
                onDismissRequest = close,
                icon = ComposableSingletonsIdentityManagerScreen.swapHorizIcon2,
                title = ComposableSingletonsIdentityManagerScreen.switchTitleText,
                text = { Text(stringResource(R.string.identity_switch_body) + "\n" + open.identity.displayName) },
                confirmButton = {
                    TextButton(
                        onClick = {
                            close()
                            viewModel.switchToIdentity(open.identity.identityHash)
                        },
                        content = ComposableSingletonsIdentityManagerScreen.switchActionText,
                    )
                },
                dismissButton = { TextButton(onClick = close, content = ComposableSingletonsIdentityManagerScreen.cancelButtonText5) },
            )
        is ManagerDialog.Delete ->
            AlertDialog(
                onDismissRequest = close,
                icon = ComposableSingletonsIdentityManagerScreen.warningIcon,
                title = ComposableSingletonsIdentityManagerScreen.deleteTitleText,
                text = { Text(open.identity.displayName) },
                confirmButton = {
                    TextButton(
                        onClick = {
                            close()
                            viewModel.deleteIdentity(open.identity.identityHash)
                        },
                        content = ComposableSingletonsIdentityManagerScreen.deleteActionText,
                    )
                },
                dismissButton = { TextButton(onClick = close, content = ComposableSingletonsIdentityManagerScreen.cancelButtonText6) },
            )
        is ManagerDialog.Rename ->
            NameDialog(
                title = ComposableSingletonsIdentityManagerScreen.renameTitleText,
                label = ComposableSingletonsIdentityManagerScreen.displayNameText4,
                initial = open.identity.displayName,
                confirm = ComposableSingletonsIdentityManagerScreen.saveActionText,
                dismiss = ComposableSingletonsIdentityManagerScreen.cancelButtonText7,
                onConfirm = {
                    close()
                    viewModel.renameIdentity(open.identity.identityHash, it)
                },
                onDismiss = close,
            )
        // No dialog open.
        null -> Unit
    }
}

/** A dialog asking for a display name, with optional fields above it. */
@Composable
private fun NameDialog(
    title: @Composable () -> Unit,
    label: @Composable () -> Unit,
    confirm: @Composable RowScope.() -> Unit,
    dismiss: @Composable RowScope.() -> Unit,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
    icon: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    initial: String = "",
    extraFields: @Composable () -> Unit = {},
) {
    // The remember has no keys, so initial is read only when the dialog first composes. Rename
    // uses this to pre-fill the current name, and other dialogs start empty.
    var name by remember { mutableStateOf(initial) }
    // Confirm is enabled only for a non-blank name and passes it trimmed. For example, "  Alice "
    // gives "Alice", while "   " keeps the button disabled.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = icon,
        title = title,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Extra fields come first; ImportKey uses this for the key field.
                extraFields()
                // singleLine stops the name from holding line breaks.
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = label,
                    placeholder = placeholder,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = { TextButton(onClick = { onConfirm(name.trim()) }, enabled = name.isNotBlank(), content = confirm) },
        dismissButton = { TextButton(onClick = onDismiss, content = dismiss) },
    )
}

/** One identity: icon, name, hash, an "active" mark, and its actions in a menu. */
@Composable
fun IdentityCard(
    identity: LocalIdentityEntity,
    isActive: Boolean,
    onSwitchClick: () -> Unit,
    onRenameClick: () -> Unit,
    onExportFileClick: () -> Unit,
    onExportTextClick: () -> Unit,
    onDeleteClick: () -> Unit,
) {
    // Each card has its own menu state, so opening one card's menu does not open another.
    var menuOpen by remember { mutableStateOf(false) }
    // Closes the menu before running the action, so the menu is not left open behind the dialog
    // the action may open.
    val pick = { action: () -> Unit ->
        menuOpen = false
        action()
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The identity's stored icon name and colors are used, and identityHash converted with
            // hexToBytes is passed as the fallback.
            ProfileIcon(
                iconName = identity.iconName,
                foregroundColor = identity.iconForegroundColor,
                backgroundColor = identity.iconBackgroundColor,
                size = 40.dp,
                fallbackHash = identity.identityHash.hexToBytes(),
            )
            // weight(1f) gives the text column the remaining width, keeping the menu button at the
            // end of the row.
            Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(identity.displayName, style = MaterialTheme.typography.titleMedium)
                Text(identity.identityHash, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
                // Marks the active identity in the primary color.
                if (isActive) Text(stringResource(R.string.identity_switch_current), color = MaterialTheme.colorScheme.primary)
            }
            Box {
                // The Box anchors the dropdown to this button.
                IconButton(onClick = { menuOpen = true }, content = ComposableSingletonsIdentityManagerScreen.moreOptionsIcon)
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Switching to the identity already in use is not offered, so only inactive
                    // cards show it.
                    if (!isActive) {
                        DropdownMenuItem(
                            text = ComposableSingletonsIdentityManagerScreen.switchToText,
                            leadingIcon = ComposableSingletonsIdentityManagerScreen.swapHorizIcon,
                            onClick = { pick(onSwitchClick) },
                        )
                    }
                    // Rename and both exports are available for every identity, including the
                    // active one.
                    DropdownMenuItem(
                        text = ComposableSingletonsIdentityManagerScreen.renameText,
                        leadingIcon = ComposableSingletonsIdentityManagerScreen.editIcon,
                        onClick = { pick(onRenameClick) },
                    )
                    DropdownMenuItem(
                        text = ComposableSingletonsIdentityManagerScreen.exportAsFileText,
                        leadingIcon = ComposableSingletonsIdentityManagerScreen.uploadIcon,
                        onClick = { pick(onExportFileClick) },
                    )
                    DropdownMenuItem(
                        text = ComposableSingletonsIdentityManagerScreen.copyKeyAsTextText,
                        leadingIcon = ComposableSingletonsIdentityManagerScreen.textSnippetIcon,
                        onClick = { pick(onExportTextClick) },
                    )
                    // The active identity can't be deleted; switch away from it first.
                    if (!isActive) {
                        DropdownMenuItem(
                            text = ComposableSingletonsIdentityManagerScreen.deleteText,
                            leadingIcon = ComposableSingletonsIdentityManagerScreen.deleteIcon,
                            onClick = { pick(onDeleteClick) },
                        )
                    }
                }
            }
        }
    }
}
